/*
 * Enables or disables an ImageButton from a correctness flag and tints it dark gray when enabled,
 * lighter gray when disabled; the instance method applies this to the button given at
 * construction.
 */
package belsaria.sender.freesmsmainapp.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageButton;

public class CorrectnessListener {
	
	private ImageButton button;
	
	public CorrectnessListener(ImageButton but) {
		button = but;
	}
	
	public void onCorrectnessChanged(Boolean correct) {
		onCorrectnessChanged(button, correct);
	}
	
	public static void onCorrectnessChanged(ImageButton buttonStatic, Boolean correct) {
		// correct is unboxed here, so a null value throws NullPointerException.
		buttonStatic.setEnabled(correct);
		buttonStatic.setClickable(correct);
		if (correct) {
			buttonStatic.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
		} else {
			buttonStatic.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		}
	}

}
