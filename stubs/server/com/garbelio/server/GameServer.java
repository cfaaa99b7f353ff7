/*
 * Stand-in for the game's server: answers the parser calls (login, load, save) that Comms sends,
 * from accounts seeded from a JSON roster, and serves Facebook's profile pictures
 * (GET /<fbid>/picture) as small solid-colour PNGs when used as the HTTP proxy.
 */
package com.garbelio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GameServer {

	/** The start of week 0, as GameWorld.loadData counts weeks. */
	private static final long WEEK_START = 1312153200L;
	private static final long WEEK = 604800L;
	private static final String COINS = "inventory_item_-1";

	private static class Account {
		String fbuid, name, uid;
		int created, active, load;
		Map<String, Integer> tracking = new LinkedHashMap<String, Integer>();
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private HttpServer server;
	private ExecutorService executor;

	/**
	 * Roster: {"accounts":[{"fbuid","name","uid","coins","score"}, ...]}; uid, coins and score are
	 * optional. coins go to the counter inventory_item_-1, score to this week's public_score_<week>.
	 */
	public GameServer(String rosterJson) {
		JsonArray list = JsonParser.parseString(rosterJson).getAsJsonObject().getAsJsonArray("accounts");
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			Account a = account(o.get("fbuid").getAsString(), o.has("name") ? o.get("name").getAsString() : null);
			if (o.has("uid")) a.uid = o.get("uid").getAsString();
			if (o.has("coins")) a.tracking.put(COINS, o.get("coins").getAsInt());
			if (o.has("score")) a.tracking.put(currentScoreKey(), o.get("score").getAsInt());
		}
	}

	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** The counter the client reads as this week's score: "public_score_<week>". */
	public static String currentScoreKey() {
		return "public_score_" + (now() - WEEK_START) / WEEK;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getParserUrl() {
		return "http://127.0.0.1:" + getPort() + "/game/parser";
	}

	/**
	 * Sends plain-HTTP HttpURLConnection traffic (the portraits from graph.facebook.com) here.
	 * The Apache client of the parser calls ignores these settings.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		server.stop(0);
		executor.shutdownNow();
	}

	/** A copy of the stored counters of an account, or null when the server doesn't hold it. */
	public synchronized Map<String, Integer> getTracking(String fbuid) {
		Account a = accounts.get(fbuid);
		return a == null ? null : new HashMap<String, Integer>(a.tracking);
	}

	private synchronized Account account(String fbuid, String name) {
		Account a = accounts.get(fbuid);
		if (a == null) {
			a = new Account();
			a.fbuid = fbuid;
			a.name = name != null ? name : "Player " + fbuid;
			a.uid = "u" + fbuid;
			a.created = a.active = a.load = now();
			accounts.put(fbuid, a);
		}
		return a;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String[] parts = path.split("/");
			if ("POST".equals(ex.getRequestMethod())) {
				byte[] body = ex.getRequestBody().readAllBytes();
				JsonObject answer = call(new String(body, StandardCharsets.UTF_8));
				reply(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod()) && parts.length == 3 && parts[2].equals("picture")) {
				reply(ex, 200, "image/png", picture(parts[1]));
			} else {
				reply(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
	}

	/** Answers one parser call: {"op","sid","version","idx","message"} gives {"message": ...}. */
	synchronized JsonObject call(String json) {
		JsonObject answer = new JsonObject();
		JsonObject message = new JsonObject();
		answer.add("message", message);
		try {
			JsonObject call = JsonParser.parseString(json).getAsJsonObject();
			String op = call.get("op").getAsString();
			JsonObject in = call.getAsJsonObject("message");
			if (op.equals("login")) {
				Account a = account(in.get("fbid").getAsString(), null);
				String sid = UUID.randomUUID().toString().replace("-", "");
				sessions.put(sid, a.fbuid);
				a.active = now();
				message.addProperty("sid", sid);
				return answer;
			}
			String fbuid = call.has("sid") ? sessions.get(call.get("sid").getAsString()) : null;
			if (fbuid == null) {
				message.addProperty("error", "unknown session");
				return answer;
			}
			Account a = accounts.get(fbuid);
			if (op.equals("load")) {
				answer.add("message", load(a));
			} else if (op.equals("save")) {
				JsonObject tracking = in.getAsJsonObject("tracking");
				for (String key : tracking.keySet()) {
					a.tracking.put(key, tracking.get(key).getAsInt());
				}
				a.active = now();
			} else {
				message.addProperty("error", "unknown op " + op);
			}
		} catch (RuntimeException e) {
			message.addProperty("error", "bad call: " + e);
		}
		return answer;
	}

	private JsonObject load(Account a) {
		JsonObject m = new JsonObject();
		m.add("tracking", counters(a));
		JsonObject time = new JsonObject();
		time.addProperty("now", now());
		time.addProperty("active", a.active);
		time.addProperty("created", a.created);
		time.addProperty("load", a.load);
		m.add("time", time);
		a.load = a.active = now();
		m.addProperty("fbuid", a.fbuid);
		m.addProperty("name", a.name);
		m.addProperty("uid", a.uid);

		// the other accounts, best weekly score first
		final String week = currentScoreKey();
		List<Account> others = new ArrayList<Account>(accounts.values());
		others.remove(a);
		others.sort((x, y) -> Integer.compare(score(y, week), score(x, week)));
		JsonObject friends = new JsonObject();
		for (Account f : others) {
			JsonObject o = new JsonObject();
			o.addProperty("name", f.name);
			o.addProperty("fbuid", f.fbuid);
			o.addProperty("uid", f.uid);
			o.add("tracking", counters(f));
			friends.add(f.uid, o);
		}
		m.add("friend", friends.size() == 0 ? new JsonArray() : friends);
		return m;
	}

	private static int score(Account a, String key) {
		Integer s = a.tracking.get(key);
		return s == null ? 0 : s;
	}

	private static JsonObject counters(Account a) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, Integer> e : a.tracking.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		return o;
	}

	/** A 50x50 PNG in one colour taken from the id, so portraits tell apart. */
	static byte[] picture(String id) {
		int size = 50;
		int h = id.hashCode() * 0x9E3779B1;
		byte[] rgb = { (byte) (64 + (h & 0x7f)), (byte) (64 + ((h >> 8) & 0x7f)), (byte) (64 + ((h >> 16) & 0x7f)) };
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, p = 0; y < size; y++) {
			raw[p++] = 0; // no filter
			for (int x = 0; x < size; x++) {
				raw[p++] = rgb[0];
				raw[p++] = rgb[1];
				raw[p++] = rgb[2];
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		// width, height, bit depth 8, colour type 2 (RGB), compression, filter, interlace
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
