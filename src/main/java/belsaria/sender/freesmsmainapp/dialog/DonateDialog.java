/*
 * A full-screen dialog that shows a bundled HTML page from assets/donate/<lang>/index.htm in a
 * WebView. The language comes from the first two characters of the activity's locale. Only "ru",
 * "by" and "uk" get their own folder, and "uz" is mapped to "ru". Any other locale, or a null one,
 * uses "en". A WebView failure is logged as a warning and an event, and the dialog stays open
 * without the page.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.Dialog;
import android.webkit.WebView;

import java.util.Locale;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class DonateDialog extends Dialog {

	public DonateDialog(AMainActivity context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.manual_dialog);
		setTitle(context.getResources().getString(R.string.manual_dialog_title));

		String path = "en";
		Locale locale = context.getLocale();
		if (locale != null) {
			String localeStr = locale.toString();
			// Turns a locale such as "ru_RU" into "ru", so only the language part is compared.
			if (localeStr.length() > 2) {
				localeStr = localeStr.substring(0, 2);
			}
			if ("uz".equals(localeStr)) {
				localeStr = "ru";
			}

			if ("ru".equals(localeStr) || "by".equals(localeStr) || "uk".equals(localeStr)) {
				path = localeStr;
			} else if ("default".equals(localeStr)) {
				path = "en";
			}
		}

		try {
			WebView webview = (WebView) findViewById(R.id.webviewHelp);
			webview.getSettings().setDefaultTextEncodingName("UTF-8");
			webview.loadUrl("file:///android_asset/donate/" + path + "/index.htm");
		} catch (Exception e) {

			ExceptionsUtils.handleWarning(e);
			ExceptionsUtils.handleEvent("handled_exceptions", "DonateDialog.WebView", "handled");
		}
	}
}
