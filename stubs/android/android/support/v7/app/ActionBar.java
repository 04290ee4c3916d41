/*
 * Stand-in for the appcompat library's ActionBar, which no Maven registry serves: forwards the
 * members the app calls to the platform action bar.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {

	private final android.app.ActionBar bar;

	public ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setIcon(Drawable icon) {
		bar.setIcon(icon);
	}

	public void setIcon(int resId) {
		bar.setIcon(resId);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}
}
