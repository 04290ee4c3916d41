package belsaria.sender.freesmsmainapp.data;

import android.net.Uri;

/**
 * A phone number with its contact photo URI and display name.
 */
public class ExtraInfoForPhoneKeeper {

	private final String phone;
	private final Uri uri;
	private final String displayName;

	/**
	 * Nothing is checked; each value is kept exactly as given.
	 */
	public ExtraInfoForPhoneKeeper(String phone, Uri uri, String displayName) {
		this.phone = phone;
		this.uri = uri;
		this.displayName = displayName;
	}

	public String getPhone() {
		return phone;
	}

	public Uri getUri() {
		return uri;
	}

	public String getDisplayName() {
		return displayName;
	}
}
