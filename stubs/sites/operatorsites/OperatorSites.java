/*
 * Stand-in for the operators' web SMS forms (mobile.beeline.tj, websms.megafon.tj, www.tcell.tj),
 * which can't be reached from here. One HTTP server answers for all three hosts by the Host header:
 * a session cookie, each form page, a PNG captcha with a random code kept per session (and printed
 * here, so a person trying the app can type it), and a send answer in the shape each operator's
 * Utils class reads. The host names reach it through a hosts file given to the JVM
 * (-Djdk.net.hosts.file=stubs/sites/hosts).
 */
package operatorsites;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class OperatorSites implements Runnable {

	private static final String COOKIE = "SID";
	private static final String DIGITS = "0123456789";
	private static final String LETTERS = "abcdefghkmnprstuvwxyz";
	private static ServerSocket server;
	/** The code of the captcha served last, for the tests that play the user. */
	public static volatile String lastCode;
	/** The text of the message delivered last, as the site read it from the form. */
	public static volatile String lastMessage;

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	private final Socket socket;
	private final Map<String, String> headers = new HashMap<String, String>();
	private String setCookie = "";

	private OperatorSites(Socket socket) {
		this.socket = socket;
	}

	private static class Session {
		String code;
		String viewState;
		String eventValidation;
	}

	/** Starts the server once per JVM, on 127.0.0.1. */
	public static synchronized void start(int port) throws IOException {
		if (server == null) {
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			Thread acceptor = new Thread() {
				@Override
				public void run() {
					while (true) {
						try {
							new Thread(new OperatorSites(server.accept())).start();
						} catch (IOException e) {
							return;
						}
					}
				}
			};
			acceptor.setDaemon(true);
			acceptor.start();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Operator sites stand-in on 127.0.0.1:" + port);
	}

	/** One request a connection: the request line, the headers, a Content-Length body. */
	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
				String[] header = line.split(":", 2);
				headers.put(header[0].trim().toLowerCase(), header[1].trim());
			}
			if (headers.containsKey("expect")) {
				socket.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			byte[] body = new byte[Integer.parseInt(headers.containsKey("content-length") ? headers.get("content-length") : "0")];
			in.readFully(body);
			String page = String.valueOf(headers.get("host")).replaceAll(":\\d+$", "") + requestLine[1].replaceAll("\\?.*", "");
			handle(page, form(new String(body, StandardCharsets.ISO_8859_1)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(DataInputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("ISO-8859-1");
	}

	private void handle(String page, Map<String, String> form) throws IOException {
		String host = page.substring(0, page.indexOf('/'));
		Session session = session();
		if (page.equals("mobile.beeline.tj/ru/main/sms/mamimg.aspx")) {
			captchaImage(session, host, DIGITS);
		} else if (page.equals("mobile.beeline.tj/ru/main/sms/send.wbp")) {
			beeLineSend(session, form);
		} else if (page.equals("websms.megafon.tj/")) {
			megafonPage(session);
		} else if (page.equals("websms.megafon.tj/CaptchaImage.aspx")) {
			captchaImage(session, host, DIGITS);
		} else if (page.equals("websms.megafon.tj/default.aspx")) {
			megafonSend(session, form);
		} else if (page.equals("www.tcell.tj/sendsms/send.php")) {
			send("text/html; charset=UTF-8", tcellForm().getBytes(StandardCharsets.UTF_8));
		} else if (page.equals("www.tcell.tj/sendsms/captcha.php")) {
			captchaImage(session, host, LETTERS);
		} else if (page.equals("www.tcell.tj/sendsms/sms.php")) {
			tcellSend(session, form);
		} else {
			send("text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
		}
	}

	/** The request's session, or a new one with its cookie when it brings none that is known. */
	private Session session() {
		String cookies = headers.get("cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(COOKIE) && sessions.containsKey(pair[1])) {
					return sessions.get(pair[1]);
				}
			}
		}
		String id = randomText(DIGITS + LETTERS, 16);
		Session session = new Session();
		sessions.put(id, session);
		setCookie = "Set-Cookie: " + COOKIE + "=" + id + "; path=/\r\n";
		return session;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
			}
		}
		return form;
	}

	private String randomText(String alphabet, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return text.toString();
	}

	/** A new code for the session, as a PNG. */
	private void captchaImage(Session session, String host, String alphabet) throws IOException {
		session.code = randomText(alphabet, 5);
		// Here the code is kept in a public field and printed, so tests and a person can read it;
		// a real captcha never reveals its code.
		lastCode = session.code;
		System.out.println("[" + host + "] captcha code: " + session.code);
		BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 120, 40);
		graphics.setColor(Color.BLACK);
		graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		graphics.drawString(session.code, 16, 30);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send("image/png", png.toByteArray());
	}

	/** True once for the session's code; every answer uses the code up. */
	private boolean codeMatches(Session session, String answer) {
		boolean matches = session.code != null && session.code.equalsIgnoreCase(answer);
		session.code = null;
		return matches;
	}

	private static boolean filled(Map<String, String> form, String... names) {
		for (String name : names) {
			if (form.get(name) == null || form.get(name).length() == 0) {
				return false;
			}
		}
		return true;
	}

	private void beeLineSend(Session session, Map<String, String> form) throws IOException {
		String answer;
		if (!filled(form, "smstext", "dirtysmstext", "x", "y") || !form.containsKey("send")
				|| !String.valueOf(form.get("smstoprefix")).matches("992\\d\\d") || !String.valueOf(form.get("smsto")).matches("\\d{7}")) {
			answer = "<div class=\"error\">Не заполнены поля формы</div>";
		} else if (!codeMatches(session, form.get("confirmcode"))) {
			answer = "<div class=\"error\">Неверно введен код подтверждения</div>";
		} else {
			delivered("mobile.beeline.tj", form.get("smstext"));
			answer = "<div class=\"message\">Сообщение успешно отправлено на номер " + form.get("smstoprefix") + form.get("smsto")
					+ "</div>\n<input type=\"hidden\" name=\"smsid\" value=\"" + random.nextInt(1000000) + "\" onchange=\"checkstatus()\">";
		}
		send("text/html; charset=UTF-8", ("<html><body>\n" + answer + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8));
	}

	private void megafonPage(Session session) throws IOException {
		session.viewState = Base64.getEncoder().encodeToString(randomText(DIGITS + LETTERS, 30).getBytes(StandardCharsets.US_ASCII));
		session.eventValidation = Base64.getEncoder().encodeToString(randomText(DIGITS + LETTERS, 20).getBytes(StandardCharsets.US_ASCII));
		String page = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1251\"></head><body>\n"
				+ "<form name=\"form1\" method=\"post\" action=\"default.aspx\" id=\"form1\">\n"
				+ "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"" + session.viewState + "\" />\n"
				+ "<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"" + session.eventValidation + "\" />\n"
				+ megafonNumberField("") + "\n"
				+ "<img src=\"CaptchaImage.aspx\" /> Код: <input name=\"txtCaptcha\" type=\"text\" id=\"txtCaptcha\" />\n"
				+ "Текст: <textarea name=\"txtText\" id=\"txtText\"></textarea> <input type=\"checkbox\" name=\"co\" />\n"
				+ "<input type=\"submit\" name=\"btnSend\" value=\"Отправить\" id=\"btnSend\" />\n</form></body></html>\n";
		send("text/html; charset=windows-1251", page.getBytes("windows-1251"));
	}

	private static String megafonNumberField(String value) {
		return "Номер: <input name=\"txtMSSDN\" type=\"text\" value=\"" + value + "\" id=\"txtMSSDN\" />";
	}

	/** Sent: the ok text; not sent: the form again, with the number filled in. */
	private void megafonSend(Session session, Map<String, String> form) throws IOException {
		String number = String.valueOf(form.get("txtMSSDN"));
		boolean sent = "UpdatePanel1|btnSend".equals(form.get("ScriptManager1")) && "btnSend".equals(form.get("__EVENTTARGET"))
				&& session.viewState != null && session.viewState.equals(form.get("__VIEWSTATE"))
				&& session.eventValidation.equals(form.get("__EVENTVALIDATION")) && filled(form, "txtText")
				&& "on".equals(form.get("co")) && number.matches("\\+992\\d{9}") && codeMatches(session, form.get("txtCaptcha"));
		if (sent) {
			delivered("websms.megafon.tj", form.get("txtText"));
		}
		String answer = sent ? "<span id=\"lblResult\">Сообщение отправлено</span>" : megafonNumberField(number);
		send("text/plain; charset=UTF-8", ("1|#||4|" + answer.length() + "|updatePanel|UpdatePanel1|\n" + answer + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static String tcellForm() {
		return "<html><body>\n<form method=\"post\" action=\"sms.php\">\n"
				+ "<select name=\"Address0\"><option>99292</option><option>99293</option><option>99250</option></select>\n"
				+ "<input type=\"text\" name=\"Address\"> <textarea name=\"Message\"></textarea>\n"
				+ "<img src=\"captcha.php\"> <input type=\"text\" name=\"fcod\">\n"
				+ "<input type=\"submit\" name=\"Submit\" value=\"Отправить\">\n</form></body></html>\n";
	}

	private void tcellSend(Session session, Map<String, String> form) throws IOException {
		String answer;
		if (!filled(form, "Message", "Submit") || !String.valueOf(form.get("Address0")).matches("992\\d\\d")
				|| !String.valueOf(form.get("Address")).matches("\\d{7}")) {
			answer = "<p>Ошибка: заполните все поля формы.</p>";
		} else if (!codeMatches(session, form.get("fcod"))) {
			answer = "<p class=\"error\">Неверный код\n подтверждения. Попробуйте ещё раз.</p>";
		} else {
			delivered("www.tcell.tj", form.get("Message"));
			answer = "<p>Ваше сообщение будет доставлено получателю.</p>\n<p>Номер получателя: " + form.get("Address0") + form.get("Address") + "</p>";
		}
		send("text/html; charset=UTF-8", ("<html><body>\n" + answer + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void delivered(String host, String message) {
		lastMessage = message;
		System.out.println("[" + host + "] message delivered: " + message);
	}

	private void send(String contentType, byte[] body) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + contentType + "\r\nContent-Length: " + body.length + "\r\n" + setCookie
				+ "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
