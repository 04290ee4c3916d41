/*
 * Extends the shared send task by creating the sender for the chosen Tajik operator from its
 * index.
 */
package belsaria.sender.tajikistan.oper.tj;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.x.ASendSMSTask;
import belsaria.sender.tajikistan.oper.tj.beeline.BeeLineTjSender;
import belsaria.sender.tajikistan.oper.tj.megafon.MegafonTjSender;
import belsaria.sender.tajikistan.oper.tj.tcell.TcellTjSender;

public class TajSendSMSTask extends ASendSMSTask {

	public TajSendSMSTask(Integer operatorIndex, String operatorCode, String number, String smsText,
			AMainActivity context, Captcha captcha) {
		super(operatorIndex, operatorCode, number, smsText, context, captcha);
	}
	
	@Override
	protected void init(Integer operatorIndex) {
		// Index 0, 1 or 2 selects BeeLine, MegaFon or Tcell. Any other value, including null,
		// matches no branch and leaves sender unassigned here.
		if (ASenderTj.OPERATOR.BEELINE_TJ.equalsByIndex(operatorIndex)) {
			sender = new BeeLineTjSender(context);
		} else if (ASenderTj.OPERATOR.MEGAFON_TJ.equalsByIndex(operatorIndex)) {
			sender = new MegafonTjSender(context);
		} else if (ASenderTj.OPERATOR.TCELL_TJ.equalsByIndex(operatorIndex)) {
			sender = new TcellTjSender(context);
		}
	}

}
