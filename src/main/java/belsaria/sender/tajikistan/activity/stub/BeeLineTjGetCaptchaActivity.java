/*
 * Empty BeeLine captcha screen; BeeLineTjSender.getGetCaptchaActivity returns new instances of it.
 */
package belsaria.sender.tajikistan.activity.stub;

import belsaria.sender.freesmsmainapp.activity.stub.GetCaptchaActivity;

public class BeeLineTjGetCaptchaActivity extends GetCaptchaActivity {

}
