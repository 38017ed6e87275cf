// Stand-in for the AppsFlyer SDK 4.x's AppsFlyerLib, reached by reflection from R2AF: it records
// what it is handed in public static fields and answers a UID it made once.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

	/** One tracked event: its name and values. */
	public static class Event {
		public final String name;
		public final Map<String, Object> values;

		Event(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}
	}

	private static final AppsFlyerLib instance = new AppsFlyerLib();
	public static final String uid = UUID.randomUUID().toString();

	public static volatile String devKey;
	public static volatile AppsFlyerConversionListener listener;
	public static volatile Application trackingApp;
	public static volatile String customerUserId;
	public static final List<Event> events = new CopyOnWriteArrayList<Event>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
		devKey = key;
		listener = conversionListener;
		return this;
	}

	public void startTracking(Application application) {
		trackingApp = application;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		events.add(new Event(eventName, eventValues));
	}

	public String getAppsFlyerUID(Context context) {
		return uid;
	}

	public void setCustomerUserId(String id) {
		customerUserId = id;
	}
}
