/*
 * Keeps a small queue of captcha text pairs in the solved-captcha table. Inserts are refused once
 * the table holds ten rows. The take method reads the first row its query returns, turns it into a
 * Captcha and deletes that row. One instance is shared through getInstance, and every method opens
 * the database through the single helper that instance owns.
 */
package belsaria.sender.freesmsmainapp.dao.db.by.captchas.life;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsSQLHelper;
import belsaria.sender.freesmsmainapp.data.Captcha;

public class LifeByCaptchasDAO {

    /**
     * Upper bound on stored rows, checked against the current row count on each insert. With 10
     * rows present an insert returns false and writes nothing.
     */
    private static final Integer SOLVED_CAPTCHAS_CAPACITY = 10;
    private static LifeByCaptchasDAO instance;
    private SenderFsSQLHelper sqlHelper;

    /**
     * Created on first use, so the Context from the first call is the one kept and contexts passed
     * on later calls are ignored.
     */
    public static LifeByCaptchasDAO getInstance(Context context) {
        if (instance == null) {
            instance = new LifeByCaptchasDAO(context);
        }
        return instance;
    }

    private LifeByCaptchasDAO(Context context) {
        sqlHelper = new SenderFsSQLHelper(context);
    }

    /**
     * Returns every row with no ordering clause. The cursor is left open and the caller must close
     * it.
     */
    public Cursor readSolvedCaptchasData() {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] projection = {
                SenderFsReaderContract.SolvedCaptchaEntry._ID,
                SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_TEXT,
                SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_DETEXT
        };
        Cursor cursor = db.query(
                SenderFsReaderContract.SolvedCaptchaEntry.TABLE_NAME,
                projection,
                null,
                null,
                null,
                null,
                null
        );
        return cursor;
    }

    /**
     * The result reflects only the capacity check, and the value db.insert returns is not used.
     * Example: with 9 rows, 9 < 10, so a tenth row is written; the next call sees 10 and returns
     * false.
     */
    public boolean insertSolvedCaptchaData(Captcha captcha) {
        boolean result = true;
        if (getSolvedCaptchasCount() < SOLVED_CAPTCHAS_CAPACITY) {
            SQLiteDatabase db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_TEXT, captcha.getCapture());
            values.put(SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_DETEXT, captcha.getDeCapture());
            db.insert(SenderFsReaderContract.SolvedCaptchaEntry.TABLE_NAME, null, values);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Counts rows with a COUNT query through DatabaseUtils instead of walking a cursor.
     */
    private long getSolvedCaptchasCount() {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        long num = DatabaseUtils.queryNumEntries(db, SenderFsReaderContract.SolvedCaptchaEntry.TABLE_NAME);
        return num;
    }

    /**
     * Returns null when the table is empty. The query has no ORDER BY, so the row taken is simply
     * the first one the unordered query yields. It opens the writable database because the row it
     * reads is deleted afterwards.
     */
    public Captcha getOldestSolvedCaptcha() {
        Captcha captcha = null;
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        String[] projection = {
                SenderFsReaderContract.SolvedCaptchaEntry._ID,
                SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_TEXT,
                SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_DETEXT
        };
        Cursor cursor = db.query(
                SenderFsReaderContract.SolvedCaptchaEntry.TABLE_NAME,
                projection,
                null,
                null,
                null,
                null,
                null
        );
        Integer remId = null;
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                String capture = cursor.getString(cursor.getColumnIndex(SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_TEXT));
                String deCapture = cursor.getString(cursor.getColumnIndex(SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_DETEXT));
                // The first constructor argument is passed as null; only the two text fields are
                // filled from the row.
                captcha = new Captcha(null, capture, deCapture);
                // The id is kept so the delete below removes exactly the row that was just read.
                remId = cursor.getInt(cursor.getColumnIndex(SenderFsReaderContract.SolvedCaptchaEntry._ID));
            }
        }
        // the returned captcha is consumed: remove it from the table
        if (remId != null) {
            String where = SenderFsReaderContract.SolvedCaptchaEntry._ID + "=?";
            String[] whereArgs = { String.valueOf(remId) };
            int deletedRows = db.delete(SenderFsReaderContract.SolvedCaptchaEntry.TABLE_NAME,where, whereArgs);
            Log.i(AMainActivity.APPLICATION_NAME, "Removed solved captchas: " + deletedRows);
        }
        cursor.close();
        return captcha;
    }

}
