// Stand-in for the AppsFlyer SDK 4.x's AFInAppEventType: the event names R2AF reads by reflection.
package com.appsflyer;

public class AFInAppEventType {
	public static final String PURCHASE = "af_purchase";
	public static final String LEVEL_ACHIEVED = "af_level_achieved";
}
