/*
 * Stand-in for the appcompat library's ActionBarActivity, which no Maven registry serves: a plain
 * Activity that hands out the platform action bar through the appcompat type. Only the members the
 * app calls.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {

	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		// Each call gives a new wrapper; appcompat returns the same action bar instance every
		// time.
		return bar == null ? null : new ActionBar(bar);
	}
}
