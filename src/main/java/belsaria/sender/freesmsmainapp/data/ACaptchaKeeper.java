package belsaria.sender.freesmsmainapp.data;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

/**
 * Fetches captchas through each operator's ACaptchaUtils and keeps the last one per operator
 * index. init fills both arrays, one slot per operator.
 */
public abstract class ACaptchaKeeper {

	protected ACaptchaUtils[] captchaUtils;
	protected Captcha[] captchas;

	public ACaptchaKeeper(AMainActivity context) {
		// init runs inside this constructor, before any field of the subclass is initialised, so
		// init must not rely on them.
		init(context);
	}

	protected abstract void init(AMainActivity context);

	/**
	 * Blocks on the network, so it is called off the UI thread. Returns null when no captcha
	 * could be had.
	 */
	public Captcha getCaptcha(Integer operatorIndex) {
		// The stored captcha is replaced even when the new one is null. The index must be a valid
		// slot and must not be null.
		captchas[operatorIndex] = captchaUtils[operatorIndex].getCaptcha();
		return captchas[operatorIndex];
	}
}
