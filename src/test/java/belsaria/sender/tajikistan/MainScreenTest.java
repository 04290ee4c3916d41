package belsaria.sender.tajikistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import belsaria.sender.tajikistan.activity.TajikistanMainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startShowsMainScreenAndAsksLanguageOnce() {
		ActivityController<TajikistanMainActivity> controller = Robolectric.buildActivity(TajikistanMainActivity.class).setup();
		TajikistanMainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("+992", ((TextView) activity.findViewById(R.id.numberPrefix)).getText().toString());
		Spinner codes = (Spinner) activity.findViewById(R.id.operatorCodes);
		assertEquals("91", codes.getSelectedItem().toString());
		Spinner operators = (Spinner) activity.findViewById(R.id.operators);
		assertEquals(3, operators.getCount());
		assertNotNull(activity.findViewById(android.R.id.list));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView langs = (ListView) dialog.findViewById(R.id.lang_list);
		shadowOf(langs).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
