package belsaria.sender.freesmsmainapp.oper.x;

import android.app.Activity;

/**
 * Per-operator settings. OperatorProperties reads most of them from a properties resource, with
 * defaults for missing keys.
 */
public interface IOperatorProperties {
	
	boolean isAbleToSendWithoutCaptcha();
	
	boolean isSendOnlyTranslatedLetters();
	
	int getUnicodeLimit();
	
	int getCyrilicLimit();
	
	/**
	 * Setting to configure whether you want to save solved captchas
	 */
	boolean shouldSaveSolvedCaptchas();
	
	/**
	 * Setting to configure which operator code is default
	 * @return - index of default operator code
	 */
	int defaultOperatorCode();
	
	/**
	 * The index picks an operator. OperatorProperties returns an empty name for every index.
	 */
	String getOperatorName(int i);
	
	boolean isExtCaptchable();
	
	Activity getGetCaptchaActivity();
	
	/** 
	 * In case the sending process is introduced with captcha
	 */
	boolean isCaptchaQwertyKeybordable();
	
	/**
	 * If you want to send sms with no captcha, return true
	 */
	boolean isSendableWOCaptcha();
	
	Activity getSendResultOk();
	Activity getSendResultFail();

}
