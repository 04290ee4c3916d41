/*
 * Formats a Throwable as its message plus its top stack frames and logs it under
 * AMainActivity.APPLICATION_NAME. When AMainActivity.tracker is non-null, it also sends the text
 * to analytics as an exception or an event. Warnings are only logged, never sent.
 */
package belsaria.sender.freesmsmainapp.utils;

import android.util.Log;

import com.google.analytics.tracking.android.MapBuilder;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;

public class ExceptionsUtils {
	
	public static void handleException(Throwable ex) {
		// Reported as non-fatal.
		handleException(ex, false);
	}
	
	public static void handleException(Throwable ex, boolean fatal) {
		String message = getMessage(ex);
		Log.e(AMainActivity.APPLICATION_NAME, message);
		if (AMainActivity.tracker != null)
			AMainActivity.tracker.send(MapBuilder.createException(message, fatal).build());
	}
	
	/**
	 * Like the two-argument form but with a chosen frame count; always non-fatal.
	 */
	public static void handleException(Throwable ex, int stackTraceDepth) {
		String message = getMessage(ex, stackTraceDepth);
		Log.e(AMainActivity.APPLICATION_NAME, message);
		if (AMainActivity.tracker != null)
			AMainActivity.tracker.send(MapBuilder.createException(message, false).build());
	}
	
	public static void handleEvent(String category, String action, String message) {
		Log.i(AMainActivity.APPLICATION_NAME, message);
		if (AMainActivity.tracker != null)
			AMainActivity.tracker.send(MapBuilder.createEvent(category, action, 
					message, null).build());
	}
	
	public static void handleWarning(Throwable ex) {
		String message = getMessage(ex);
		Log.w(AMainActivity.APPLICATION_NAME, message);
	}
	
	public static String getMessage(Throwable ex) {
		// The default depth is 7 frames.
		return getMessage(ex, 7);
	}
	
	public static String getMessage(Throwable ex, int stackTraceDepth) {
		String message = new String();
		try {
			// A null ex gives "Unknown exception" followed by the frames of a Throwable created
			// here, which show the caller of getMessage.
			if (ex == null) {
				message = "Unknown exception\n";
				ex = new Throwable();
			}
			if (ex.getLocalizedMessage() != null) {
				message += ex.getLocalizedMessage() + "\n";
			} else if (ex.getMessage() != null) {
				message += ex.getMessage() + "\n";
			}
			StackTraceElement[] stackTrace = ex.getStackTrace();
			if (stackTrace != null) {
				// Appends at most stackTraceDepth frames, one per line; a depth of 0 or less
				// leaves only the message.
				for (int i = 0; i < stackTrace.length && i < stackTraceDepth; i++) {
					if (stackTrace[i] != null) {
						message += stackTrace[i].toString();
					} else {
						message += "null";
					}
					message += "\n";
				}
			}
		} catch (Exception e1) {
			// Any exception while building replaces all the text gathered so far.
			message = "Unknown exception1\n";
		}
		return message;
	}

}
