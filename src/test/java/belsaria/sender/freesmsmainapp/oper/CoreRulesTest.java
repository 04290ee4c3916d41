/*
 * Checks three rules under Robolectric: captcha cookies reach an HttpClient cookie store intact,
 * SortCursor merges rows across cursors in key order, and the captcha DAO returns a stored answer
 * exactly. Each test builds its own data; the two that need a context use Robolectric's
 * application.
 */
package belsaria.sender.freesmsmainapp.oper;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import belsaria.sender.freesmsmainapp.dao.db.by.captchas.life.LifeByCaptchasDAO;
import belsaria.sender.freesmsmainapp.dao.sms.hybrid.SortCursor;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.tajikistan.oper.tj.beeline.BeeLineTjSender;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/** The cookies of the captcha page reach the post's cookie store one by one, on the sender's domain. */
	@Test
	public void captchaCookiesGoBackWithThePost() {
		Captcha captcha = new Captcha("", "");
		// addCookies stores "SID=abc;" and "lang=ru;", which getCookiesAsString joins to "SID=abc;
		// lang=ru;" for generateHttpContext to split.
		captcha.addCookies("SID=abc;lang=ru;");
		ASender sender = new BeeLineTjSender(RuntimeEnvironment.getApplication());
		CookieStore store = (CookieStore) sender.generateHttpContext(captcha.getCookiesAsString()).getAttribute(ClientContext.COOKIE_STORE);
		List<Cookie> cookies = store.getCookies();
		assertEquals(2, cookies.size());
		for (Cookie cookie : cookies) {
			assertEquals(cookie.getName().equals("SID") ? "abc" : "ru", cookie.getValue());
			// Each cookie carries the BeeLine sender's host as its domain, so it is sent back with
			// requests to that host.
			assertEquals("mobile.beeline.tj", cookie.getDomain());
		}
	}

	/**
	 * Rows follow the five-column layout the SMS stores share.
	 */
	private static MatrixCursor messages(Object[]... rows) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "address", "body", "date", "type" });
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	/** A conversation from the phone's database and the app's store reads as one, oldest first. */
	@Test
	public void sortCursorMergesByTheColumn() {
		// Dates 1000 to 4000 interleave the two sources, so only a true merge reads a, b, c, d,
		// and the null between them has to be skipped.
		Cursor phone = messages(new Object[] { 1, "+992901234567", "b", 2000, 1 }, new Object[] { 2, "+992901234567", "d", 4000, 2 });
		Cursor local = messages(new Object[] { 7, "+992901234567", "a", 1000, 61 }, new Object[] { 8, "+992901234567", "c", 3000, 63 });
		Cursor merged = new SortCursor(new Cursor[] { phone, null, local }, "date");
		StringBuilder bodies = new StringBuilder();
		while (merged.moveToNext()) {
			bodies.append(merged.getString(2));
		}
		assertEquals("abcd", bodies.toString());
		// Position 2 is the date-3000 row, _id 8 from the local cursor, showing reads follow the
		// sorted index rather than source order.
		assertEquals(8, merged.moveToPosition(2) ? merged.getInt(0) : -1);
	}

	/** A solved captcha comes back as it was typed, leading zeros too. */
	@Test
	public void solvedCaptchaKeepsItsText() {
		LifeByCaptchasDAO captchas = LifeByCaptchasDAO.getInstance(RuntimeEnvironment.getApplication());
		// The answer "00427" starts with zeros, which storing or parsing it as a number would
		// drop.
		captchas.insertSolvedCaptchaData(new Captcha(null, "00427", "0042"));
		Captcha solved = captchas.getOldestSolvedCaptcha();
		assertEquals("00427", solved.getCapture());
		assertEquals("0042", solved.getDeCapture());
	}
}
