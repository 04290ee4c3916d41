/*
 * Holds the table and column names shared by the SQL helper, which builds its CREATE and DROP
 * statements from them, and by the data access classes that query and write those tables. Each
 * nested class also gets the _ID column name from BaseColumns.
 */
package belsaria.sender.freesmsmainapp.dao.db.by;

import android.provider.BaseColumns;

public class SenderFsReaderContract {

    /**
     * One row per operator, holding a success counter and a failure counter, both raised by the
     * statistics class.
     */
    public static abstract class CaptchaStatisticsEntry implements BaseColumns {
        public static final String TABLE_NAME = "captcha_resolved";
        public static final String COLUMN_NAME_OPERATOR_ID = "operator_id";
        public static final String COLUMN_NAME_RESOLVED_OK = "resolved";
        public static final String COLUMN_NAME_FAIL_TO_RESOLVE = "failed";
    }

    public static abstract class SmsCounterStatisticsEntry implements BaseColumns {
        public static final String TABLE_NAME = "sms_counter";
        public static final String COLUMN_NAME_OPERATOR_ID = "operator_id";
        public static final String COLUMN_NAME_UPDATED = "updated";
    }

    /**
     * One row per destination number, with a count raised by one on each save through the
     * statistics class.
     */
    public static abstract class SmsSentToNumbersEntry implements BaseColumns {
        public static final String TABLE_NAME = "sent_to_numbers";
        public static final String COLUMN_NAME_NUMBER = "number";
        public static final String COLUMN_NAME_COUNT = "count";
    }

    public static abstract class SolvedCaptchaEntry implements BaseColumns {
        public static final String TABLE_NAME = "life_by_solved_captchas";
        public static final String COLUMN_CAPTCHA_TEXT = "captcha_text";
        public static final String COLUMN_CAPTCHA_DETEXT = "captcha_detext";
    }

    public static abstract class OperatorsEntry implements BaseColumns {
        public static final String TABLE_NAME = "operators";
        public static final String COLUMN_NAME_OPERATOR_ID = "operator_id";
        public static final String COLUMN_NAME_OPERATOR_NAME = "name";
    }

}
