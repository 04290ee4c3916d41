/*
 * Checks the main screen: the language dialog on a first start, the operator spinner following the
 * selected code, and when the send button is enabled. The first test clears preferences and builds
 * its own activity; the others use the one AppTest builds. The limit test shows how number length,
 * alphabet and operator together decide the button state.
 */
package belsaria.sender.tajikistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import belsaria.sender.tajikistan.activity.TajikistanMainActivity;

/** The main screen, the operator that follows the number, the text rules. */
public class MainScreenTest extends AppTest {

	@Test
	public void firstStartAsksTheLanguageOnceAndAppliesIt() {
		// Clearing drops the showInitLangDialog flag that startApp stored, so the next activity
		// starts as on a first start; reset makes getLatestDialog see only dialogs shown after it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		ShadowDialog.reset();
		ActivityController<TajikistanMainActivity> controller = Robolectric.buildActivity(TajikistanMainActivity.class).setup();
		idle();
		TajikistanMainActivity started = controller.get();
		assertEquals("+992", ((TextView) started.findViewById(R.id.numberPrefix)).getText().toString());
		assertEquals("91", ((Spinner) started.findViewById(R.id.operatorCodes)).getSelectedItem().toString());

		Dialog languages = ShadowDialog.getLatestDialog();
		assertTrue(languages.isShowing());
		// Picks item 2 of the language list; the hint checked next is the one MenuTest gets after
		// setting lang to ru.
		shadowOf((ListView) languages.findViewById(R.id.lang_list)).performItemClick(2);
		idle();
		assertEquals("Номер", ((EditText) controller.get().findViewById(R.id.numberField)).getHint().toString());

		ShadowDialog.reset();
		// A further activity opens no dialog, showing that the choice was stored.
		Robolectric.buildActivity(TajikistanMainActivity.class).setup();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void operatorFollowsTheCode() {
		// Pairs of code and expected operator position: 90 gives 1, 91 gives 0, and 92, 93 and 50
		// give 2. Because 91 comes back between the others, each switch back to operator 0 is
		// checked as well. The code is the assertion message, so a failure names it.
		for (String[] codeAndOperator : Arrays.asList(new String[] { "90", "1" }, new String[] { "91", "0" },
				new String[] { "92", "2" }, new String[] { "91", "0" }, new String[] { "93", "2" }, new String[] { "91", "0" },
				new String[] { "50", "2" })) {
			typeNumber(codeAndOperator[0], "1234567");
			assertEquals(codeAndOperator[0], Integer.parseInt(codeAndOperator[1]), selectedOperator());
		}
	}

	private boolean sendEnabled(String code, String number, String text) {
		typeNumber(code, number);
		((EditText) activity.findViewById(R.id.smsText)).setText(text);
		idle();
		return activity.findViewById(R.id.sendButton).isEnabled();
	}

	/**
	 * new char[times] holds only '\0', so replacing each one gives letter repeated, e.g.
	 * repeat("a", 3) is "aaa".
	 */
	private static String repeat(String letter, int times) {
		return new String(new char[times]).replace("\0", letter);
	}

	/** Beeline: 160 latin, 70 cyrillic letters; Megafon: 150 letters, transliterated. */
	@Test
	public void sendIsEnabledForAFullNumberAndTextWithinTheOperatorsLimit() {
		// A six-digit number keeps the button disabled whatever the text, and so does an empty
		// text.
		assertFalse(sendEnabled("91", "123456", "Hi"));
		assertFalse(sendEnabled("91", "1234567", ""));
		// On code 91 latin text allows 160 and Cyrillic 70; each pair checks the last allowed
		// length and one more.
		assertTrue(sendEnabled("91", "1234567", repeat("a", 160)));
		assertFalse(sendEnabled("91", "1234567", repeat("a", 161)));
		assertTrue(sendEnabled("91", "1234567", repeat("я", 70)));
		assertFalse(sendEnabled("91", "1234567", repeat("я", 71)));
		// On code 90, 75 ж pass and 76 fail against the 150 limit, so each ж counts as two letters
		// once transliterated.
		assertTrue(sendEnabled("90", "1234567", repeat("ж", 75)));
		assertFalse(sendEnabled("90", "1234567", repeat("ж", 76)));
	}
}
