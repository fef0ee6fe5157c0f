/*
 * Stand-in for the game's high-score server, on 127.0.0.1: the app reaches it through the JVM's
 * http.proxyHost / http.proxyPort, so its URLs (http://highscores.example/hello?...) stay as they are.
 *   /hello?digits=N&name=X&score=S  stores the entry
 *   /hello?f=get&digits=N           answers the best (lowest) score of that level and its name, as one line
 * It keeps the entries in memory while it runs. Start: java -cp target/classes highscores.HighscoreServer PORT
 */
package highscores;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HighscoreServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("high-score server on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server on the port (0: any free one) and returns it. */
	public static HttpServer start(int port) throws IOException {
		Map<String, Integer> bestScore = new HashMap<>();
		Map<String, String> bestName = new HashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/hello", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String digits = query.get("digits");
			String answer;
			synchronized (bestScore) {
				if ("get".equals(query.get("f"))) {
					answer = bestScore.containsKey(digits)
							? bestName.get(digits) + ": " + bestScore.get(digits) : "no high score yet";
				} else {
					int score = Integer.parseInt(query.get("score"));
					if (!bestScore.containsKey(digits) || score < bestScore.get(digits)) {
						bestScore.put(digits, score);
						bestName.put(digits, query.get("name"));
					}
					answer = "stored";
				}
			}
			byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
