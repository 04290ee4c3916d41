/*
 * Contract for message and contact data: conversation and per-number cursors, contact id, name and
 * photo lookups, and saving or deleting sent messages.
 */
package belsaria.sender.freesmsmainapp.dao.sms.core;

import android.database.Cursor;
import android.net.Uri;

public interface IDBUtils {

	// receive cursor
	Cursor getCursorSmsConversations();

	Cursor getCursorSmsForNumber(String phoneNumber);

	// methods for contacts
	String fetchContactIdFromPhoneNumber(String phoneNumber);

	String fetchContactDisplayNameFromPhoneNumber(String phoneNumber);

	Uri getPhotoUri(String contactId);

	// special methods for ours provider
	void saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id);

	void deleteSms(int smsId);

}
