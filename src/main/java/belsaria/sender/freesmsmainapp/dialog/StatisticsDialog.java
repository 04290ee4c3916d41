/*
 * Displays statistics read through StatisticsDAO: sent SMS and solved-versus-total captchas,
 * listed per operator with overall totals. The constructor loads the layout, fills it with
 * initContent and wires two buttons. OK dismisses the dialog. Clear asks for confirmation, then
 * wipes the stored data and runs initContent again, so the same views show the emptied figures.
 * Each initContent call reads fresh cursors and closes them once the text is built.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class StatisticsDialog extends Dialog
{
	private Button okButton;
	private Button statClearButton;

    /**
     * Used for resources and the DAO in initContent, and by the clear handler to build the
     * confirmation dialog.
     */
    private Context context;
	
	public StatisticsDialog (Context context)
	{
		super(context);

        this.context = context;

		setContentView(R.layout.statistics_dialog);
		final Resources resources = context.getResources();
		setTitle(resources.getString(R.string.statistics_dialog_title));

		initContent();

		okButton = (Button) findViewById(R.id.statOkButtonId);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				StatisticsDialog.this.dismiss();				
			}
		});
		
		statClearButton = (Button) findViewById(R.id.statClearButtonId);
		statClearButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{ 
				final Context refContext = context;
				final Resources rs = refContext.getResources();
				new AlertDialog.Builder(refContext)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(rs.getString(R.string.stat_clear_but))
				.setMessage(rs.getString(R.string.really_clear_stats))
				.setPositiveButton(rs.getString(R.string.OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// After clearing, initContent rebuilds every text view, so the open dialog
						// shows the empty tables without being reopened.
						StatisticsDAO statDAO = StatisticsDAO.getInstance(refContext);
						statDAO.clearStatisticsData();
						initContent();
					}

				})
				.setNegativeButton(rs.getString(R.string.Cancel), null)
				.show();
			}
		});

	}
	
	
	
	/**
	 * Заполняет диалог статистикой: сколько смс было отправлено через приложение
	 * всего и с распределением по операторам, а также количество решенных
	 * и нерешенных капч с указанием операторов. */
	private void initContent()
	{
		TextView totalSmsCounter = (TextView) findViewById(R.id.statTotalSmsCounter);
		TextView sentByCounter = (TextView) findViewById(R.id.statSentByCounter);

		TextView totalCaptchasCounter = (TextView) findViewById(R.id.statTotalCaptchasTVAndCounter);
		TextView captchasByCounter = (TextView) findViewById(R.id.statCaptchasByCounter);
		
		StatisticsDAO statDao = StatisticsDAO.getInstance(context);

		Cursor c = statDao.readSmsSentData();
		
		Cursor cCaptcha = statDao.readCaptchasData();

		int allOperatorsSmsCounter = 0;
		StringBuilder smsDataResults = new StringBuilder();
		StringBuilder captchaResults = new StringBuilder();
		
		int operatorId, updCounter; 		
		
		String[] operatorsCanonicalNames = context.getResources().getStringArray(R.array.operatorsCanonicalNames);
		
		if (c != null)
		{
			if (c.moveToFirst())
			{
				do
				{
					// operator_id indexes operatorsCanonicalNames; an id at or past the array's
					// end is shown with the "unknown" string.
					operatorId = c.getInt(c.getColumnIndex("operator_id"));
					
					updCounter = c.getInt(c.getColumnIndex("updated"));
					
					String currentOperatorName;
					
					if (operatorsCanonicalNames.length<=operatorId)
					{
						currentOperatorName = context.getResources().getString(R.string.unknown); 
					}
					else
					{					
						currentOperatorName = operatorsCanonicalNames[operatorId];
					}

					// Rows are joined with newlines but not after the last one, so counts of 3 and
					// 2 give "\tA - 3;\n\tB - 2;" and a total of 5.
					smsDataResults.append("	").append(currentOperatorName).append(" - ").append(updCounter).append(";");
					if (!c.isLast())
					{
						smsDataResults.append("\n");
					}
					allOperatorsSmsCounter = allOperatorsSmsCounter + updCounter;
				}
				while (c.moveToNext());
			}			
		}
		
		totalSmsCounter.setText(String.valueOf(allOperatorsSmsCounter));
		
		// With no rows, the view shows "0" rather than staying blank.
		if (smsDataResults.length() == 0)
		{
			smsDataResults.append("0");
		}
		
		sentByCounter.setText(smsDataResults);
		
		double percent = 0;
		int allResolved = 0, allFailed = 0;
		
		if (cCaptcha != null)
		{
			if (cCaptcha.moveToFirst())
			{
				do
				{				
					operatorId = cCaptcha.getInt(cCaptcha.getColumnIndex("operator_id"));

					int resolved = cCaptcha.getInt(cCaptcha.getColumnIndex("resolved"));
					int failed = cCaptcha.getInt(cCaptcha.getColumnIndex("failed"));
					
					String currentOperatorName;	

					if (operatorsCanonicalNames.length<=operatorId)
					{
						currentOperatorName = context.getResources().getString(R.string.unknown); 
					}
					else
					{					
						currentOperatorName = operatorsCanonicalNames[operatorId];
					}
					
					String captchasSharePercent;

					// The share is resolved*100/(resolved+failed), rounded to two decimals: 2
					// resolved and 1 failed give 66.666…, then round(6666.6…) = 6667, so 66.67.
					// Zero in both counts skips the division and shows a fixed "0.00%". Double
					// formatting prints 50 as "50.0".
					if (resolved!=0 || failed!=0)
					{
						double share = (resolved*100+0.00d)/(resolved+failed);
						share = Math.round(share*100)/100.0d;
						captchasSharePercent = " ("+share+"%)";
					}
					else
					{
						captchasSharePercent = " (0.00%)";
					}
					
					// Unlike the SMS rows, every captcha row ends with ";\n", including the last
					// one.
					captchaResults.append("	").append(currentOperatorName).append(" - ").
					append(resolved).append(" / ").append(resolved+failed).append(captchasSharePercent).append(";\n");
					
					allResolved = allResolved + resolved;
					allFailed = allFailed + failed;
					
				}
				while (cCaptcha.moveToNext());
			}	
		}
		
		// When nothing was resolved or failed, the overall percentage is left out entirely. For
		// example, 3 resolved and 1 failed give "3 / 4 (75.0%)".
		boolean denyPercent = allResolved==0 && allFailed==0; 
		
		if (!denyPercent)
		{
			percent = (allResolved*100+0.00d)/(allResolved+allFailed);	
			percent = Math.round(percent*100)/100.0d;
		}
		
		CharSequence totalCaptchasCounterText = allResolved+" / "+(allResolved+allFailed)+(denyPercent ? "" : (" ("+percent+"%)"));
		
		String fieldTitle = context.getResources().getString(R.string.stat_total_captchas);
		
		Spannable spannable = new SpannableString(fieldTitle+totalCaptchasCounterText);
		
        // Only the title part, from 0 up to its length, is bold; the counts that follow keep the
        // normal style.
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fieldTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
		totalCaptchasCounter.setText(spannable);
		
		if (captchaResults.length() == 0)
		{
			captchaResults.append("0");
		}
		
		captchasByCounter.setText(captchaResults);
		
		// Both cursors are closed only after all text is built, and an error while closing is
		// reported rather than thrown.
		try
		{
			if (c!=null && !c.isClosed())
			{
				c.close();
			}
			
			if (cCaptcha!=null && !cCaptcha.isClosed())
			{
				cCaptcha.close();
			}
		}
		catch (Exception e)
		{
			ExceptionsUtils.handleException(e);
		}
	}
}
