/*
 * Shows a full-screen dialog whose web view loads an HTML help page from the app assets, choosing
 * the asset folder from the activity's locale and falling back to the "en" folder.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.webkit.WebView;

import java.util.Locale;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class ManualDialog extends Dialog
{
	public ManualDialog (AMainActivity context)
	{
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		
		setContentView(R.layout.manual_dialog);
		final Resources resources = context.getResources();
		setTitle(resources.getString(R.string.manual_dialog_title));
		
		Locale currentLocale = context.getLocale();
		String helpLocale = "en";
		if (currentLocale != null)
		{
			// Only the first two characters of the locale string are kept, so "ru_RU" becomes
			// "ru"; "uz" is then served from the "ru" pages, and only "ru", "by" and "uk" replace
			// the "en" default.
			String locStr = currentLocale.toString();
			
			if (locStr.length() >2)
			{
				locStr = locStr.substring(0, 2);
			}
			
			if ("uz".equals(locStr))
			{
				locStr = "ru";
			}

			if ("ru".equals(locStr) || "by".equals(locStr) || "uk".equals(locStr))
			{
				helpLocale = locStr;
			}
			else if ("default".equals(locStr))
			{
				helpLocale = "ru";
			}
		}
		
		// If the view is missing or the load throws, the error is logged as a warning and an
		// event, and the dialog still opens.
		try 
		{	
			WebView webview = (WebView) findViewById(R.id.webviewHelp);
			webview.getSettings().setDefaultTextEncodingName("UTF-8");
		    webview.loadUrl("file:///android_asset/man/" + helpLocale + "/index.htm");
		}
		catch(Exception e)
		{
			ExceptionsUtils.handleWarning(e);
			ExceptionsUtils.handleEvent("handled_exceptions", "ManualDialog.WebView", "handled");
		}
	}
}
