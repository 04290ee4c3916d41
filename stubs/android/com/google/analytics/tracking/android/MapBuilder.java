/*
 * Stand-in for the Google Analytics SDK (an analytics service, not served by any registry): builds
 * the hit parameters the app passes to Tracker.send.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	private MapBuilder set(String key, String value) {
		map.put(key, value);
		return this;
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder().set("&t", "exception").set("&exd", description).set("&exf", String.valueOf(fatal));
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		// The value is dropped here; the SDK sends it as the event value.
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
