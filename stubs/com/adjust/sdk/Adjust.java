// Stand-in for the Adjust SDK 4.x's Adjust: records the config and the tracked events in public
// static fields; the adid is made once onCreate has run (null before, as the SDK's is unknown).
package com.adjust.sdk;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
	public static volatile AdjustConfig config;
	public static volatile String adid;
	public static final List<AdjustEvent> events = new CopyOnWriteArrayList<AdjustEvent>();

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
		if (adid == null) {
			adid = UUID.randomUUID().toString();
		}
	}

	public static void trackEvent(AdjustEvent event) {
		events.add(event);
	}

	public static String getAdid() {
		return adid;
	}
}
