/*
 * Stand-in for the Google Analytics SDK (an analytics service, not served by any registry): takes
 * the calls the app makes and sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> params) {
	}
}
