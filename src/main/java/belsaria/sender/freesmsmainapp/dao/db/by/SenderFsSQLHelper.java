/*
 * Creates and resets the SQLite database that the data access classes share. Column names from the
 * contract class are concatenated into fixed CREATE TABLE IF NOT EXISTS and DROP TABLE IF EXISTS
 * statements. First creation and version upgrade both run the same four create statements, so an
 * upgrade adds missing tables and leaves existing tables and their rows as they are. The reset
 * method drops and recreates three of the tables and leaves the sent-to-numbers table untouched.
 */
package belsaria.sender.freesmsmainapp.dao.db.by;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SenderFsSQLHelper extends SQLiteOpenHelper {

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    private static final String STRING_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time it opens a database
     * stored with a lower version.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "senderfs.db";

    /**
     * Each statement declares _ID as INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an
     * insert that omits it gets a new id automatically.
     */
    private static final String SQL_CREATE_SMS_COUNT_ENTRIES =
            CREATE_TABLE + SenderFsReaderContract.SmsCounterStatisticsEntry.TABLE_NAME + " (" +
                    SenderFsReaderContract.SmsCounterStatisticsEntry._ID + " INTEGER PRIMARY KEY," +
                    SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID + INTEGER_TYPE + COMMA_SEP +
                    SenderFsReaderContract.SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED + INTEGER_TYPE +
                    " )";
    private static final String SQL_CREATE_SENTTO_NUMBERS_ENTRIES =
            CREATE_TABLE + SenderFsReaderContract.SmsSentToNumbersEntry.TABLE_NAME + " (" +
                    SenderFsReaderContract.SmsSentToNumbersEntry._ID + " INTEGER PRIMARY KEY," +
                    SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_NUMBER + STRING_TYPE + COMMA_SEP +
                    SenderFsReaderContract.SmsSentToNumbersEntry.COLUMN_NAME_COUNT + INTEGER_TYPE +
                    " )";

    private static final String SQL_CREATE_CAPTCHA_COUNT_ENTRIES =
            CREATE_TABLE + SenderFsReaderContract.CaptchaStatisticsEntry.TABLE_NAME + " (" +
                    SenderFsReaderContract.CaptchaStatisticsEntry._ID + " INTEGER PRIMARY KEY," +
                    SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID + INTEGER_TYPE + COMMA_SEP +
                    SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK + INTEGER_TYPE + COMMA_SEP +
                    SenderFsReaderContract.CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE + INTEGER_TYPE +
                    " )";

    private static final String SQL_CREATE_SOLVED_CAPTCHAS_ENTRIES =
            CREATE_TABLE + SenderFsReaderContract.SolvedCaptchaEntry.TABLE_NAME + " (" +
                    SenderFsReaderContract.SolvedCaptchaEntry._ID + " INTEGER PRIMARY KEY," +
                    SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_TEXT + STRING_TYPE + COMMA_SEP +
                    SenderFsReaderContract.SolvedCaptchaEntry.COLUMN_CAPTCHA_DETEXT + STRING_TYPE +
                    " )";
    private static final String SQL_DROP_SMS_COUNT_ENTRIES = DROP_TABLE + SenderFsReaderContract.SmsCounterStatisticsEntry.TABLE_NAME;
    private static final String SQL_DROP_CAPTCHA_COUNT_ENTRIES = DROP_TABLE + SenderFsReaderContract.CaptchaStatisticsEntry.TABLE_NAME;
    private static final String SQL_DROP_SOLVED_CAPTCHAS_ENTRIES = DROP_TABLE + SenderFsReaderContract.SolvedCaptchaEntry.TABLE_NAME;

    /**
     * The null factory selects the default cursor factory. The database file is opened on the
     * first getReadableDatabase or getWritableDatabase call, not here.
     */
    public SenderFsSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this against a database that already has some
     * or all of the tables only creates the missing ones.
     */
    void initTables(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_SMS_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_SENTTO_NUMBERS_ENTRIES);
        db.execSQL(SQL_CREATE_CAPTCHA_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_SOLVED_CAPTCHAS_ENTRIES);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initTables(db);
    }

    /**
     * Existing tables are neither dropped nor altered here, so a column added to a CREATE
     * statement does not reach a table that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        initTables(db);
    }

    /**
     * The drops must run before the creates: because the create statements use IF NOT EXISTS,
     * running a create first would keep the old rows. The sent_to_numbers table is neither dropped
     * nor recreated, so the per-number counts survive this reset.
     */
    public void clearStatisticsData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(SQL_DROP_SMS_COUNT_ENTRIES);
        db.execSQL(SQL_DROP_CAPTCHA_COUNT_ENTRIES);
        db.execSQL(SQL_DROP_SOLVED_CAPTCHAS_ENTRIES);
        db.execSQL(SQL_CREATE_SMS_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_CAPTCHA_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_SOLVED_CAPTCHAS_ENTRIES);
    }

}
