/*
 * Country-specific main screen for Tajikistan that fills the shared main activity's hooks with
 * Tajik helpers. initAppRealizationSpecific must run before the other hooks, because they rely on
 * the operator utilities and captcha keeper it creates. Sending runs a TajSendSMSTask on a new
 * thread, and automatic operator choice comes from the number's first digit together with the
 * selected operator code.
 */
package belsaria.sender.tajikistan.activity;

import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.tajikistan.R;
import belsaria.sender.tajikistan.data.TajCaptchaKeeper;
import belsaria.sender.tajikistan.oper.tj.TajSendSMSTask;
import belsaria.sender.tajikistan.utils.TajAppRealizationUtils;
import belsaria.sender.tajikistan.utils.TajDefaultOperatorUtils;

public class TajikistanMainActivity extends AMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initAppRealizationSpecific() {
		// The concrete types set here are relied on elsewhere; the auto-select hook casts
		// defaultOperatorUtils to TajDefaultOperatorUtils.
		appRealizationUtils = new TajAppRealizationUtils(getContext());
		defaultOperatorUtils = new TajDefaultOperatorUtils();
		numberPrefix.setText(R.string.country_code);
		captchaKeeper = new TajCaptchaKeeper(getContext());
	}
	
	@Override
	protected void runSendSMSTaskThread(Integer operatorIndex, String operatorCode, String number, String smsText) {
		// Each send gets its own thread, with the current captcha field passed along with the
		// number and text.
		new Thread(new TajSendSMSTask(operatorIndex, operatorCode, number, smsText, getContext(), captcha)).start();
	}
	
	@Override
	protected void setSelectedOperatorInAutoCaseCountrySpecificOperator() {
		String numberStr = numberField.getText().toString();
		// An empty field leaves the current selection untouched.
		if (numberStr.length() != 0) {
			// The field must start with a digit, since Integer.valueOf parses that single
			// character; for "917..." firstDigit is 9.
			Integer firstDigit = Integer.valueOf(numberStr.substring(0, 1));
			Integer code = Integer.valueOf(operatorCodes.getSelectedItem().toString());
			setSelectedOperatorInAutoCase(((TajDefaultOperatorUtils)defaultOperatorUtils).whichOperator(code, firstDigit));
		}
	}
	
	/**
	 * Tracker setup errors are swallowed so they don't break the activity.
	 */
	@Override
	protected void initGoogleAnalyticsTrackers() {
	    try {
			easyTracker	= EasyTracker.getInstance(this);
		    tracker 	= GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		    // The tracker is also registered as the library's default tracker.
		    GoogleAnalytics.getInstance(this).setDefaultTracker(tracker);
	    } catch (Exception e) {
		}
	}
}
