/*
 * Stand-in for the Google Analytics SDK (an analytics service, not served by any registry): takes
 * the calls the app makes and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		// Each call gives a new tracker; the SDK returns the same tracker for the same ID.
		return new Tracker();
	}

	public void setDefaultTracker(Tracker tracker) {
	}
}
