package belsaria.sender.freesmsmainapp;

/**
 * Some constants, for example sms strings
 * 
 */

public class Constants {
	
	/**
	 * Line separator for composed text: carriage return then line feed, on every platform.
	 */
	public static final String NEW_LINE = "\r\n";
}
