/*
 * Base for choosing IOperatorProperties by index: subclasses implement getOperatorProperties, and
 * getDefaultOperatorProperties gives a fallback.
 */
package belsaria.sender.freesmsmainapp.utils;

import android.app.Activity;

import belsaria.sender.freesmsmainapp.oper.x.IOperatorProperties;
import belsaria.sender.freesmsmainapp.oper.x.OperatorProperties;

public abstract class AAppRealizationUtils {
	
	public AAppRealizationUtils() { }
	
	protected IOperatorProperties getDefaultOperatorProperties() {
		// Built with the no-argument constructor, so no resource is opened and resource id 0 is
		// never used. Every getter returns its fallback, and the activity getters return null.
		return new OperatorProperties() {
			@Override
			protected int getResourcesInputStreamId() {
				return 0;
			}

			@Override
			public Activity getGetCaptchaActivity() {
				return null;
			}

			@Override
			public Activity getSendResultOk() {
				return null;
			}

			@Override
			public Activity getSendResultFail() {
				return null;
			}
		};
	}
	
	public abstract IOperatorProperties getOperatorProperties(Integer index);

}
