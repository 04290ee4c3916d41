/*
 * Feeds handwritten page bodies straight to each operator's AUtils.analyzeResponse and checks the
 * summary it returns. This covers answers the sites run by OperatorSites never give. analyze wraps
 * the page as a UTF-8 stream and passes false as the second argument. The last test also checks
 * the length of the captcha URL the third operator's class returns for a null argument.
 */
package belsaria.sender.tajikistan.oper.tj;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.tajikistan.oper.tj.beeline.BeeLineTjUtils;
import belsaria.sender.tajikistan.oper.tj.megafon.MegafonTjUtils;
import belsaria.sender.tajikistan.oper.tj.tcell.TcellTjUtils;

/** The answers of the operators' pages that the sends through the stand-in don't give. */
@RunWith(RobolectricTestRunner.class)
public class OperatorAnswersTest {

	/**
	 * Each utils class is built from the Robolectric application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static String analyze(AUtils utils, String page) throws IOException {
		// UTF-8 matches the encoding the Cyrillic texts were turned into bytes with.
		return utils.analyzeResponse(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)), false);
	}

	@Test
	public void beeLineAnswers() throws IOException {
		BeeLineTjUtils utils = new BeeLineTjUtils(context);
		// An smsid input counts as sent with no operator text, bold text as sent and italic text
		// as not sent, each quoted after the answer prefix; any other page gives an unknown
		// result.
		assertEquals("Message sent", analyze(utils, "<p>\n<input name=\"smsid\" value=\"5\" onload=\"checkstatus()\">\n"));
		assertEquals("Message sent\r\nOperator's answer:\r\nСообщение поставлено в очередь",
				analyze(utils, "<b>Сообщение поставлено в очередь</b> Обновить\n"));
		assertEquals("Message not sent\r\nOperator's answer:\r\nПревышен лимит на сегодня", analyze(utils, "<i>Превышен лимит на сегодня</i>\n"));
		assertEquals("Send result unknown", analyze(utils, "<html>Service unavailable</html>\n"));
	}

	@Test
	public void megafonWithoutItsTextOrAFilledNumberIsNotSent() throws IOException {
		MegafonTjUtils utils = new MegafonTjUtils(context);
		// An empty value in the txtMSSDN field means not sent; without a value attribute the
		// span's text is read as a sent answer.
		assertEquals("Message not sent", analyze(utils, "<input name=\"txtMSSDN\" type=\"text\" value=\"\" />\n"));
		// an empty number field without a value attribute is no failure either
		assertEquals("Message sent\r\nOperator's answer:\r\nСообщение отправлено",
				analyze(utils, "<input name=\"txtMSSDN\" type=\"text\" />\n<span>Сообщение отправлено</span>\n"));
	}

	@Test
	public void tcellAnswerWithoutItsTextsIsUnknownAndItsCodeIsMadeHere() throws IOException {
		TcellTjUtils utils = new TcellTjUtils(context);
		// A text that is not among this site's answers gives "Send result unknown".
		assertEquals("Send result unknown", analyze(utils, "<p>Ошибка: заполните все поля формы.</p>\n"));
		// With a null argument getUrl returns a string of 18 characters.
		String code = utils.getCaptchaUrlAndDeText(null).getUrl();
		assertEquals(18, code.length());
	}
}
