/*
 * Empty Activity subclass that adds no fields, methods or behavior.
 */
package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;

public class FullVersionActivityForHybrid extends Activity {

}
