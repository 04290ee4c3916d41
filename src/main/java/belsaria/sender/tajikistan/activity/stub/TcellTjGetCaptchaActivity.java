/*
 * Empty Tcell captcha screen; everything is inherited from GetCaptchaActivity.
 */
package belsaria.sender.tajikistan.activity.stub;

import belsaria.sender.freesmsmainapp.activity.stub.GetCaptchaActivity;

public class TcellTjGetCaptchaActivity extends GetCaptchaActivity {

}
