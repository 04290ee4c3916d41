/*
 * Shows a result message split over two text views, with an OK button that only dismisses the
 * dialog. The constructor builds the layout and button, and createDialog must be called afterwards
 * to fill in the text.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import belsaria.sender.freesmsmainapp.R;

public class ResultDialog extends Dialog
{
	private String result;
	
	public ResultDialog (Context context, String result)
	{
		super(context);
		
		this.result = result;
		
		setContentView(R.layout.result_dialog);
		final Resources resources = context.getResources();
		setTitle(resources.getString(R.string.result));
		
		Button okButton = (Button) findViewById(R.id.resultDialogOkButtonId);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ResultDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Splits the result at the first "\r\n": for example, "Sent\r\nId 5" puts "Sent" in the info
	 * view and "Id 5" in the extra view. With no CRLF, or one at index 0, the whole string goes to
	 * info and extra is empty. A null result leaves both views as the layout defines them. Returns
	 * this, so it can be chained with show().
	 */
	public Dialog createDialog()
	{
		if (this.result != null)
		{
			final String newLine = "\r\n";
			int newLineIndex = this.result.indexOf(newLine);
			
			String tmpResultDialogInfo, tmpResultDialogExtraInfo="";
			
			if (newLineIndex>0)
			{
				tmpResultDialogInfo = this.result.substring(0, newLineIndex);
				tmpResultDialogExtraInfo = this.result.substring(newLineIndex+newLine.length());
			}
			else
			{
				tmpResultDialogInfo = this.result;
			}
			
			TextView resultDialogInfo = (TextView) findViewById(R.id.resultDialogInfo);
			TextView resultDialogExtraInfo = (TextView) findViewById(R.id.resultDialogExtraInfo);
			
			resultDialogInfo.setText(tmpResultDialogInfo);
			resultDialogExtraInfo.setText(tmpResultDialogExtraInfo);
		}
		
		return this;
	}
}
