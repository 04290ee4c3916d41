/*
 * Loads a java.util.Properties from the Android raw resource whose id a subclass returns, then
 * reads typed values by key. A missing resource or a read error is only logged, which leaves the
 * properties empty so every getter falls back to its default.
 */
package belsaria.sender.freesmsmainapp.oper.x;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class PropertiesUtils {
	
	protected Properties properties;
	
	public PropertiesUtils(Context context) {		
		Resources resources = context.getResources();
		// getResourcesInputStreamId is called here, during the superclass constructor, so it runs
		// before subclass fields are initialized.
		loadOperatorProperties(resources);
	}
	
	public PropertiesUtils() {
		properties = new Properties();
	}
	
	protected void loadOperatorProperties(Resources resources) {
		properties = new Properties();
		try (InputStream rawResource = resources.openRawResource(getResourcesInputStreamId())) {
			properties.load(rawResource);
		} catch (Resources.NotFoundException e) {
			Log.d("", "Did not find raw resource: " + e);
		} catch (IOException e) {
			Log.d("", "Failed to open microlog property file");
		}
	}
	
	protected boolean getBooleanProperty(String key) {
		String boolStr = properties.getProperty(key);
		// parseBoolean gives true only for "true" in any letter case; null or any other text gives
		// false.
		return Boolean.parseBoolean(boolStr);
	}
	
	protected int getIntProperty(String key) {
		return getIntProperty(key, 0); 
	}
	
	protected int getIntProperty(String key, int defaultValue) {
		String intStr = properties.getProperty(key);
		if (intStr != null) {
			try {
				// A non-numeric value such as "abc" keeps defaultValue.
				defaultValue = Integer.parseInt(intStr);
			} catch(NumberFormatException nfe) {}
		}
		return defaultValue;
	}
	
	protected abstract int getResourcesInputStreamId();

}
