/*
 * Sends SMS through BeeLine Tajikistan's web form. prepareRequest builds the URL-encoded body,
 * prepareHttpPost sets fixed browser-style headers, and executePost hands both to the inherited
 * post routine. Response classification is delegated to the BeeLineTjUtils helper created in the
 * constructor. The three activity getters return new empty BeeLine stub screens.
 */
package belsaria.sender.tajikistan.oper.tj.beeline;

import android.app.Activity;
import android.content.Context;

import java.net.URLEncoder;
import java.util.Random;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.tajikistan.R;
import belsaria.sender.tajikistan.activity.stub.BeeLineTjGetCaptchaActivity;
import belsaria.sender.tajikistan.activity.stub.BeeLineTjSendResultFail;
import belsaria.sender.tajikistan.activity.stub.BeeLineTjSendResultOk;
import belsaria.sender.tajikistan.oper.tj.ASenderTj;

import org.apache.http.client.methods.HttpPost;

public class BeeLineTjSender extends ASenderTj {

	private static final String targetURL 			= "http://mobile.beeline.tj/ru/main/sms/mamimg.aspx";
	private static final String targetURLSendSms	= "http://mobile.beeline.tj/ru/main/sms/send.wbp";
	
	/**
	 * getDomain returns this value; it is non-static and protected, so a subclass can reassign it.
	 */
	protected String domain 						= "mobile.beeline.tj";
	
	public BeeLineTjSender(Context context) {
		super(context);
		// This helper holds the tokens that decide whether a BeeLine response means success or
		// failure.
		utils = new BeeLineTjUtils(context);
	}

	
	@Override
	public Activity getGetCaptchaActivity() {
		return new BeeLineTjGetCaptchaActivity();
	}

	@Override
	public Activity getSendResultFail() {
		return new BeeLineTjSendResultFail();
	}

	@Override
	public Activity getSendResultOk() {
		return new BeeLineTjSendResultOk();
	}

	@Override
	protected String prepareRequest(String operatorCode, String number, String smsText, Captcha captcha) {
		String urlParameters = "";
		StringBuilder sb = new StringBuilder();
		try {
			// The text passes through Utils before UTF-8 URL encoding. The encoded result is
			// reused for both smstext and dirtysmstext.
			String smsTextSimpleTo_R_N = URLEncoder.encode(Utils.getInstance().change_NSpecialSymbolsTo_R_N(smsText), "UTF-8");		
			// A code that is null or not exactly two characters falls back to "91". For example,
			// "92" becomes the prefix "99292", while "927" becomes "99291".
			if (operatorCode == null || operatorCode.length() != 2) { operatorCode = "91"; }
			operatorCode = "992" + operatorCode;
			sb.append("send="			).append(""							).append("&");
			sb.append("smstext="		).append(smsTextSimpleTo_R_N		).append("&");
			sb.append("smstoprefix="	).append(operatorCode				).append("&");
			// The number is appended exactly as given, without URL encoding.
			sb.append("smsto="			).append(number						).append("&");
			sb.append("dirtysmstext="	).append(smsTextSimpleTo_R_N		).append("&");
			// The two captcha fields are sent only when a captcha object exists; confirm_key is
			// always empty.
			if (captcha != null) {
				sb.append("confirm_key=").append(""							).append("&");
				sb.append("confirmcode=").append(captcha.getCapture()		).append("&");
			}
			Random rand = new Random();
			// New random values are drawn for every request; y is the last field, so it has no
			// trailing ampersand.
			int x = 15 + rand.nextInt(36);	// 15-50
			int y = 4 + rand.nextInt(8);	// 4-11
			sb.append("x="				).append(x							).append("&");
			sb.append("y="				).append(y							);
	        // The body is assigned only after it is fully built, so any exception during encoding
	        // makes the method return an empty string.
	        urlParameters = sb.toString();
        } catch (Exception e) { ExceptionsUtils.handleException(e); }
		return urlParameters;
	}

	@Override
	public String getTargetUrl() {
		return targetURL;
	}

	@Override
	public String getTargetUrlSendSms() {
		return targetURLSendSms;
	}

	@Override
	protected int getResourcesInputStreamId() {
		return R.raw.beeline_tj;
	}

	@Override
	public SendExecutionResult executePost(String targetURL, String urlParameters, Captcha captcha) {
		// Passes true and the UTF-8 charset to the shared post routine.
		return executePostX(targetURL, urlParameters, captcha, true, "UTF-8");
	}

	@Override
	public void prepareHttpPost(HttpPost post) {
		// All values are fixed strings. Host repeats the domain field literally, so changing
		// domain alone does not change this header.
		post.setHeader("Cache-Control", "max-age=0");
		post.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		post.setHeader("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4,be;q=0.2,pl;q=0.2");
		post.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
		post.setHeader("Host", "mobile.beeline.tj");
		post.setHeader("Connection", "keep-alive");
		post.setHeader("Origin", "https://mobile.beeline.tj");
		post.setHeader("Referer", "http://mobile.beeline.tj/ru/main/sms/send.wbp");
	}


	@Override
	public String getDomain() {
		return domain;
	}
}
