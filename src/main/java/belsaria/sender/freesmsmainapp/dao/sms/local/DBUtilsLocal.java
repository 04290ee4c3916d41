/*
 * Keeps the messages the app sent in its own SQLite table, one row per send, and answers the list
 * queries of IDBUtils from it. SQLiteOpenHelper opens local_sms.db on the first
 * getReadableDatabase or getWritableDatabase call and creates the table then.
 */
package belsaria.sender.freesmsmainapp.dao.sms.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.sms.core.ADBUtils;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

/**
 * The app's own store of the messages it sent, in the _id, address, body, date, type layout that
 * SMSDataKeeper and CursorSorter read.
 */
public class DBUtilsLocal extends ADBUtils {

	private static final String TABLE_NAME = "sent_sms";
	private static final String COLUMNS = "_id, address, body, date, type";

	private final SQLiteOpenHelper sqlHelper;

	public DBUtilsLocal(AMainActivity context) {
		super(context);
		// Version 1 with an empty onUpgrade: raising the version runs no migration.
		sqlHelper = new SQLiteOpenHelper(context, "local_sms.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The newest message of each number, newest first. */
	@Override
	public Cursor getCursorSmsConversations() {
		// SQLite takes the other bare columns of a grouped row from the row holding MAX(date), so
		// each address yields its latest message; aliasing the maximum as date lets ORDER BY sort
		// conversations by that latest time.
		return sqlHelper.getReadableDatabase().rawQuery("SELECT _id, address, body, MAX(date) AS date, type FROM " + TABLE_NAME
				+ " GROUP BY address ORDER BY date DESC", null);
	}

	/** One number's messages, oldest first. */
	@Override
	public Cursor getCursorSmsForNumber(String phoneNumber) {
		return sqlHelper.getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE_NAME
				+ " WHERE address = ? ORDER BY date ASC", new String[] { phoneNumber });
	}

	@Override
	public void deleteSms(int smsId) {
		sqlHelper.getWritableDatabase().delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(smsId) });
	}

	@Override
	public void saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id) {
		// A null or false result is stored as a failed send.
		int type = Boolean.TRUE.equals(isSuccessfully) ? SMSDataKeeper.SMS_TYPE_FLS_SENT : SMSDataKeeper.SMS_TYPE_FLS_SENT_FAILED;
		sqlHelper.getWritableDatabase().insert(TABLE_NAME, null, sentSmsValues(phoneNumber, smsBody, type));
	}
}
