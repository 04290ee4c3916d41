/*
 * Empty MegaFon failure screen; everything is inherited from SendResultActivity.
 */
package belsaria.sender.tajikistan.activity.stub;

import belsaria.sender.freesmsmainapp.activity.stub.SendResultActivity;

public class MegafonTjSendResultFail extends SendResultActivity {
	
}
