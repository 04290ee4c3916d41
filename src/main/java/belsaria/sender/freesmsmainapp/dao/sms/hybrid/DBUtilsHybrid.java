/*
 * Combines a local store with the system conversation store: writes and deletions go only to the
 * local store, while reads merge both.
 */
package belsaria.sender.freesmsmainapp.dao.sms.hybrid;

import android.database.Cursor;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.sms.DBUtilsSimple;
import belsaria.sender.freesmsmainapp.dao.sms.core.ADBUtils;
import belsaria.sender.freesmsmainapp.dao.sms.local.DBUtilsLocal;

public class DBUtilsHybrid extends ADBUtils {

	private DBUtilsSimple dbUtilsSimple;
	private DBUtilsLocal dbUtilsLocal;

	public DBUtilsHybrid(AMainActivity context) {
		super(context);

		this.dbUtilsSimple = new DBUtilsSimple(context);
		this.dbUtilsLocal = new DBUtilsLocal(context);
	}

	@Override
	public void deleteSms(int id) {
		dbUtilsLocal.deleteSms(id);
	}

	@Override
	public void saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id) {
		dbUtilsLocal.saveSentSms(phoneNumber, smsBody, isSuccessfully, id);
	}

	@Override
	public Cursor getCursorSmsConversations() {

		Cursor merCur = null;

		// The local cursor is passed as the first merge argument, which wins ties on date.
		Cursor cursorSmsConversationsLocal = dbUtilsLocal.getCursorSmsConversations();
		Cursor cursorSmsConversationsSimple = dbUtilsSimple.getCursorSmsConversations();

		// column 3 is "date"
		merCur = CursorSorter.mergeAndSortDesc(cursorSmsConversationsLocal, cursorSmsConversationsSimple, 3);
		cursorSmsConversationsLocal.close();

		return merCur;

	}

	@Override
	public Cursor getCursorSmsForNumber(String phoneNumber) {

		Cursor cursorSmsConversationsLocal = dbUtilsLocal.getCursorSmsForNumber(phoneNumber);
		Cursor cursorSmsConversationsSimple = dbUtilsSimple.getCursorSmsForNumber(phoneNumber);

		// Both per-number cursors are passed to SortCursor with the date column name; the system
		// cursor comes first in the array.
		Cursor merCur = new SortCursor(new Cursor[] { cursorSmsConversationsSimple, cursorSmsConversationsLocal }, "date");

		return merCur;

	}

}
