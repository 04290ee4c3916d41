/*
 * Classifies a BeeLine response as success, failure or unknown by matching lines against tokens
 * loaded from string resources. Captcha retrieval only closes the stream and returns an empty
 * captcha.
 */
package belsaria.sender.tajikistan.oper.tj.beeline;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.tajikistan.R;

public class BeeLineTjUtils extends AUtils {
	
	/**
	 * A line counts as success only if it contains all four substrings at once.
	 */
	private static final String[] okResultArray = new String[] {"checkstatus", "input", "name", "smsid"};
	/**
	 * Filled once in the constructor from string resources.
	 */
	private String	badToken, badToken1, badToken2;
	private String	okToken, okToken1;

	public BeeLineTjUtils(Context context) {
		this.context = context;
		badToken = context.getResources().getString(R.string.beeLineTjBadToken);
		badToken1 = context.getResources().getString(R.string.beeLineTjBadToken1);
		badToken2 = context.getResources().getString(R.string.beeLineTjBadToken2);
		okToken = context.getResources().getString(R.string.beeLineTjOkToken);
		okToken1 = context.getResources().getString(R.string.beeLineTjOkToken1);
	}
	
	@Override
	public String analyzeResponse(final InputStream is, Boolean isRedirected) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		String extraInfo = null;
		// The first matching line decides the result. Success is tested first, so a line holding
		// both kinds of token counts as success.
		while ((line = rd.readLine()) != null) {
			try {
				if (containsAll(line, okResultArray) || line.contains(okToken) || line.contains(okToken1)) { 
					// The matching line, with its tags removed, becomes the extra information
					// passed into the result.
					isSuccessfully = true; extraInfo = removeTags(line);
					break;										// чтоб не проходился дальше
				} else if (line.contains(badToken) || line.contains(badToken1) || line.contains(badToken2)) {
					extraInfo = removeTags(line);
					isSuccessfully = false;
					break;
				} 
			} catch (Exception e) { ExceptionsUtils.handleException(e); break; }
		}
		rd.close();
		
		// When no line matched, for example on an empty stream, isSuccessfully becomes null, a
		// third state meaning undetermined.
		if (extraInfo == null) { isSuccessfully = null; }
		return constructResult(extraInfo);
	}
	
	/**
	 * An empty tests array returns true.
	 */
	private boolean containsAll(String testString, String[] tests) {
		for (String test : tests) {
			if (!testString.contains(test)) return false;
		}
		return true;
	}

	@Override
	public Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException {
		if (is != null) {
			// Close failures are ignored, since the stream's content is never used.
			try { is.close(); } catch (IOException e) { }
		}
		// Both fields are empty strings.
		return new Captcha("", "");
	}
}
