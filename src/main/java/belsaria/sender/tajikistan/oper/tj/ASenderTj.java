/*
 * Base for the Tajik operator senders. Its OPERATOR enum fixes each operator's index (BeeLine 0,
 * MegaFon 1, Tcell 2), which is shared by the send task and the captcha keeper.
 */
package belsaria.sender.tajikistan.oper.tj;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.ASender;
import belsaria.sender.freesmsmainapp.oper.x.Operatorable;

public abstract class ASenderTj extends ASender {
	
	public ASenderTj(Context context) {
		super(context);
	}
	
	public enum OPERATOR implements Operatorable {
		BEELINE_TJ(0), MEGAFON_TJ(1), TCELL_TJ(2);
		private Integer index;
		private OPERATOR(Integer index) {this.index = index;}
		@Override public Integer getIndex() {return index;}
		/**
		 * Uses Integer.equals, so a null argument gives false rather than throwing.
		 */
		public boolean equalsByIndex(Integer index) {return this.index.equals(index);}
		/**
		 * @return <b>null</b> if Operator is not found with concrete <code>operatorIndex</code> */
		public static OPERATOR getOperator(Integer operatorIndex) {
			for (OPERATOR x : OPERATOR.values()) {
				if (x.equalsByIndex(operatorIndex)) return x;
			}
			return null;
		}};

	@Override
	public String getOperatorName(int operatorIndex) {
		OPERATOR o = OPERATOR.getOperator(operatorIndex);
		// Unknown indices give an empty string, and known ones give the constant's name; for
		// example, 2 gives "TCELL_TJ".
		return o == null ? "" : o.toString();
	}

}
