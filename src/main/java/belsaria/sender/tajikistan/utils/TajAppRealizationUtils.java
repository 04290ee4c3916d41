/*
 * Chooses the sender properties object for a mobile operator from its index. Three known operators
 * get a new sender built with the context stored at construction, and any other index falls back
 * to the parent's default properties. A new sender is created on each call.
 */
package belsaria.sender.tajikistan.utils;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.x.IOperatorProperties;
import belsaria.sender.freesmsmainapp.utils.AAppRealizationUtils;
import belsaria.sender.tajikistan.oper.tj.ASenderTj;
import belsaria.sender.tajikistan.oper.tj.beeline.BeeLineTjSender;
import belsaria.sender.tajikistan.oper.tj.megafon.MegafonTjSender;
import belsaria.sender.tajikistan.oper.tj.tcell.TcellTjSender;

public class TajAppRealizationUtils extends AAppRealizationUtils {
	private Context context;

	public TajAppRealizationUtils(Context context) {
		this.context = context;
	}

	@Override
	public IOperatorProperties getOperatorProperties(Integer operatorIndex) {
		IOperatorProperties sender;
		if (ASenderTj.OPERATOR.BEELINE_TJ.equalsByIndex(operatorIndex)) {
			sender = new BeeLineTjSender(context);
		} else if (ASenderTj.OPERATOR.MEGAFON_TJ.equalsByIndex(operatorIndex)) {
			sender = new MegafonTjSender(context);
		} else if (ASenderTj.OPERATOR.TCELL_TJ.equalsByIndex(operatorIndex)) {
			sender = new TcellTjSender(context);
		} else {
			// Indexes matching none of the three operators get the inherited default rather than
			// null.
			sender = super.getDefaultOperatorProperties();
		}
		return sender;
	}
}
