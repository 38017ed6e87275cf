// Stand-in for the AppsFlyer SDK 4.x's AFInAppEventParameterName: the parameter keys R2AF reads by
// reflection.
package com.appsflyer;

public class AFInAppEventParameterName {
	public static final String CONTENT_ID = "af_content_id";
	public static final String REVENUE = "af_revenue";
	public static final String CURRENCY = "af_currency";
	public static final String LEVEL = "af_level";
	public static final String SCORE = "af_score";
}
