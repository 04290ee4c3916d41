/*
 * Empty BeeLine success screen, returned new by BeeLineTjSender.getSendResultOk.
 */
package belsaria.sender.tajikistan.activity.stub;

import belsaria.sender.freesmsmainapp.activity.stub.SendResultActivity;

public class BeeLineTjSendResultOk extends SendResultActivity {
	
}
