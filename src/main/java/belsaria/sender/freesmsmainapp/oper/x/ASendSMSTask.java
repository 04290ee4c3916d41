/*
 * Runnable that sends one SMS through an ASender and passes the SendExecutionResult to
 * AMainActivity.inCaseOfSendResultGot. The constructor stores the inputs and then calls the
 * subclass hook init with the operator index. init must assign sender, because run calls it
 * directly.
 */
package belsaria.sender.freesmsmainapp.oper.x;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.oper.ASender;

public abstract class ASendSMSTask implements Runnable {
	
	protected AMainActivity context;
	protected ASender sender;
	protected String sms;
	protected String operatorCode;
	protected String number;
	protected  Captcha captcha;
	
	public ASendSMSTask(Integer operatorIndex, String iOperatorCode, String iNumber, String iSms, 
			AMainActivity con, Captcha cap) {
		operatorCode = iOperatorCode;
		number = iNumber;
		sms = iSms;
		captcha = cap;
		context = con;
		// init runs inside this superclass constructor, so it runs before any subclass field
		// initializers or constructor body.
		init(operatorIndex);
	}

	@Override
	public void run() {
		SendExecutionResult res = sender.sendSMS(operatorCode, number, sms, captcha);
		context.inCaseOfSendResultGot(res);
	}
	
	protected abstract void init(Integer operatorIndex);

}
