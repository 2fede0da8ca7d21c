/*
 * Stand-in for the recovery-mail server that ResetActivity calls (a POST to
 * https://www.password-mailer.example/mailer/index.php with the form body email=<address>&password=<password>), which
 * this machine cannot reach. It answers that POST as the real server does for the app (200 and a short text once the
 * mail is "sent") and, instead of mailing, appends the message it would send (address, subject, text with the
 * password) to an outbox file. It speaks plain HTTP on 127.0.0.1 only.
 *
 * Run (Java 17 runs this single source file; it is not part of the app's build and the app does not reference it):
 *     java stubs/mailer/MailServer.java [port] [outbox]        defaults: 8025 and mailer-outbox.txt
 * Port 0 picks a free port; the line printed at start names the URL to give the app: set its default
 * SharedPreferences string "mailerUrl" to http://127.0.0.1:<port>/mailer/index.php
 */
package mailer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class MailServer {
	static final String PATH = "/mailer/index.php";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
		Path outbox = Paths.get(args.length > 1 ? args[1] : "mailer-outbox.txt").toAbsolutePath();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> reply(exchange, 404, "Not found"));
		server.createContext(PATH, exchange -> handle(exchange, outbox));
		server.start();
		System.out.println("MailServer: http://127.0.0.1:" + server.getAddress().getPort() + PATH + " -> outbox " + outbox);
	}

	static void handle(HttpExchange exchange, Path outbox) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			reply(exchange, 405, "Method not allowed");
			return;
		}
		Map<String, String> query = parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
		String email = query.getOrDefault("email", "").trim();
		String password = query.getOrDefault("password", "");
		if (email.isEmpty() || !email.contains("@")) {
			reply(exchange, 400, "Invalid email address");
			return;
		}
		String message = "Date: " + ZonedDateTime.now().format(DateTimeFormatter.RFC_1123_DATE_TIME) + "\n"
				+ "To: " + email + "\n"
				+ "Subject: Your password\n"
				+ "\n"
				+ "Your password is: " + password + "\n"
				+ "----\n";
		synchronized (MailServer.class) {
			try (Writer w = Files.newBufferedWriter(outbox, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
					StandardOpenOption.APPEND)) {
				w.write(message);
			}
		}
		System.out.println("MailServer: mail to " + email + " written to " + outbox);
		reply(exchange, 200, "Mail sent");
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
