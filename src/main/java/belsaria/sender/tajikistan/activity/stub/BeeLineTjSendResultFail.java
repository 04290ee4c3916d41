/*
 * Empty BeeLine failure screen, returned new by BeeLineTjSender.getSendResultFail.
 */
package belsaria.sender.tajikistan.activity.stub;

import belsaria.sender.freesmsmainapp.activity.stub.SendResultActivity;

public class BeeLineTjSendResultFail extends SendResultActivity {
	
}
