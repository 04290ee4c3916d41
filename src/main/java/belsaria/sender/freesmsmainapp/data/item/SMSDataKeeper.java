/*
 * Holds one SMS for display: phone, text, a type code, an optional display name and id, and a date
 * string that is formatted once, when the object is built. A timestamp before the static
 * todaysMidnight becomes "MMM, dd", and a later one becomes "HH:mm". todaysMidnight is set at
 * class load and changes only when initCalendar runs again. The Cursor constructor expects id,
 * phone, text, date and type in columns 0 to 4, in that order.
 */
package belsaria.sender.freesmsmainapp.data.item;

import android.database.Cursor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SMSDataKeeper {
	/**
	 * The three FLS codes 61, 62 and 63 are the only values isFls accepts. SMS_TYPES exposes them
	 * next to the plain IN, OUT and failed codes.
	 */
	public static final int SMS_TYPE_FLS_RECIVED = 62;
	public static final int SMS_TYPE_FLS_SENT = 61;
	public static final int SMS_TYPE_FLS_SENT_FAILED = 63;
	public static final int NULL_ID = -1;
	public static final int SMS_TYPE_FAILED = 5;
	public static final String dateFormatPattern = "MMM, dd";
	public static final String timeFormatPattern = "HH:mm";
	/**
	 * Shared by every constructor. Locale.US keeps month abbreviations in English whatever the
	 * device language.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
	public static final DateFormat timeFormat = new SimpleDateFormat(timeFormatPattern, Locale.US);
	/**
	 * Mutable and static, so every instance is compared against the same midnight until
	 * initCalendar is called again.
	 */
	public static Calendar todaysMidnight;

	static {
		initCalendar();
	}

	/**
	 * Sets the calendar to 00:00:00.000 of the current day in the default time zone.
	 */
	public static void initCalendar() {
		todaysMidnight = Calendar.getInstance();
		todaysMidnight.set(Calendar.HOUR_OF_DAY, 0);
		todaysMidnight.set(Calendar.MINUTE, 0);
		todaysMidnight.set(Calendar.SECOND, 0);
		todaysMidnight.set(Calendar.MILLISECOND, 0);
	}

	private String phone;
	private String sms;
	private String date;

	private int smsType;
	private String displayName;
	private int id;

	public SMSDataKeeper(String phone, String sms, long longDate, int smsType) {
		super();
		this.phone = phone;
		this.sms = sms;

		// messages older than today show the date, today's ones the time
		Date date = new Date(longDate);
		// after() is strict, so a message at exactly 00:00 today shows as "00:00". One at 23:59
		// yesterday shows as a date such as "Mar, 04".
		if (todaysMidnight.getTime().after(date)) {
			this.date = dateFormat.format(date);
		} else {
			this.date = timeFormat.format(date);
		}
		this.smsType = smsType;
	}

	public SMSDataKeeper(String phone, String sms, long longDate, int smsType, String displayName) {
		this(phone, sms, longDate, smsType);
		this.displayName = displayName;
	}

	public SMSDataKeeper(String phone, String sms, long longDate, int smsType, String displayName, int id) {
		this(phone, sms, longDate, smsType, displayName);
		this.id = id;
	}

	/**
	 * Reads id, phone, text, date and type from cursor columns 0 to 4.
	 */
	public SMSDataKeeper(Cursor cur) {
		// The id goes to the last parameter, and displayName stays null.
		this(cur.getString(1), cur.getString(2), cur.getLong(3), cur.getInt(4), null, cur.getInt(0));
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getSmsType() {
		return smsType;
	}

	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// A null phone shows as "null" rather than throwing.
		return phone + ": " + sms;
	}

	public boolean isFls() {
		return smsType == SMS_TYPE_FLS_SENT || smsType == SMS_TYPE_FLS_SENT_FAILED || smsType == SMS_TYPE_FLS_RECIVED;
	}

	/**
	 * IN and OUT use the literal codes 1 and 2. The other four reuse the class constants.
	 */
	public enum SMS_TYPES {
		IN(1), OUT(2), IN_FLS(SMS_TYPE_FLS_RECIVED), OUT_FLS(SMS_TYPE_FLS_SENT), OUT_FLS_FAILED(
				SMS_TYPE_FLS_SENT_FAILED), OUT_FAILED(SMS_TYPE_FAILED);

		private int value;

		private SMS_TYPES(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

}
