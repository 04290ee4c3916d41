/*
 * Drives the main activity's menu: openMenuItem clicks an item by id, drains the looper and
 * returns the newest dialog. Statistics and favourite numbers are seeded through StatisticsDAO
 * before their dialogs open and then read back from the dialog's views. Manual and donate are
 * checked by the URL their WebView last loaded, which must also name an existing asset. Settings
 * are changed on a separately built Preferences activity while the main one is paused, and are
 * checked after it resumes.
 */
package belsaria.sender.tajikistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;
import belsaria.sender.freesmsmainapp.dao.sms.local.DBUtilsLocal;
import belsaria.sender.freesmsmainapp.pref.Preferences;

/** Statistics, favourite numbers, manual, donate and settings from the menu. */
public class MenuTest extends AppTest {

	private Dialog openMenuItem(int id) {
		// clickMenuItem returns false when nothing handles the id, so a wrong id fails here rather
		// than when a dialog is read.
		assertTrue(shadowOf(activity).clickMenuItem(id));
		idle();
		// If the item opened no dialog, this is an older one or null.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void statisticsShowEarlierSendsAndClearAfterConfirmation() {
		StatisticsDAO statistics = StatisticsDAO.getInstance(activity);
		// Sends: two on operator 0 and one on 1, total 3. Captchas on 0: two solved and one
		// failed, 2 / 3 shown as 66.67%. Operator 1 had no captchas and is missing from the
		// per-operator captcha line.
		statistics.incrementSmsCounter(0);
		statistics.incrementSmsCounter(0);
		statistics.incrementSmsCounter(1);
		statistics.incrementCaptchasCounter(0, true);
		statistics.incrementCaptchasCounter(0, true);
		statistics.incrementCaptchasCounter(0, false);

		Dialog dialog = openMenuItem(R.id.menu_statistics);
		assertEquals("3", text(dialog, R.id.statTotalSmsCounter));
		assertEquals("\tBeeline - 2;\n\tMegafon - 1;", text(dialog, R.id.statSentByCounter));
		assertEquals("Captchas solved: 2 / 3 (66.67%)", text(dialog, R.id.statTotalCaptchasTVAndCounter));
		assertEquals("\tBeeline - 2 / 3 (66.67%);\n", text(dialog, R.id.statCaptchasByCounter));

		// The counters reset only after the confirmation's positive button, and the same dialog
		// then shows zero, so it refreshes in place; with no captchas the percentage is left out.
		dialog.findViewById(R.id.statClearButtonId).performClick();
		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", text(dialog, R.id.statTotalSmsCounter));
		assertEquals("Captchas solved: 0 / 0", text(dialog, R.id.statTotalCaptchasTVAndCounter));
	}

	@Test
	public void aFavouriteNumberFillsCodeAndNumber() {
		StatisticsDAO statistics = StatisticsDAO.getInstance(activity);
		// The repeated number makes a single entry, and the number saved last comes first, so the
		// list has 2 items with +992901234567 at 0.
		statistics.saveLastSentNumber("+992917654321");
		statistics.saveLastSentNumber("+992901234567");
		statistics.saveLastSentNumber("+992901234567");

		Dialog dialog = openMenuItem(R.id.menu_favourites);
		ListView numbers = (ListView) dialog.findViewById(R.id.fav_num_list);
		assertEquals(2, numbers.getAdapter().getCount());
		assertEquals("+992901234567", numbers.getAdapter().getItem(0));
		// Tapping splits +992901234567 into code 90 and number 1234567; operator 1 follows from
		// code 90.
		shadowOf(numbers).performItemClick(0);
		idle();
		assertEquals("90", ((Spinner) activity.findViewById(R.id.operatorCodes)).getSelectedItem().toString());
		assertEquals("1234567", ((EditText) activity.findViewById(R.id.numberField)).getText().toString());
		assertEquals(1, selectedOperator());
	}

	private String pageOf(int menuItem) throws Exception {
		WebView page = (WebView) openMenuItem(menuItem).findViewById(R.id.webviewHelp);
		String url = shadowOf(page).getLastLoadedUrl();
		// open throws IOException for a missing asset, so the page must exist, not only its URL be
		// right.
		activity.getAssets().open(url.replace("file:///android_asset/", "")).close();
		return url;
	}

	@Test
	public void manualAndDonatePagesFollowTheLanguage() throws Exception {
		assertEquals("file:///android_asset/man/en/index.htm", pageOf(R.id.menu_manual));
		assertEquals("file:///android_asset/donate/en/index.htm", pageOf(R.id.menu_donate));
		// Written straight to the preferences; restart builds a new activity that reads them.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("lang", "ru").commit();
		restart();
		assertEquals("file:///android_asset/man/ru/index.htm", pageOf(R.id.menu_manual));
		assertEquals("file:///android_asset/donate/ru/index.htm", pageOf(R.id.menu_donate));
		// "Device language" on a device in Ukrainian
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("lang", "default").commit();
		// With lang set to default the pages follow the device locale, here set to uk by the
		// qualifiers.
		RuntimeEnvironment.setQualifiers("uk");
		restart();
		assertEquals("file:///android_asset/man/uk/index.htm", pageOf(R.id.menu_manual));
		assertEquals("file:///android_asset/donate/uk/index.htm", pageOf(R.id.menu_donate));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsTakeEffect() throws Exception {
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_settings));
		// The menu only starts the settings activity and nothing runs it, so the test builds
		// Preferences itself.
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Pausing before the settings are changed and resuming after matches a return from the
		// settings screen, when the main activity takes up the new values.
		controller.pause();
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		((EditTextPreference) settings.findPreference("prefsSignature")).setText("Ali");
		((CheckBoxPreference) settings.findPreference("smsSynchDB")).setChecked(false);
		((ListPreference) settings.findPreference("lang")).setValue("ru");
		controller.resume();
		idle();
		activity = controller.get();

		assertEquals("Номер", ((EditText) activity.findViewById(R.id.numberField)).getHint().toString());
		// With sync off the app works on its local store only.
		assertTrue(activity.getDbUtils() instanceof DBUtilsLocal);
		send("91", "1234567", "Hello", null);
		// The signature is appended to the sent text after "\r\n", as the list row shows.
		assertEquals("Hello\r\nAli", rowText(0, R.id.smsBody));
	}
}
