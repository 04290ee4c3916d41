/*
 * Empty MegaFon success screen; everything is inherited from SendResultActivity.
 */
package belsaria.sender.tajikistan.activity.stub;

import belsaria.sender.freesmsmainapp.activity.stub.SendResultActivity;

public class MegafonTjSendResultOk extends SendResultActivity {
	
}
