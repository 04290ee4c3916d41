/*
 * Base for the screen tests. Before each test it resets the StatisticsDAO singleton by reflection
 * and stores a flag that turns off the first-start language dialog. It then builds
 * TajikistanMainActivity through restart and keeps its controller and activity in protected
 * fields, which subclasses read and which each restart replaces. The helpers find views by
 * resource id and then drain the main looper with idle, so work the app posts has run before a
 * subclass asserts. send chains typeNumber, the text field, the send button and the captcha
 * dialog, polling with waitFor while the app's threads work, and returns the dialog that follows
 * the captcha.
 */
package belsaria.sender.tajikistan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;
import belsaria.sender.tajikistan.activity.TajikistanMainActivity;
import operatorsites.OperatorSites;

/**
 * Starts the operators' stand-in and the app the way a user finds it after the first start, and
 * plays the user's steps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced on each restart; subclasses use it to pause and resume the same activity.
	 */
	protected ActivityController<TajikistanMainActivity> controller;
	protected TajikistanMainActivity activity;

	/**
	 * Runs before each test of every subclass; OperatorSites.start runs before any activity is
	 * built.
	 */
	@Before
	public void startApp() throws Exception {
		OperatorSites.start(80);
		// the DAO is a singleton: a new app gets a new one
		Field instance = StatisticsDAO.class.getDeclaredField("instance");
		// setAccessible lets the write through even if the field isn't public, and the null target
		// works only because the field is static.
		instance.setAccessible(true);
		instance.set(null, null);
		// commit writes at once, so the flag is stored before restart builds the activity;
		// MainScreenTest clears it and then sees the dialog.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("showInitLangDialog", false).commit();
		restart();
	}

	protected void restart() {
		// setup takes the activity through create, start and resume before it is read.
		controller = Robolectric.buildActivity(TajikistanMainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	protected static void idle() {
		// Runs only what is queued on the main looper now; it does not wait for the app's
		// background threads, which is what waitFor is for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads work until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Twenty-second deadline, polled every 20 ms; the condition is checked before the clock,
		// and each idle lets results posted back from threads be handled.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	protected void typeNumber(String code, String number) {
		Spinner codes = (Spinner) activity.findViewById(R.id.operatorCodes);
		// Selects the entry whose text equals code; with no match the selection stays as it was,
		// and since the loop doesn't stop, a duplicate entry later in the list wins.
		for (int i = 0; i < codes.getCount(); i++) {
			if (codes.getItemAtPosition(i).toString().equals(code)) {
				codes.setSelection(i);
			}
		}
		idle();
		((EditText) activity.findViewById(R.id.numberField)).setText(number);
		idle();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The text of a view in the list's row. */
	protected String rowText(int position, int id) {
		ListView list = activity.getListView();
		// A null convertView makes the adapter inflate a new row, one not attached to the list, so
		// reading it changes nothing on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected int selectedOperator() {
		return ((Spinner) activity.findViewById(R.id.operators)).getSelectedItemPosition();
	}

	/** Types the number and text, sends, answers the captcha and returns the result dialog. */
	protected Dialog send(String code, String number, String text, String captchaAnswer) throws Exception {
		typeNumber(code, number);
		((EditText) activity.findViewById(R.id.smsText)).setText(text);
		idle();
		activity.findViewById(R.id.sendButton).performClick();
		// Taken right after the click, so the click must open the captcha dialog synchronously.
		final Dialog captchaDialog = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ends once the progress bar leaves VISIBLE, that is once the captcha load has
				// finished.
				return captchaDialog.findViewById(R.id.captchaProgressBar).getVisibility() != android.view.View.VISIBLE;
			}
		});
		((EditText) captchaDialog.findViewById(R.id.captcha_input)).setText(captchaAnswer == null ? OperatorSites.lastCode : captchaAnswer);
		captchaDialog.findViewById(R.id.okButtonIdCaptcha).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compared by identity: any newer dialog, result or error, ends the wait; if none
				// comes, waitFor fails after 20 s.
				return ShadowDialog.getLatestDialog() != captchaDialog;
			}
		});
		return ShadowDialog.getLatestDialog();
	}
}
