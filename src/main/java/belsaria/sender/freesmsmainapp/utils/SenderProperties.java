/*
 * App-wide settings read from the raw resource R.raw.app through PropertiesUtils, plus three fixed
 * flags that the resource cannot change.
 */
package belsaria.sender.freesmsmainapp.utils;

import android.content.Context;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.oper.x.PropertiesUtils;

public class SenderProperties extends PropertiesUtils {
	
	public static final Boolean sendWithoutCaptcha = false;
	public static final Boolean showAds = true;
	public static final Boolean saveSolvedCaptchas = false;
	
	public SenderProperties(Context context) {
		super(context);
	}

	public Integer getDefaultOpCodesIndex() {
		// A missing or non-numeric appDefaultOperatorCode gives 0.
		return getIntProperty("appDefaultOperatorCode");
	}
	
	public Boolean isMuslim() {
		// A missing key gives false.
		return getBooleanProperty("isMuslim");
	}
	
	public Boolean requiresToChooseLang() {
		return getBooleanProperty("requiresToChooseLang");
	}

	@Override
	protected int getResourcesInputStreamId() {
		return R.raw.app;
	}
	
}
