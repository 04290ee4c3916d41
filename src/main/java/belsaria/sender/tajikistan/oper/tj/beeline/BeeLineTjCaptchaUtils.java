package belsaria.sender.tajikistan.oper.tj.beeline;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * BeeLine's captcha image is the sender's target page itself, so the captcha URL stays empty.
 */
public class BeeLineTjCaptchaUtils extends ACaptchaUtils {

	public BeeLineTjCaptchaUtils(AMainActivity context) {
		super(new BeeLineTjSender(context));
	}

	@Override
	protected String getTargetUrl() {
		// The image is fetched from the sender's own page, with the sender's headers, so both
		// requests look like one client.
		return sender.getTargetUrl();
	}

	@Override
	protected void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet) {
		setSenderHeaders(httpGet);
	}
}
