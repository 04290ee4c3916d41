/*
 * Keeps per-operator counters of sent messages and of captcha outcomes, plus a count of messages
 * per destination number, in the shared SQLite database. Each increment method uses the same
 * read-then-write pattern: it queries for an existing row by key and reads the current value, then
 * either inserts a new row with value 1 or updates the row with that value plus one. The read
 * methods return open cursors for the caller to consume and close, and the reset call is passed on
 * to the helper. One instance is shared through getInstance.
 */
package belsaria.sender.freesmsmainapp.dao.db.by.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsSQLHelper;

public class StatisticsDAO {

    /**
     * Single shared instance, built on the first getInstance call with that call's Context.
     */
    private static StatisticsDAO instance;
    private SenderFsSQLHelper sqlHelper;

    public static StatisticsDAO getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsDAO(context);
        }
        return instance;
    }

    private StatisticsDAO(Context context) {
        sqlHelper = new SenderFsSQLHelper(context);
    }

    /**
     * Returns all rows of the per-operator sent counter table, unsorted. The caller must close the
     * cursor.
     */
    public Cursor readSmsSentData() {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] projection = {
                SenderFsReaderContract.SmsCounterStatisticsEntry._ID,
                SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID,
                SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED
        };
        Cursor cursor = db.query(
                SenderFsReaderContract.SmsCounterStatisticsEntry.TABLE_NAME,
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
     * Counts messages per destination number. Example: the first save of a number finds no row and
     * inserts count 1; a later save reads 1, raises it to 2 and updates every row with that
     * number.
     */
    public void saveLastSentNumber(String lastSentNumber) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String selection = SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_NUMBER + "=?";
        String[] selectionArgs = {lastSentNumber};
        String[] projections = {
                SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_NUMBER,
                SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_COUNT
        };
        Cursor cursor = db.query(SenderFsReaderContract.SmsSentToNumbersEntry.TABLE_NAME,
            projections,
            selection,
            selectionArgs,
            null,
            null,
            null);
        Integer count = null;
        // A null count means no row matched and selects the insert path. A stored count of 0 is
        // still non-null, so it takes the update path.
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex(SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_COUNT));
        }
        cursor.close();
        if (count == null) {
            insertSentToNumberCount(lastSentNumber, 1);
        } else {
            count++;
            updateSentToNumberCount(lastSentNumber, count);
        }
    }

    /**
     * The SQL is built only from contract constants, so no arguments are bound. All columns,
     * including _ID, are returned with the highest count first, and the caller must close the
     * cursor.
     */
    public Cursor readSentToNumberEntries() {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " +  SenderFsReaderContract.SmsSentToNumbersEntry.TABLE_NAME + " ORDER BY " + SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_COUNT + " DESC;", null);
        return c;
    }

    /**
     * The table has no unique constraint on number, so keeping one row per number depends on the
     * lookup that saveLastSentNumber does first.
     */
    private void insertSentToNumberCount(String lastSentNumber, Integer count) {
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_NUMBER, lastSentNumber);
        values.put(SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_COUNT, count);
        db.insert(SenderFsReaderContract.SmsSentToNumbersEntry.TABLE_NAME, null, values);
    }

    /**
     * The handle comes from getReadableDatabase, which SQLiteOpenHelper normally resolves to the
     * same writable database whenever that can be opened.
     */
    private void updateSentToNumberCount(String lastSentNumber, Integer count) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_COUNT, count);
        String where = SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_NUMBER + "=?";
        String[] args = { lastSentNumber };
        db.update(SenderFsReaderContract.SmsSentToNumbersEntry.TABLE_NAME, updatedValues, where, args);
    }

    /**
     * Matches the operator with LIKE against the id turned into text, so "5" matches 5 but not 15.
     * A null operatorId becomes the text "null", which matches no row, so each such call inserts a
     * new row with a null operator.
     */
    public void incrementSmsCounter(Integer operatorId) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String selection = SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID + " LIKE ?";
        String[] selectionArgs = { String.valueOf(operatorId) };
        String[] projections = {
                SenderFsReaderContract.SmsCounterStatisticsEntry._ID,
                SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID,
                SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED
        };
        Cursor cursor = db.query(SenderFsReaderContract.SmsCounterStatisticsEntry.TABLE_NAME,
                projections,
                selection,
                selectionArgs,
                null,
                null,
                null);

        Integer count = null;
        if (cursor != null && cursor.moveToFirst()) {
            // The counter is stored in the updated column, and only the first matching row is
            // read.
            count = cursor.getInt(cursor.getColumnIndex(SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED));
        }
        cursor.close();
        if (count == null) {
            insertSentSmsData(operatorId, 1);
        } else {
            count++;
            updateSentSmsData(operatorId, count);
        }
    }

    /**
     * Starts a new operator row at the given count, which the only caller passes as 1.
     */
    private void insertSentSmsData(Integer operatorId, Integer count) {
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID, operatorId);
        values.put(SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED, count);
        // Insert the new row
        db.insert(SenderFsReaderContract.SmsCounterStatisticsEntry.TABLE_NAME, null, values);
    }

    /**
     * Writes the new total to every row whose operator id matches, using the same LIKE match as
     * the lookup.
     */
    private void updateSentSmsData(Integer operatorId, Integer count) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED, count);
        String where = SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID + " LIKE ?";
        String[] args = { String.valueOf(operatorId) };
        db.update(SenderFsReaderContract.SmsCounterStatisticsEntry.TABLE_NAME, updatedValues, where, args);
    }

    public Cursor readCaptchasData() {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] projection = {
                SenderFsReaderContract.CaptchaStatisticsEntry._ID,
                SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID,
                SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK,
                SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE
        };
        Cursor cursor = db.query(
                SenderFsReaderContract.CaptchaStatisticsEntry.TABLE_NAME,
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
     * Keeps two counters per operator in one row. The flag chooses which counter is read from the
     * first matching row and which one is written. Example: operator 2 with no row and a success
     * inserts resolved 1 and failed 0; a later failure reads failed 0 and updates it to 1, leaving
     * resolved at 1.
     */
    public void incrementCaptchasCounter(Integer operatorId, boolean isSuccessfully) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String selection = SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID + " LIKE ?";
        String[] selectionArgs = { String.valueOf(operatorId) };
        String[] projections = {
                SenderFsReaderContract.CaptchaStatisticsEntry._ID,
                SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID,
                SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK,
                SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE
        };
        Cursor cursor = db.query(SenderFsReaderContract.CaptchaStatisticsEntry.TABLE_NAME,
                projections,
                selection,
                selectionArgs,
                null,
                null,
                null);

        Integer count = null;
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex;
            if(isSuccessfully) {
                columnIndex = cursor.getColumnIndex(SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK);
            } else {
                columnIndex = cursor.getColumnIndex(SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE);
            }
            count = cursor.getInt(columnIndex);
        }
        cursor.close();
        if (count == null) {
            insertCaptchasResolvedData(operatorId, isSuccessfully, 1);
        } else {
            count++;
            updateCaptchasResolvedData(operatorId, isSuccessfully, count);
        }
    }

    private void insertCaptchasResolvedData(Integer operatorId, boolean isResolvedCount, Integer count) {
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID, operatorId);
        // Both counters are set, so the one not being counted starts at 0 instead of NULL.
        if (isResolvedCount) {
            values.put(SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK, count);
            values.put(SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE, 0);
        } else {
            values.put(SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK, 0);
            values.put(SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE, count);
        }
        // Insert the new row
        db.insert(SenderFsReaderContract.CaptchaStatisticsEntry.TABLE_NAME, null, values);
    }

    /**
     * Only the chosen column is put into the values, so the other counter in the row is left
     * unchanged.
     */
    private void updateCaptchasResolvedData(Integer operatorId, boolean isResolvedCount, Integer count) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        ContentValues updatedValues = new ContentValues();
        String columnName = null;
        if (isResolvedCount) {
            columnName = SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK;
            updatedValues.put(columnName, count);
        } else {
            columnName = SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE;
            updatedValues.put(columnName, count);
        }
        String where = SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID + " LIKE ?";
        String[] args = { String.valueOf(operatorId) };
        db.update(SenderFsReaderContract.CaptchaStatisticsEntry.TABLE_NAME, updatedValues, where, args);
    }

    /**
     * The helper drops and recreates the operator counter and captcha tables, and the per-number
     * counts are kept.
     */
    public void clearStatisticsData() {
        sqlHelper.clearStatisticsData();
    }
}
