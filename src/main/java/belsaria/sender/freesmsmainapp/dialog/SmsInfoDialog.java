/*
 * Builds a dialog on the captcha dialog layout, titled with the SMS info string, whose OK button
 * only dismisses it.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

public class SmsInfoDialog extends Dialog
{
    Button okButton;
    AMainActivity context;

	public SmsInfoDialog (AMainActivity context, final SMSDataKeeper smsDataKeeper)
	{
		super(context);

        this.context = context;

        setContentView(R.layout.captcha_dialog);
		final Resources resources = context.getResources();
		setTitle(resources.getString(R.string.smsinfo_dialog_title));

        // The id belongs to the captcha layout set above, so that layout must contain it or the
        // listener call fails on a null button.
        okButton = (Button) findViewById(R.id.okButtonIdCaptcha);
        okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SmsInfoDialog.this.dismiss();
			}
		});
	}
	
	

}
