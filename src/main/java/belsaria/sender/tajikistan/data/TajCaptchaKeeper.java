/*
 * Gives the shared captcha keeper one captcha helper per Tajik operator and a matching array of
 * captcha slots.
 */
package belsaria.sender.tajikistan.data;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.ACaptchaKeeper;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;
import belsaria.sender.tajikistan.oper.tj.beeline.BeeLineTjCaptchaUtils;
import belsaria.sender.tajikistan.oper.tj.megafon.MegafonTjCaptchaUtils;
import belsaria.sender.tajikistan.oper.tj.tcell.TcellTjCaptchaUtils;

public class TajCaptchaKeeper extends ACaptchaKeeper {

	public TajCaptchaKeeper(AMainActivity context) {
		super(context);
	}

	@Override
	protected void init(AMainActivity context) {
		// Array positions 0, 1 and 2 match the BEELINE_TJ, MEGAFON_TJ and TCELL_TJ indices in
		// ASenderTj.OPERATOR.
		captchaUtils = new ACaptchaUtils[] { new BeeLineTjCaptchaUtils(context), new MegafonTjCaptchaUtils(context), new TcellTjCaptchaUtils(context) };//number_of_opers
		// The length must equal the helper count, one slot per operator.
		captchas = new Captcha[3];//number_of_opers
	}

}
