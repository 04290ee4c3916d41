/*
 * Maps an arbitrary input object to an Operatorable through whichOperator.
 */
package belsaria.sender.freesmsmainapp.utils;

import belsaria.sender.freesmsmainapp.oper.x.Operatorable;

public interface IDefaultOperatorUtils {
	
	public Operatorable whichOperator(Object in);

}
