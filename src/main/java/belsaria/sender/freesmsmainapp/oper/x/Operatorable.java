/*
 * Exposes a single Integer index through getIndex.
 */
package belsaria.sender.freesmsmainapp.oper.x;

public interface Operatorable {
	
	Integer getIndex();

}
