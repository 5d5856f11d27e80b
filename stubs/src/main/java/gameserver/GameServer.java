// Stand-in for the game's servers (api.gameserver.example, api.sdk-backend.example, rank-api.example,
// api.adserver.example; a game's server is not rebuilt): one loopback HTTP server answering every path the
// SDK posts to, keeping its state in memory. start() points the SDK at it through the gp.server setting.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class GameServer {
	/** Answers by path without the leading slash, e.g. "user/quickReg". */
	static final Map<String, Function<Map<String, String>, String>> routes = new ConcurrentHashMap<>();
	static {
		AccountRoutes.register();
		MobpowerRoutes.register();
		GmgRoutes.register();
		// The ad configuration and house-ad data come from data files.
		routes.put("apporder/IosAdnew", params -> data("ad_config.json"));
		routes.put("apporder/getGmginfo", params -> data("gmg_info.json"));
		routes.put("apporder/gmgadissue", params -> data("gmg_ad.json"));
		routes.put("apporder/gmgADIssue3", params -> data("exit_data.json"));
		routes.put("apporder/gmgADIssue2", params -> data("shell_data.json"));
	}
	private static HttpServer server;

	/** Starts the server once on a free loopback port and sets gp.server to it; returns its address. */
	public static synchronized String start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", GameServer::handle);
			server.start();
		}
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("gp.server", address);
		return address;
	}

	private static void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> params = parse(read(exchange.getRequestBody()));
			Function<Map<String, String>, String> route = routes.get(path);
			String answer = route == null ? null : route.apply(params);
			// An image answer holds one char per byte.
			boolean image = path.endsWith(".png");
			String shown = answer == null ? "404" : image ? "image" : answer.replaceAll("\\s*\n\\s*", " ");
			System.out.println("[server] " + path + " " + params + " -> " + (shown.length() > 300 ? shown.substring(0, 300) + " ..." : shown));
			byte[] body = (answer == null ? "" : answer).getBytes(image ? "ISO-8859-1" : "UTF-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	/** The text of a data file beside the server (resources gameserver/NAME). */
	static String data(String name) {
		try (InputStream in = GameServer.class.getResourceAsStream(name)) {
			return read(in);
		} catch (Exception e) {
			throw new IllegalStateException("missing data file " + name, e);
		}
	}

	private static Map<String, String> parse(String form) throws Exception {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}
}
