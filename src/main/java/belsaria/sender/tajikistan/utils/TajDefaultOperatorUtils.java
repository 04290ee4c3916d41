/*
 * Maps a numeric network code to one of three operators, or to null when the code is not listed.
 */
package belsaria.sender.tajikistan.utils;

import belsaria.sender.freesmsmainapp.oper.x.Operatorable;
import belsaria.sender.freesmsmainapp.utils.IDefaultOperatorUtils;
import belsaria.sender.tajikistan.oper.tj.ASenderTj.OPERATOR;

public class TajDefaultOperatorUtils implements IDefaultOperatorUtils {

	@Override
	@Deprecated
	public Operatorable whichOperator(Object condition) {
		// The condition must be an array whose first two elements are Integers (code, then first
		// digit); any other shape fails with a cast or index exception.
		Object[] conds = (Object[]) condition;
		return whichOperator((Integer) conds[0], (Integer) conds[1]);
	}

	public OPERATOR whichOperator(int code, int firstDigit) {
		OPERATOR operator = null;
		// Several codes share an operator: 92, 93 and 50 all give TCELL_TJ. An unlisted code such
		// as 95 returns null.
		switch (code) {
			case 91: operator = OPERATOR.BEELINE_TJ; break;
			case 92: operator = OPERATOR.TCELL_TJ; break;
			case 93: operator = OPERATOR.TCELL_TJ; break;
			case 90: operator = OPERATOR.MEGAFON_TJ; break;
			case 50: operator = OPERATOR.TCELL_TJ; break;
		}
		return operator;
	}
}
