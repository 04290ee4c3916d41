/*
 * Serves as the base for per-operator helpers that turn an operator's server replies into
 * user-facing messages, with all text coming from Android string resources through the held
 * Context. The isSuccessfully flag is shared state: constructResult or a subclass sets it while
 * analyzing a response, and ASender reads isSuccessfully() right after analyzeResponse returns. A
 * subclass must therefore update the flag inside each analyzeResponse call, or the result carries
 * the previous request's outcome.
 */
package belsaria.sender.freesmsmainapp.oper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;

public abstract class AUtils {

	protected Context context;

	public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	
	/**
	 * Starts false. A null value is allowed and is read by the one-argument constructResult as an
	 * unknown outcome.
	 */
	protected Boolean isSuccessfully = false;

	public Boolean isSuccessfully() {
		return isSuccessfully;
	}
	
	protected String getResource(int resounceKey) {
		return context.getResources().getString(resounceKey);
	}
	
	protected String extraOKResultAddedToQueue(){
		return getResource(R.string.extraOKResultAddedToQueue);
	}

	protected String oKResult(){
		return getResource(R.string.message_sent);
	}

	protected String badResult(){
		return getResource(R.string.message_not_sent);
	}

	protected String unknownResult(){
		return getResource(R.string.message_send_result_unknown);
	}

	protected String noInternerConnection(){
		return getResource(R.string.no_internet);
	}

	/**
	 * An empty phoneValue means success, text equal to the unknown-result string means unknown,
	 * and anything else means failure. For example, "" with extraInfo "queued" gives the sent
	 * message, then the extra-info header, then "queued".
	 */
	protected String constructResult(String phoneValue, String extraInfo) {
		String result = "";
		isSuccessfully = false;
		if (phoneValue.length() == 0) {
			isSuccessfully = true;
			result = oKResult();
		}
		else if (phoneValue.equals (unknownResult())){
			result = unknownResult();
		}
		else    
		{
			result = badResult();
		}
		
		if (extraInfo != null && extraInfo.length() > 0) {
			result += "\r\n" + getResource(R.string.extra_info_from_operator);
			result += "\r\n" + extraInfo;
		}
		
		return result;
	}
	
	/**
	 * Reads the flag the subclass set beforehand. A null flag is reset to false and yields the
	 * unknown text, with extraInfo dropped.
	 */
	protected String constructResult(String extraInfo) {
		String result = "";
		if (isSuccessfully == null) {
			isSuccessfully = false;
			result = unknownResult();
		} else {
			result = isSuccessfully ? oKResult() + addExtraInfoHeader(extraInfo) : badResult() + addExtraInfoHeader(extraInfo);
		}
		
		return result;
	}
	
	private String addExtraInfoHeader(String extraInfo) {
		String result;
		
		if (extraInfo == null || extraInfo.length() == 0)
			result = "";
		else {
			result = "\r\n";
			result += getResource(R.string.extra_info_from_operator);
			result += "\r\n" + extraInfo;
		}
		
		return result;
	}
	
	protected String removeTags(String htmlString) {
		// The non-greedy pattern removes each tag separately, so "<b>Hi</b> <i>x</i>" becomes "Hi
		// x".
		String noHTMLString = htmlString.replaceAll("\\<.*?\\>", "").trim();
		String update_word = getResource(R.string.update_word);
		
		if (noHTMLString.contains(update_word)) {
			noHTMLString = noHTMLString.replace(update_word, "").trim();
		}
		return noHTMLString;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		
		// getActiveNetworkInfo returns null when no network is active.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	
	
	public void inCaseOfNoInternetConnection(SendExecutionResult executionResult) {
		executionResult.setMessage(noInternerConnection());
		executionResult.setIsSuccessfully(false);
	}

	//ABSTRACT METHODS ------------------------------------------------------

	public abstract String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException;
	public abstract Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException;

	/**
	 * ASender calls this even when parsing returned null, so an override must accept a null
	 * captcha.
	 */
	protected void modifyForSpecialOperators(Captcha captcha) {
		//default - do nothing
	}
}
