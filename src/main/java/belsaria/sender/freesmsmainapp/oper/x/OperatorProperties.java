/*
 * Implements IOperatorProperties by reading keys from the Properties held by PropertiesUtils;
 * subclasses supply the resource id and the three activity getters. A missing or unparsable key
 * yields false for flags, 0 for defaultOperatorCode, and 160 or 70 for the two limits.
 */
package belsaria.sender.freesmsmainapp.oper.x;

import android.content.Context;

public abstract class OperatorProperties extends PropertiesUtils implements IOperatorProperties {
	
	public OperatorProperties(Context context) {
		super(context);
	}
	
	/**
	 * With this constructor no resource is read, so every getter returns its fallback.
	 */
	public OperatorProperties() {
	}

	@Override
	public boolean isAbleToSendWithoutCaptcha() {
		return getBooleanProperty("isAbleToSendWithoutCaptcha");
	}

	@Override
	public boolean isSendOnlyTranslatedLetters() {
		// True only when both limits are equal; the fallbacks 160 and 70 give false.
		return getUnicodeLimit() == getCyrilicLimit();
	}

	@Override
	public int getUnicodeLimit() {
		return getIntProperty("unicodeLimit", 160);
	}

	@Override
	public int getCyrilicLimit() {
		return getIntProperty("cyrilicLimit", 70);
	}

	@Override
	public boolean shouldSaveSolvedCaptchas() {
		return getBooleanProperty("shouldSaveSolvedCaptchas");
	}

	@Override
	public int defaultOperatorCode() {
		return getIntProperty("defaultOperatorCode");
	}

	@Override
	public boolean isCaptchaQwertyKeybordable() {
		return getBooleanProperty("isCaptchaQwertyKeybordable");
	}
	
	@Override
	public boolean isExtCaptchable() {
		return getBooleanProperty("isExtCaptchable");
	}
	
	@Override
	public boolean isSendableWOCaptcha() {
		return getBooleanProperty("isSendableWOCaptcha");
	}
	
	@Override
	public String getOperatorName(int ind) {
		return "";
	}

}
