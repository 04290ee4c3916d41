/*
 * Base for message stores: keeps the calling activity and answers contact questions through the
 * platform contacts provider. Lookup failures go to ExceptionsUtils and end in a default result
 * rather than an exception.
 */
package belsaria.sender.freesmsmainapp.dao.sms.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public abstract class ADBUtils implements IDBUtils {

	protected final AMainActivity context;

	public ADBUtils(final AMainActivity context) {
		this.context = context;
	}

	/** The row of a message sent now. */
	protected static ContentValues sentSmsValues(String phoneNumber, String smsBody, int type) {
		ContentValues values = new ContentValues();
		values.put("address", phoneNumber);
		values.put("body", smsBody);
		// Stamped with the current time in epoch milliseconds when the row is built.
		values.put("date", System.currentTimeMillis());
		values.put("type", type);
		return values;
	}

	@Override
	public String fetchContactIdFromPhoneNumber(String phoneNumber) {

		String contactId = null;

		try {

			// The number is URL-encoded before it is appended as a path segment of the filter URI.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			Cursor cur = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);

			if (cur != null && cur.moveToFirst()) {
				cur.moveToFirst();
				// Only the first match is used; with no match or on any exception the result stays
				// null.
				contactId = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
			}

			try {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
			}

		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}

		return contactId;
	}

	@Override
	public String fetchContactDisplayNameFromPhoneNumber(String phoneNumber) {

		// Unlike the id lookup, a missing name or a failure yields an empty string, not null.
		String dispName = "";

		try {

			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			Cursor cur = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

			if (cur != null && cur.moveToFirst()) {
				cur.moveToFirst();
				dispName = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}

			try {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
			}

		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}

		return dispName;
	}

	@Override
	public Uri getPhotoUri(String id) {

		Uri photoUri = null;

		if (id == null || id.length() == 0) {
			return null;
		}

		Cursor cur = null;

		try {
			// Matches rows of this contact whose MIME type is the photo item type; the id is bound
			// as a selection argument.
			cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", new String[] { id }, null);
			if (cur != null) {
				if (!cur.moveToFirst()) {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
			return null;
		} finally {
			try {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
			}
		}

		// id must be a decimal number here, as Long.parseLong runs outside the try block.
		Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));

		if (doesPhotoExist(person)) {
			photoUri = Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		}

		return photoUri;

	}

	private boolean doesPhotoExist(Uri contentUri) {

		// A null stream means no photo can be read for the contact; an open stream is closed right
		// away, since only its existence matters.
		InputStream photoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contentUri);

		boolean result;

		if (photoInputStream == null) {
			result = false;
		} else {
			try {
				photoInputStream.close();
			} catch (IOException e) {
				ExceptionsUtils.handleException(e);
			}
			result = true;
		}

		return result;

	}

}
