package belsaria.sender.tajikistan;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;

public class SendTest extends AppTest {

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void sendsThroughMegafon() throws Exception {
		Dialog result = send("90", "1234567", "Привет", null);
		assertEquals(1, selectedOperator());
		assertEquals("Message sent", text(result, R.id.resultDialogInfo));
		assertEquals("Operator's answer:\r\nСообщение отправлено", text(result, R.id.resultDialogExtraInfo));
	}
}
