// Stand-in for the game server (Utils.getHostUrl()), on a loopback port: it keeps each game that
// POST /addnewgame sends under its uscore, and answers GET /getgame?uscore=N with one of the
// games kept for N (404 while there is none). The app reaches it through the JVM's proxy
// setting: http.proxyHost=127.0.0.1, http.proxyPort=<its port>.
package com.me.mummyrun.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameServer {

	private final HttpServer server;
	private final Map<String, List<String>> games = new HashMap<String, List<String>>();
	private final Random random = new Random();

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/addnewgame", this::addNewGame);
		server.createContext("/getgame", this::getGame);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's HTTP connections at the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public synchronized List<String> getGames(int uscore) {
		List<String> kept = games.get(String.valueOf(uscore));
		return kept == null ? new ArrayList<String>() : new ArrayList<String>(kept);
	}

	public void stop() {
		server.stop(0);
	}

	private void addNewGame(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String uscore = form.get("uscore");
		String game = form.get("minigame");
		if (!"POST".equals(exchange.getRequestMethod()) || uscore == null || game == null) {
			answer(exchange, 400, "bad request");
			return;
		}
		synchronized (this) {
			games.computeIfAbsent(uscore, k -> new ArrayList<String>()).add(game);
		}
		answer(exchange, 200, "ok");
	}

	private void getGame(HttpExchange exchange) throws IOException {
		String uscore = parse(exchange.getRequestURI().getRawQuery()).get("uscore");
		String game = null;
		synchronized (this) {
			List<String> kept = games.get(uscore);
			if (kept != null && !kept.isEmpty())
				game = kept.get(random.nextInt(kept.size()));
		}
		if (game == null)
			answer(exchange, 404, "no game");
		else
			answer(exchange, 200, game);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new HashMap<String, String>();
		if (query == null)
			return values;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Game server stand-in on 127.0.0.1:" + server.getPort());
	}
}
