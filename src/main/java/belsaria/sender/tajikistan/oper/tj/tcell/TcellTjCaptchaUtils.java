/*
 * Gives ACaptchaUtils the Tcell sender and the image address, whose trailing "?" starts the query,
 * and puts the sender's headers on the image request.
 */
package belsaria.sender.tajikistan.oper.tj.tcell;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * Tcell's captcha URL is the locally made code, appended to the image address.
 */
public class TcellTjCaptchaUtils extends ACaptchaUtils {

	private static final String captchaImageURL = "http://www.tcell.tj/sendsms/captcha.php?";

	public TcellTjCaptchaUtils(AMainActivity context) {
		super(new TcellTjSender(context));
	}

	@Override
	protected String getTargetUrl() {
		return captchaImageURL;
	}

	@Override
	protected void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet) {
		setSenderHeaders(httpGet);
	}
}
