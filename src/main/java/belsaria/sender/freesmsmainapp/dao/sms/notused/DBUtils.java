package belsaria.sender.freesmsmainapp.dao.sms.notused;

import android.database.Cursor;
import android.net.Uri;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.sms.core.ADBUtils;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

/**
 * The phone's own SMS provider (content://sms). Columns come in the _id, address, body, date,
 * type order that SMSDataKeeper reads. Subclasses supply the conversation list.
 */
public abstract class DBUtils extends ADBUtils {

	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final String[] PROJECTION = { "_id", "address", "body", "date", "type" };

	public DBUtils(AMainActivity context) {
		super(context);
	}

	/** Oldest first; null when the provider has nothing to give or fails. */
	@Override
	public Cursor getCursorSmsForNumber(String phoneNumber) {
		try {
			// The provider may return null, and a thrown exception also gives null, so callers
			// must handle both.
			return context.getContentResolver().query(SMS_URI, PROJECTION, "address = ?", new String[] { phoneNumber }, "date asc");
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
			return null;
		}
	}

	@Override
	public void deleteSms(int smsId) {
		try {
			context.getContentResolver().delete(Uri.withAppendedPath(SMS_URI, String.valueOf(smsId)), null, null);
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}
	}

	@Override
	public void saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id) {
		// These are the provider's own type values, not the FLS types the local store writes.
		int type = Boolean.TRUE.equals(isSuccessfully) ? SMSDataKeeper.SMS_TYPES.OUT.getValue() : SMSDataKeeper.SMS_TYPES.OUT_FAILED.getValue();
		try {
			context.getContentResolver().insert(SMS_URI, sentSmsValues(phoneNumber, smsBody, type));
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}
	}
}
