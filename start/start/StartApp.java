/*
 * Runs the app by hand as a JUnit test under Robolectric. start brings up OperatorSites and the
 * main activity, then reads one step a line from standard input until "quit" or the end of input;
 * step runs it and show prints the screen. main holds the main activity's controller for the whole
 * run, and settings the Preferences one only while that screen is open; front, back and show
 * choose between them by that field. Dialogs are found through ShadowDialog, and each step ends
 * with idle so the app's threads and posted work can finish before printing. Native graphics mode
 * lets show draw views into real PNG pixels.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.pref.Preferences;
import belsaria.sender.tajikistan.R;
import belsaria.sender.tajikistan.activity.TajikistanMainActivity;
import operatorsites.OperatorSites;

/**
 * The app's start: not a test. Launches the main activity the way the launcher does, shows what
 * is on the screen and plays the steps a user types, one a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Printed at start and for any unknown step name; the first word of each entry is a name step
	 * matches.
	 */
	private static final String HELP = "Steps: code 90 | number 1234567 | operator 0-2 | text Hello | send | captcha CODE | ok"
			+ " | cancel | pick N (item in a dialog's list) | tap N | hold N (list row) | back"
			+ " | menu statistics|favourites|manual|donate|settings | clear | set lang|smsSynchDB|prefsSignature VALUE | quit";

	private ActivityController<TajikistanMainActivity> main;
	/**
	 * Null except while the settings screen is open; menu sets it and back clears it.
	 */
	private ActivityController<Preferences> settings;

	@Test
	public void start() throws Exception {
		OperatorSites.start(80);
		main = Robolectric.buildActivity(TajikistanMainActivity.class).setup();
		show();
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
			// Split at the first space only, so "text Hello there" gives step "text" and argument
			// "Hello there"; a line without a space gets an empty argument.
			String[] step = line.trim().split(" ", 2);
			String arg = step.length > 1 ? step[1] : "";
			// A RuntimeException, such as a null view from a step aimed at the wrong screen, is
			// printed and the loop goes on; any other exception ends the run.
			try {
				step(step[0], arg);
			} catch (RuntimeException e) {
				System.out.println("Can't do that here: " + e);
			}
			show();
		}
	}

	private static void idle() throws InterruptedException {
		// the app fetches and sends on its own threads: give them time
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it shows; once dismissed, steps go to the screen
		// under it.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View front() {
		if (dialog() != null) {
			return dialog().getWindow().getDecorView();
		}
		// With no dialog showing, the settings screen is in front when open, otherwise the main
		// activity.
		Activity activity = settings != null ? settings.get() : main.get();
		return activity.getWindow().getDecorView();
	}

	private void step(String name, String arg) throws Exception {
		// Field, send, tap and hold steps always act on the main activity, even with a dialog or
		// settings in front; only captcha, pick and clear look in front.
		Activity activity = main.get();
		View front = front();
		if (name.equals("code")) {
			Spinner codes = (Spinner) activity.findViewById(R.id.operatorCodes);
			for (int i = 0; i < codes.getCount(); i++) {
				// As in AppTest.typeNumber: an unknown code leaves the selection as it was.
				if (codes.getItemAtPosition(i).toString().equals(arg)) {
					codes.setSelection(i);
				}
			}
		} else if (name.equals("number")) {
			((EditText) activity.findViewById(R.id.numberField)).setText(arg);
		} else if (name.equals("operator")) {
			((Spinner) activity.findViewById(R.id.operators)).setSelection(Integer.parseInt(arg));
		} else if (name.equals("text")) {
			((EditText) activity.findViewById(R.id.smsText)).setText(arg);
		} else if (name.equals("send")) {
			activity.findViewById(R.id.sendButton).performClick();
		} else if (name.equals("captcha")) {
			((EditText) front.findViewById(R.id.captcha_input)).setText(arg);
			front.findViewById(R.id.okButtonIdCaptcha).performClick();
		} else if (name.equals("ok") || name.equals("cancel")) {
			pressDialogButton(name.equals("ok"));
		} else if (name.equals("pick")) {
			// Clicks in the first ListView found depth first in the front view, as in a dialog's
			// list.
			ListView list = (ListView) findList((ViewGroup) front);
			shadowOf(list).performItemClick(Integer.parseInt(arg));
		} else if (name.equals("tap")) {
			shadowOf(((TajikistanMainActivity) activity).getListView()).performItemClick(Integer.parseInt(arg));
		} else if (name.equals("hold")) {
			ListView list = ((TajikistanMainActivity) activity).getListView();
			int position = Integer.parseInt(arg);
			// Calls the long-press listener directly with a null view, taking the row id from the
			// adapter.
			list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
		} else if (name.equals("back")) {
			back();
		} else if (name.equals("menu")) {
			menu(arg);
		} else if (name.equals("clear")) {
			front.findViewById(R.id.statClearButtonId).performClick();
		} else if (name.equals("set")) {
			// Expects "key value"; the settings screen must be open, or settings is null and start
			// reports the error.
			setPreference(arg.split(" ", 2));
		} else {
			System.out.println(HELP);
		}
		idle();
	}

	private void pressDialogButton(boolean ok) {
		Dialog dialog = dialog();
		// An AlertDialog gets its positive or negative button.
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			return;
		}
		// Other dialogs get the first of these app buttons they contain: captcha, result or
		// statistics OK for ok, captcha cancel for cancel; with none, the dialog is dismissed.
		int[] buttons = ok ? new int[] { R.id.okButtonIdCaptcha, R.id.resultDialogOkButtonId, R.id.statOkButtonId }
				: new int[] { R.id.cancelButtonIdCaptcha };
		for (int id : buttons) {
			View button = dialog.findViewById(id);
			if (button != null) {
				button.performClick();
				return;
			}
		}
		dialog.dismiss();
	}

	private static View findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Depth first in child order: a ListView is returned as found, and a group is searched
			// before its later siblings; null when there is none.
			View found = child instanceof ListView ? child : child instanceof ViewGroup ? findList((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void back() {
		// Closes a dialog first; otherwise ends the settings activity and resumes the main one
		// paused by menu; otherwise passes back to the main activity.
		if (dialog() != null) {
			dialog().dismiss();
		} else if (settings != null) {
			settings.pause().stop().destroy();
			settings = null;
			main.resume();
		} else {
			main.get().onBackPressed();
		}
	}

	private void menu(String item) {
		// A name that matches none of the first four opens settings.
		int id = item.equals("statistics") ? R.id.menu_statistics : item.equals("favourites") ? R.id.menu_favourites
				: item.equals("manual") ? R.id.menu_manual : item.equals("donate") ? R.id.menu_donate : R.id.menu_settings;
		shadowOf(main.get()).clickMenuItem(id);
		// Non-null only when the item started an activity, as settings does;
		// getNextStartedActivity removes that intent, and since Robolectric doesn't run the
		// activity it is built here after main is paused.
		if (shadowOf(main.get()).getNextStartedActivity() != null) {
			main.pause();
			settings = Robolectric.buildActivity(Preferences.class).setup();
		}
	}

	@SuppressWarnings("deprecation")
	private void setPreference(String[] keyAndValue) {
		Preference preference = settings.get().findPreference(keyAndValue[0]);
		String value = keyAndValue.length > 1 ? keyAndValue[1] : "";
		// A checkbox is checked only by "on"; a list takes the value as typed; anything else is
		// treated as a text field. A key with no preference gives null, and setText on it throws,
		// which start reports.
		if (preference instanceof CheckBoxPreference) {
			((CheckBoxPreference) preference).setChecked(value.equals("on"));
		} else if (preference instanceof ListPreference) {
			((ListPreference) preference).setValue(value);
		} else {
			((EditTextPreference) preference).setText(value);
		}
	}

	/**
	 * Prints the screen and the dialog in front of it, and saves them as target/screen.png and
	 * target/dialog.png.
	 */
	private void show() throws Exception {
		// Drains pending work first, so the printout shows its effect.
		idle();
		StringBuilder out = new StringBuilder("\n==== screen ====\n");
		Activity activity = settings != null ? settings.get() : main.get();
		if (settings != null) {
			// Lists each top-level preference with title, key and stored value, which is null if
			// never stored.
			for (int i = 0; i < settings.get().getPreferenceScreen().getPreferenceCount(); i++) {
				Preference preference = settings.get().getPreferenceScreen().getPreference(i);
				out.append(preference.getTitle()).append(" (").append(preference.getKey()).append("): ")
						.append(preference.getSharedPreferences().getAll().get(preference.getKey())).append('\n');
			}
		} else {
			out.append("[action bar] ").append(activity.getTitle()).append(" | menu: statistics favourites manual donate settings\n");
			describe(activity.findViewById(android.R.id.content), out);
		}
		// The screen image is written even when a dialog shows; a missing target directory makes
		// FileOutputStream throw.
		save(activity.getWindow().getDecorView(), "target/screen.png");
		if (dialog() != null) {
			View decor = dialog().getWindow().getDecorView();
			TextView title = (TextView) decor.findViewById(android.R.id.title);
			out.append("\n---- dialog ----\n").append(title != null ? title.getText() + "\n" : "");
			describe(decor.findViewById(android.R.id.content), out);
			save(decor, "target/dialog.png");
		}
		// The regex drops lines that hold only whitespace, so nested layouts don't leave blank
		// gaps.
		System.out.println(out.append("\n================").toString().replaceAll("\n\\s*\n", "\n"));
	}

	private static void save(View view, String file) throws Exception {
		// At least 1 pixel each way because createBitmap rejects a zero size, which a view not
		// laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
	}

	private static void describe(View view, StringBuilder out) {
		// Views that are invisible or gone are skipped, with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Spinner) {
			out.append("[").append(((Spinner) view).getSelectedItem()).append(" v] ");
		} else if (view instanceof ListView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				out.append("\n  ").append(i).append(": ");
				Object item = list.getAdapter().getItem(i);
				// Cursor items are rows of the message list: the failed types get "(failed)", the
				// row's views are then described, and other items, such as strings in a dialog
				// list, are printed as they are.
				if (item instanceof Cursor) {
					// the row's icon: failed for the failed types, ok for the others
					int type = new SMSDataKeeper((Cursor) item).getSmsType();
					out.append(type == SMSDataKeeper.SMS_TYPE_FLS_SENT_FAILED || type == SMSDataKeeper.SMS_TYPE_FAILED ? "(failed) " : "(ok) ");
					describe(((ListView) view).getAdapter().getView(i, null, (ViewGroup) view), out);
				} else {
					out.append(item);
				}
			}
			out.append('\n');
		} else if (view instanceof EditText) {
			EditText field = (EditText) view;
			// An empty field shows its hint in parentheses.
			out.append("[").append(field.getText().length() > 0 ? field.getText() : "(" + field.getHint() + ")").append("] ");
		} else if (view instanceof TextView) {
			// EditText is handled first since it is a TextView too; buttons with text land here
			// and are marked when disabled.
			out.append(((TextView) view).getText()).append(view.isEnabled() ? " " : " (disabled) ");
		} else if (view instanceof ImageButton) {
			out.append("<").append(view.getContentDescription() != null ? view.getContentDescription() : "button")
					.append(view.isEnabled() ? "> " : " disabled> ");
		} else if (view instanceof WebView) {
			out.append("page ").append(shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
			// A vertical LinearLayout ends with a line break so stacked children start new lines,
			// while horizontal rows stay on one line.
			if (group instanceof LinearLayout && ((LinearLayout) group).getOrientation() == LinearLayout.VERTICAL) {
				out.append('\n');
			}
		}
	}
}
