/*
 * Reads the system conversation list, newest first, into rows of _id, address, body, date and
 * type. Each row's recipient ids become an address through getContactData, which takes the first
 * id and looks it up in the canonical-addresses table.
 */
package belsaria.sender.freesmsmainapp.dao.sms;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.sms.notused.DBUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class DBUtilsSimple extends DBUtils {

	public DBUtilsSimple(AMainActivity context) {
		super(context);
	}
	
	private Cursor getCursorSmsFromBase() {
		Cursor cur = null;
		String base = "content://mms-sms/conversations?simple=true";
		Uri uri = Uri.parse(base);
		String projection[] = new String[] { "_id", "recipient_ids", "snippet", "date", "type" };
		try {
			cur = context.getContentResolver().query(uri, projection, null, null, "date desc");
		} catch (Exception e) {
			// A failing query leaves cur null, so the caller gets null after this hook runs.
			context.inCaseOfSpecificPhone();
		}
		return cur;
	}

	@Override
	public Cursor getCursorSmsConversations() {

		Cursor cursorSmsFromBase = getCursorSmsFromBase();
		Cursor cur = cursorSmsFromBase;

		if (cursorSmsFromBase != null) {

			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "address", "body", "date", "type" }, cursorSmsFromBase.getCount());

			while (cursorSmsFromBase.moveToNext()) { // must check the result to prevent exception

				cursor.addRow(new String[] { cursorSmsFromBase.getString(0), //
								this.getContactData(cursorSmsFromBase.getString(1)), //
								cursorSmsFromBase.getString(2), //
								cursorSmsFromBase.getString(3), //
								cursorSmsFromBase.getString(4) });

			}
			// The rows are already copied, so the source can be closed before the copy is
			// returned.
			cursorSmsFromBase.close();

			cur = cursor;

		}

		return cur;
	}

	public String getContactData(String id) {

		String result = "";

		if (id == null) {
			return result;
		}

		// Only the part before the first space is looked up, so "12 34" becomes "12".
		if (id.contains(" ")) {
			id = id.substring(0, id.indexOf(" "));
		}

		try {

			Cursor phones = context.getContentResolver().query(Uri.parse("content://mms-sms/canonical-addresses"), new String[] { "*" }, "_id = ?", new String[] { id }, null);
			// No matching row leaves the result empty; any exception in the lookup returns the
			// trimmed id instead.
			if (phones.moveToFirst()) {
				result = phones.getString(1);
			}
			phones.close();

		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
			result = id;
		}

		return result;

	}

}
