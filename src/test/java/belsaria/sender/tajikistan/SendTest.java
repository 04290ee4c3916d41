/*
 * Sends a message through each of the three operators' forms with AppTest.send, against the sites
 * started by OperatorSites. Each test checks the result dialog, the text the site received in
 * OperatorSites.lastMessage and the selected operator; one send also checks the stored list row
 * and the statistics. A wrong captcha answer brings out each site's failure text, and a device
 * without a network gets the offline message.
 */
package belsaria.sender.tajikistan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;
import operatorsites.OperatorSites;

/** A send through each operator's form, on the stand-in of its site. */
public class SendTest extends AppTest {

	private static final String SENT = "Message sent";
	private static final String NOT_SENT = "Message not sent";
	/**
	 * Prefix of the operator's own text in the result dialog's extra info.
	 */
	private static final String ANSWER = "Operator's answer:\r\n";

	/**
	 * Reads one int from the first row and closes the cursor; on an empty cursor getInt throws and
	 * the test fails.
	 */
	private int count(Cursor cursor, String column) {
		cursor.moveToFirst();
		int value = cursor.getInt(cursor.getColumnIndex(column));
		cursor.close();
		return value;
	}

	@Test
	public void sendsThroughBeeLine() throws Exception {
		// The &, +, %, = and ; must survive the form encoding, since the site has to receive the
		// text unchanged.
		Dialog result = send("91", "1234567", "Tom & Jerry + 5% = fun;", null);
		assertEquals(0, selectedOperator());
		assertEquals(SENT, text(result, R.id.resultDialogInfo));
		assertEquals("Tom & Jerry + 5% = fun;", OperatorSites.lastMessage);
		// The answer names the full number: 992, code 91 and 1234567.
		assertEquals(ANSWER + "Сообщение успешно отправлено на номер 992911234567", text(result, R.id.resultDialogExtraInfo));
	}

	/** Megafon takes only transliterated text; the page's hidden fields go back with the post. */
	@Test
	public void sendsThroughMegafonAndKeepsTheMessage() throws Exception {
		Dialog result = send("90", "1234567", "Привет & пока", null);
		assertEquals(1, selectedOperator());
		assertEquals(SENT, text(result, R.id.resultDialogInfo));
		// Cyrillic goes out transliterated while & stays, and the list row stores the
		// transliterated text, not the typed one.
		assertEquals("Privet & poka", OperatorSites.lastMessage);
		assertEquals(ANSWER + "Сообщение отправлено", text(result, R.id.resultDialogExtraInfo));

		assertEquals(1, activity.getListView().getAdapter().getCount());
		assertEquals("+992901234567", rowText(0, R.id.smsPhoneNumber));
		assertEquals("Privet & poka", rowText(0, R.id.smsBody));
		StatisticsDAO statistics = StatisticsDAO.getInstance(activity);
		// One send counted, one captcha resolved, and the number saved with its +992 prefix.
		assertEquals(1, count(statistics.readSmsSentData(), "updated"));
		assertEquals(1, count(statistics.readCaptchasData(), "resolved"));
		Cursor numbers = statistics.readSentToNumberEntries();
		numbers.moveToFirst();
		assertEquals("+992901234567", numbers.getString(numbers.getColumnIndex("number")));
		numbers.close();
	}

	@Test
	public void sendsThroughTcell() throws Exception {
		Dialog result = send("92", "1234567", "Салом & 5%", null);
		assertEquals(2, selectedOperator());
		// Tcell's codes have letters: a text keyboard
		EditText code = (EditText) ShadowDialog.getShownDialogs().get(0).findViewById(R.id.captcha_input);
		assertEquals(InputType.TYPE_CLASS_TEXT, code.getInputType() & InputType.TYPE_MASK_CLASS);
		assertEquals(SENT, text(result, R.id.resultDialogInfo));
		// This site receives Cyrillic unchanged, unlike the one on code 90.
		assertEquals("Салом & 5%", OperatorSites.lastMessage);
		assertEquals(ANSWER + "Номер получателя: 992921234567", text(result, R.id.resultDialogExtraInfo));
	}

	/** Each site's own failure answer, and a failed captcha in the statistics. */
	@Test
	public void wrongCodeGivesTheOperatorsFailureAnswer() throws Exception {
		// "00000x" is taken as wrong by all three sites; the first failure also adds one failed
		// captcha to the statistics.
		Dialog result = send("91", "1234567", "Hello", "00000x");
		assertEquals(NOT_SENT, text(result, R.id.resultDialogInfo));
		assertEquals(ANSWER + "Неверно введен код подтверждения", text(result, R.id.resultDialogExtraInfo));
		assertEquals(1, count(StatisticsDAO.getInstance(activity).readCaptchasData(), "failed"));

		result = send("90", "1234567", "Hello", "00000x");
		assertEquals(NOT_SENT, text(result, R.id.resultDialogInfo));
		assertEquals(ANSWER + "Wrong code, or the number was not accepted", text(result, R.id.resultDialogExtraInfo));

		result = send("92", "1234567", "Hello", "00000x");
		assertEquals(NOT_SENT, text(result, R.id.resultDialogInfo));
		assertEquals(ANSWER + "Неверный код подтверждения. Попробуйте ещё раз.", text(result, R.id.resultDialogExtraInfo));
	}

	@Test
	public void withoutNetworkSaysNoInternet() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device appears offline; send still goes through the captcha
		// dialog, and the result dialog gives the offline message.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Dialog result = send("91", "1234567", "Hello", "12345");
		assertEquals("No internet connection", text(result, R.id.resultDialogInfo));
	}
}
