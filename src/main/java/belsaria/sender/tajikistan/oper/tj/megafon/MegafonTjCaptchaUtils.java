package belsaria.sender.tajikistan.oper.tj.megafon;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * Megafon's captcha image sits beside its form page; the hidden fields come from that page.
 */
public class MegafonTjCaptchaUtils extends ACaptchaUtils {

	private static final String captchaImageURL = "http://websms.megafon.tj/CaptchaImage.aspx";

	public MegafonTjCaptchaUtils(AMainActivity context) {
		super(new MegafonTjSender(context));
	}

	@Override
	protected String getTargetUrl() {
		// Megafon's image comes from a fixed address on the same host as the form.
		return captchaImageURL;
	}

	@Override
	protected void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet) {
		// The sender's headers are sent here as well, so the image request matches the send
		// request.
		setSenderHeaders(httpGet);
	}
}
