package belsaria.sender.freesmsmainapp.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One captcha: where its image is, the image, the session cookies that go with it, extra form
 * fields from the captcha page and the answer the user typed.
 */
public class Captcha {

	private String url;
	private String capture;
	private String deCapture;
	private Bitmap bitmap;
	/** Each cookie is kept as "name=value;". */
	private List<String> cookies = new ArrayList<String>();
	private String extraFields;

	public Captcha(String url, String deCapture) {
		this(url, null, deCapture);
	}

	public Captcha(String url, String capture, String deCapture) {
		this.url = url;
		this.capture = capture;
		this.deCapture = deCapture;
	}

	public String getUrl() {
		return url;
	}

	public String getCapture() {
		return capture;
	}

	public void setCapture(String capture) {
		this.capture = capture;
	}

	public String getDeCapture() {
		return deCapture;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The list itself, so cookies added to it stay with the captcha. */
	public List<String> getCookies() {
		return cookies;
	}

	/**
	 * "a=1; b=2;": space separated, the shape a Cookie header takes and Utils.parsePairs splits.
	 */
	public String getCookiesAsString() {
		// For example, the cookies "SID=abc;" and "lang=ru;" give "SID=abc; lang=ru;".
		return TextUtils.join(" ", cookies);
	}

	/** Adds the cookies of a "a=1;b=2;" string. */
	public void addCookies(String cookiesStr) {
		// For example, "SID=abc;lang=ru;" adds "SID=abc;" and "lang=ru;". Empty pieces, such as
		// the one after the last ";", are skipped.
		for (String cookie : cookiesStr.split(";")) {
			if (cookie.trim().length() > 0) {
				cookies.add(cookie.trim() + ";");
			}
		}
	}

	/** "&name1=value1&name2=value2", or null when no field was added. */
	public String getExtraFields() {
		return extraFields;
	}

	public void addExtraFields(String field) {
		// Every field gets a leading "&": the first call with "a=1" gives "&a=1".
		extraFields = (extraFields == null ? "" : extraFields) + "&" + field;
	}
}
