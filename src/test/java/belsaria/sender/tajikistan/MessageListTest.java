/*
 * Checks the message list on the main screen: sent messages newest first with their state icons, a
 * conversation opened by a tap, deletion by a long press, and merging with the phone's SMS content
 * provider. PhoneSmsProvider answers by URI: the sms authority gives one message, the
 * conversations path one thread, and any other URI maps a recipient id to a number. Its static
 * failing flag makes every query throw. Tests register it with Robolectric.setupContentProvider
 * before restart, so the rebuilt activity reads from it.
 */
package belsaria.sender.tajikistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import belsaria.sender.freesmsmainapp.dialog.SmsInfoDialog;
import belsaria.sender.freesmsmainapp.pref.Preferences;

/** The message list, a conversation, delete, and the merge with the phone's SMS database. */
public class MessageListTest extends AppTest {

	/** The phone's SMS database: one conversation, with the number behind a recipient id. */
	public static class PhoneSmsProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance; the test resets it in finally
		 * so no other query sees it set.
		 */
		static boolean failing;
		/**
		 * Keeps the last conversations cursor handed out, so a test can check that the app closed
		 * it.
		 */
		static Cursor conversations;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor;
			// Thrown before any cursor is built, for every URI.
			if (failing) {
				throw new SecurityException("no access to SMS");
			} else if (uri.getAuthority().equals("sms")) {
				// a message of the conversation, under an id that the app's own store also has
				cursor = new MatrixCursor(new String[] { "_id", "address", "body", "date", "type" });
				// Its address is the first selection argument and its date a minute ahead, so it
				// is newer than anything a test saves.
				cursor.addRow(new Object[] { 3, selectionArgs[0], "From the phone", System.currentTimeMillis() + 60000, 1 });
			} else if (uri.getPath().equals("/conversations")) {
				cursor = new MatrixCursor(new String[] { "_id", "recipient_ids", "snippet", "date", "type" });
				// Recipient id "7" is resolved by the last branch, which returns +992935555555 for
				// any id.
				cursor.addRow(new Object[] { 1, "7", "From the phone", System.currentTimeMillis() + 60000, 1 });
				conversations = cursor;
			} else {
				cursor = new MatrixCursor(new String[] { "_id", "address" });
				cursor.addRow(new Object[] { selectionArgs[0], "+992935555555" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private int rows() {
		return activity.getListView().getAdapter().getCount();
	}

	private int icon(int position, int id) {
		ListView list = activity.getListView();
		ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(id);
		// getCreatedFromResId gives the drawable's resource id, which the tests compare with
		// R.drawable constants.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sentMessagesShowNewestFirstWithTheirState() throws Exception {
		send("90", "1234567", "First", null);
		// The pause gives the two sends different timestamps, so their order is fixed.
		Thread.sleep(5);
		// The wrong answer fails the second send: row 0, the newest, shows the failed icon, and
		// row 1 the passed and fls icons.
		send("91", "7654321", "Second", "00000x");
		assertEquals(2, rows());
		assertEquals("+992917654321", rowText(0, R.id.smsPhoneNumber));
		assertEquals(R.drawable.ic_list_alert_sms_failed, icon(0, R.id.failed_icon));
		assertEquals("+992901234567", rowText(1, R.id.smsPhoneNumber));
		assertEquals(R.drawable.ic_list_alert_sms_passed, icon(1, R.id.failed_icon));
		assertEquals(R.drawable.ic_list_sms_fls, icon(1, R.id.fls_sms));
	}

	@Test
	public void aConversationOpensOnTapAndLosesOnlyTheAppsOwnMessageOnLongPress() throws Exception {
		Robolectric.setupContentProvider(PhoneSmsProvider.class, "sms");
		// Two messages to +992901234567 and a newer one to +992917654321; after restart the newer
		// conversation is row 0, so tapping row 1 opens the first number's.
		activity.getDbUtils().saveSentSms("+992901234567", "One", true, -1);
		Thread.sleep(5);
		activity.getDbUtils().saveSentSms("+992901234567", "Two", false, -1);
		Thread.sleep(5);
		activity.getDbUtils().saveSentSms("+992917654321", "Other", true, -1);
		restart();
		shadowOf(activity.getListView()).performItemClick(1);
		idle();

		assertTrue(activity.getIsPhoneSelected());
		// In the conversation the rows run oldest first: One, Two, then the phone's message dated
		// a minute later. The code and number fields are filled from the conversation's number.
		assertEquals(3, rows());
		assertEquals("One", rowText(0, R.id.smsBody));
		assertEquals("Two", rowText(1, R.id.smsBody));
		assertEquals("From the phone", rowText(2, R.id.smsBody));
		ListView list = activity.getListView();
		assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.list_view_row));
		assertEquals("90", ((Spinner) activity.findViewById(R.id.operatorCodes)).getSelectedItem().toString());
		assertEquals("1234567", ((TextView) activity.findViewById(R.id.numberField)).getText().toString());

		shadowOf(list).performItemClick(0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof SmsInfoDialog);
		// A long press on row 2, the phone's message, returns false; after the press on row 0 two
		// rows remain, so only the app's own "One" is gone.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		idle();
		assertEquals(2, rows());
		assertEquals("Two", rowText(0, R.id.smsBody));

		// Back leaves the conversation; the main list again shows two conversations, the newer
		// "Other" first.
		activity.onBackPressed();
		idle();
		assertFalse(activity.getIsPhoneSelected());
		assertEquals(2, rows());
		assertEquals("Other", rowText(0, R.id.smsBody));
	}

	@Test
	public void theListMergesThePhonesSmsWhileSyncIsOn() throws Exception {
		// Under mms-sms the provider serves the conversation list, merged with the app's own: the
		// phone's thread, dated later, is row 0, with its number resolved from recipient id 7.
		Robolectric.setupContentProvider(PhoneSmsProvider.class, "mms-sms");
		activity.getDbUtils().saveSentSms("+992901234567", "Mine", true, -1);
		restart();
		assertEquals(2, rows());
		assertEquals("+992935555555", rowText(0, R.id.smsPhoneNumber));
		assertEquals("From the phone", rowText(0, R.id.smsBody));
		assertEquals("Mine", rowText(1, R.id.smsBody));
		assertTrue(PhoneSmsProvider.conversations.isClosed());

		// a phone whose SMS database refuses: syncing stops, the app's own store stays
		PhoneSmsProvider.failing = true;
		try {
			restart();
		} finally {
			PhoneSmsProvider.failing = false;
		}
		// The refused query turns the sync preference off, and the next start lists only the app's
		// own message.
		assertFalse(Preferences.getPrefsSmsSynchDB(activity));
		restart();
		assertEquals(1, rows());
		assertEquals("Mine", rowText(0, R.id.smsBody));
	}
}
