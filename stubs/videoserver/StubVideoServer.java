/*
 * Stand-in for the app's video server, which can't be had here: a small HTTP server on this
 * machine that answers the app's search from catalogue.tsv and serves each catalogue video's clip
 * and thumbnail from media/. Run it on its own with
 *   java stubs/videoserver/StubVideoServer.java
 * from the project's root; the tests start it themselves.
 */
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubVideoServer {
	/** The port that strings.xml's base_web_url and web_url name. */
	public static final int PORT = 8089;
	static final Path DIR = Paths.get("stubs", "videoserver");

	public static void main(String[] args) throws IOException {
		start(PORT);
		System.out.println("Stub video server on http://localhost:" + PORT);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", StubVideoServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		List<String[]> catalogue = new ArrayList<>();
		for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"))) {
			// vid, event, category, title, upload_date, description
			catalogue.add(line.split("\t"));
		}
		if (path.equals("/search")) {
			search(ex, catalogue);
			return;
		}
		for (String[] video : catalogue) {
			if (path.equals("/uploaded_video/" + video[0] + ".mp4")
					|| path.equals("/thumbnails/" + video[0] + ".jpg")) {
				String type = path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
				reply(ex, 200, type, Files.readAllBytes(DIR.resolve("media")
						.resolve(path.substring(path.lastIndexOf('/') + 1))));
				return;
			}
		}
		reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * category "all" matches every MCU-event video, any other category that category's videos;
	 * vtitle matches titles that contain it, case ignored. Element 0 of "videos" is the count.
	 */
	private static void search(HttpExchange ex, List<String[]> catalogue) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String category = query.getOrDefault("category", "");
		String title = query.getOrDefault("vtitle", "").toLowerCase(Locale.ROOT);
		StringBuilder videos = new StringBuilder();
		int count = 0;
		for (String[] v : catalogue) {
			boolean inCategory = category.equals("all") ? v[1].equals("mcu") : v[2].equals(category);
			if (inCategory && v[3].toLowerCase(Locale.ROOT).contains(title)) {
				count++;
				videos.append(",{\"vid\":").append(json(v[0])).append(",\"title\":").append(json(v[3]))
						.append(",\"description\":").append(json(v[5]))
						.append(",\"upload_date\":").append(json(v[4]))
						.append(",\"category\":").append(json(v[2])).append('}');
			}
		}
		String body = "{\"videos\":[{\"count\":" + count + "}" + videos + "]}";
		reply(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
