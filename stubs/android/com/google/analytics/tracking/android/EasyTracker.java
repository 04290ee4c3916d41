/*
 * Stand-in for the Google Analytics SDK (an analytics service, not served by any registry): takes
 * the calls the app makes and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker instance;

	/**
	 * The context is ignored here; the SDK reads its settings from the app's resources through it.
	 */
	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Reports a screen view for the activity; the stand-in sends nothing. */
	public void activityStart(Activity activity) {
	}
}
