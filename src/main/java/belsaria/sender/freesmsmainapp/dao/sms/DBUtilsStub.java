/*
 * Does nothing with messages: both cursor getters return null and deletion is a no-op.
 */
package belsaria.sender.freesmsmainapp.dao.sms;

import android.database.Cursor;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.activity.stub.LightVersionActivity;
import belsaria.sender.freesmsmainapp.dao.sms.core.ADBUtils;

public class DBUtilsStub extends ADBUtils {

	public DBUtilsStub(AMainActivity context) {
		super(context);
	}

	@Override
	public Cursor getCursorSmsConversations() {
		return null;
	}

	@Override
	public Cursor getCursorSmsForNumber(String phoneNumber) {
		return null;
	}

	@Override
	public void deleteSms(int id) {

	}

	@Override
	public void saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id) {
		// Nothing is stored; instead the activity is handed a new LightVersionActivity through
		// initGoogleAnalytics.
		context.initGoogleAnalytics(new LightVersionActivity());
	}

}
