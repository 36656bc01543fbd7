/*
 * Stand-in for the telematics SDK's server (https://api.telematics.example/v1 and its binary trip
 * upload), which can't be had here. It keeps tokens, users, cars, trips and tracks in memory and
 * answers from what it holds, in the forms the SDK's entity classes read; result codes go in the
 * "code" header. HTTPS paths: /v1/auth/token, /v1/auth/revoke_token, /v1/trip/trip_save_user_info,
 * /v1/trip/trip_save_car_info, /v1/trip/trip_delete, /v1/trip/trip_synchronize, /v1/trip/trip,
 * /v1/trip/triptrack. Binary upload: a TCP port that takes a trip message and answers a type-2
 * return message (content 200 when kept). The trips it is uploaded are returned by a later sync.
 * By hand (from the project folder, after mvn test-compile, as root for port 443):
 *   java stubs/server/telematics/TelematicsServer.java target/telematics/server.p12 KEY SECRET [443 [9090]]
 */
package telematics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TelematicsServer {
	public static final String PASSWORD = "changeit";
	public static final long TENANT_ID = 1001;
	/** Code answered for a bad client id or secret, and for a bad token. */
	public static final int BAD_KEY = 1101;
	public static final int BAD_TOKEN = 1103;
	public static final int NO_DATA = 1403;

	private final String clientId;
	private final String clientSecret;
	private final HttpsServer https;
	private final ServerSocket upload;
	/** Seconds a token lasts. */
	public volatile long tokenLifetime = 7200;
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Map<String, String> userInfos = new ConcurrentHashMap<String, String>();
	private final Map<String, String> carInfos = new ConcurrentHashMap<String, String>();
	/** Trips by driver, then by trip id, in the fields of RestTrip. */
	private final Map<String, Map<String, Map<String, Object>>> trips = new HashMap<String, Map<String, Map<String, Object>>>();
	/** Tracks by trip id: JSON arrays in the fields of RestLocationPoint. */
	private final Map<String, String> tracks = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> deleted = new ConcurrentHashMap<String, Boolean>();

	public TelematicsServer(String keyStore, String clientId, String clientSecret, int httpsPort, int uploadPort)
			throws Exception {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/v1/", this::handle);
		https.start();
		upload = new ServerSocket();
		upload.setReuseAddress(true);
		upload.bind(new InetSocketAddress("127.0.0.1", uploadPort));
		Thread accept = new Thread(this::acceptUploads, "TelematicsServer upload");
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() throws IOException {
		https.stop(0);
		upload.close();
	}

	/** Puts a trip (and its track, a JSON array of points) on the server, as another device would. */
	public synchronized void putTrip(String driverId, Map<String, Object> trip, String track) {
		trip.put("driverId", driverId);
		trips.computeIfAbsent(driverId, d -> new LinkedHashMap<String, Map<String, Object>>())
				.put((String) trip.get("tripId"), trip);
		if (track != null) {
			tracks.put((String) trip.get("tripId"), track);
		}
	}

	public synchronized Map<String, Object> getTrip(String driverId, String tripId) {
		Map<String, Map<String, Object>> own = trips.get(driverId);
		return own == null ? null : own.get(tripId);
	}

	public String getUserInfo(String driverId) {
		return userInfos.get(driverId);
	}

	public String getCarInfo(String driverId) {
		return carInfos.get(driverId);
	}

	public boolean isTokenValid(String token) {
		return token != null && tokens.containsKey(token);
	}

	// ---------------------------------------------------------------------------------- HTTPS

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : new String[] { exchange.getRequestURI().getRawQuery(), body }) {
			if (part == null || part.isEmpty()) {
				continue;
			}
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("code", String.valueOf(code));
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring("/v1".length());
			Map<String, String> p = params(exchange);
			if (path.equals("/auth/token")) {
				if (!clientId.equals(p.get("client_id")) || !clientSecret.equals(p.get("client_secret"))) {
					answer(exchange, BAD_KEY, "");
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, p.get("driver_id"));
				Map<String, Object> oath = new LinkedHashMap<String, Object>();
				oath.put("access_token", token);
				oath.put("tenantId", TENANT_ID);
				oath.put("create_time", System.currentTimeMillis());
				oath.put("expires_in", tokenLifetime);
				oath.put("encrypt_key", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
				answer(exchange, 200, json(oath));
				return;
			}
			if (path.equals("/auth/revoke_token")) {
				String token = exchange.getRequestHeaders().getFirst("token_id");
				boolean revoked = token != null && tokens.remove(token) != null;
				answer(exchange, 200, "{\"result\":" + revoked + "}");
				return;
			}
			// A token is looked up here without any check of its age, so it stays valid until it
			// is revoked or the server stops. tokenLifetime only reaches the client as expires_in,
			// which OAuth defines as the number of seconds a token lasts.
			String driver = p.get("token") == null ? null : tokens.get(p.get("token"));
			if (driver == null) {
				answer(exchange, BAD_TOKEN, "");
				return;
			}
			switch (path) {
			case "/trip/trip_save_user_info":
				userInfos.put(driver, p.get("userInfo"));
				answer(exchange, 200, "{\"code\":200}");
				break;
			case "/trip/trip_save_car_info":
				carInfos.put(driver, p.get("carInfo"));
				answer(exchange, 200, "{\"code\":200}");
				break;
			case "/trip/trip_delete":
				answer(exchange, 200, delete(driver, p.get("tripIds")));
				break;
			case "/trip/trip_synchronize":
				answer(exchange, 200, synchronize(driver, p));
				break;
			case "/trip/trip": {
				Map<String, Object> trip = getTrip(driver, p.get("tripId"));
				answer(exchange, trip == null ? NO_DATA : 200, trip == null ? "" : "[" + json(trip) + "]");
				break;
			}
			case "/trip/triptrack": {
				String track = getTrip(driver, p.get("tripId")) == null ? null : tracks.get(p.get("tripId"));
				answer(exchange, track == null ? NO_DATA : 200, track == null ? "" : track);
				break;
			}
			default:
				exchange.sendResponseHeaders(404, -1);
			}
		} finally {
			exchange.close();
		}
	}

	private synchronized String delete(String driver, String tripIds) {
		List<String> before = new ArrayList<String>();
		List<String> missing = new ArrayList<String>();
		Map<String, Map<String, Object>> own = trips.getOrDefault(driver, new HashMap<String, Map<String, Object>>());
		for (String id : tripIds == null ? new String[0] : tripIds.split(",")) {
			if (own.remove(id) != null) {
				tracks.remove(id);
				deleted.put(driver + "/" + id, true);
			} else if (deleted.containsKey(driver + "/" + id)) {
				before.add(id);
			} else {
				missing.add(id);
			}
		}
		return "{\"code\":200,\"tripDeletedBefore\":" + quote(String.join(",", before)) + ",\"tripNotExists\":"
				+ quote(String.join(",", missing)) + "}";
	}

	/** One page (pageNum from 1) of the driver's trips that the client does not list yet. */
	private synchronized String synchronize(String driver, Map<String, String> p) {
		List<String> known = java.util.Arrays.asList(p.getOrDefault("tripIdList", "").split(","));
		List<Map<String, Object>> unknown = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> trip : trips.getOrDefault(driver, new HashMap<String, Map<String, Object>>()).values()) {
			if (!known.contains(trip.get("tripId"))) {
				unknown.add(trip);
			}
		}
		int size = Integer.parseInt(p.getOrDefault("pageSize", "100"));
		int from = Math.min(unknown.size(), (Integer.parseInt(p.getOrDefault("pageNum", "1")) - 1) * size);
		int to = Math.min(unknown.size(), from + size);
		StringBuilder data = new StringBuilder("[");
		for (Map<String, Object> trip : unknown.subList(from, to)) {
			data.append(data.length() > 1 ? "," : "").append(json(trip));
		}
		return "{\"code\":200,\"status\":0,\"data\":" + data + "],\"moreDataFlag\":" + (to < unknown.size())
				+ ",\"endTimeStamp\":" + quote(String.valueOf(System.currentTimeMillis())) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String json(Map<String, Object> map) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, Object> e : map.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append(quote(e.getKey())).append(':');
			Object v = e.getValue();
			json.append(v instanceof Number || v instanceof Boolean ? String.valueOf(v) : quote(String.valueOf(v)));
		}
		return json.append('}').toString();
	}

	// --------------------------------------------------------------------------------- upload

	private void acceptUploads() {
		while (!upload.isClosed()) {
			try (Socket socket = upload.accept()) {
				socket.setSoTimeout(30000);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[16];
				in.readFully(head);
				byte[] rest = new byte[ByteBuffer.wrap(head, 12, 4).getInt() - 16];
				in.readFully(rest);
				boolean kept = keepUpload(head, rest);
				byte[] desc = (kept ? "OK" : "refused").getBytes(StandardCharsets.UTF_8);
				ByteBuffer reply = ByteBuffer.allocate(18 + desc.length);
				reply.put((byte) 16).put((byte) (head[1] & 0xF0)).put((byte) 2).put(new byte[5]);
				reply.putShort(ByteBuffer.wrap(head, 8, 2).getShort()).putShort((short) 1).putInt(18 + desc.length);
				reply.putShort((short) (kept ? 200 : 401)).put(desc);
				socket.getOutputStream().write(reply.array());
			} catch (IOException e) {
				// a broken upload is dropped; the client sends it again
			}
		}
	}

	private static String text(ByteBuffer buf, int length) {
		byte[] bytes = new byte[length];
		buf.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** Keeps the trip of a trip message (type 5) whose token is valid. */
	private synchronized boolean keepUpload(byte[] head, byte[] rest) {
		int headerLength = head[0] & 0xFF;
		if (headerLength != 48 || (head[2] & 0xFF) != 5) {
			return false;
		}
		ByteBuffer buf = ByteBuffer.wrap(rest);
		if (!tokens.containsKey(text(buf, 32))) {
			return false;
		}
		buf.getLong();
		String driverId = text(buf, head[3] & 0xFF);
		String tripId = text(buf, head[5] & 0xFF);
		String carId = text(buf, head[4] & 0xFF);
		text(buf, head[6] & 0xFF);
		Map<String, Object> trip = new LinkedHashMap<String, Object>();
		trip.put("tripId", tripId);
		trip.put("carId", carId);
		trip.put("startLongitude", buf.getFloat());
		trip.put("startLatiude", buf.getFloat());
		trip.put("startTime", buf.getLong());
		trip.put("endLongitude", buf.getFloat());
		trip.put("endLatiude", buf.getFloat());
		trip.put("endTime", buf.getLong());
		trip.put("distance", buf.getFloat());
		trip.put("tripTime", buf.getInt());
		trip.put("averageSpeed", buf.getFloat());
		trip.put("maxSpeed", buf.getFloat());
		for (String name : new String[] { "accelerateNum", "decelerateNum", "highSpeedTurnNum", "hardTurnNum",
				"goodTurnNum", "smoothStartNum", "smoothStopNum" }) {
			trip.put(name, buf.getInt());
		}
		buf.getInt();
		buf.getInt();
		for (String name : new String[] { "drivingStyleGoal", "economicGoal", "smoothGoal", "focusGoal",
				"environmentGoal" }) {
			trip.put(name, (float) buf.getInt());
		}
		trip.put("validType", buf.getInt());
		for (int i = 1; i <= 5; i++) {
			trip.put("field" + i, text(buf, buf.getShort()));
		}
		putTrip(driverId, trip, null);
		return true;
	}

	public static void main(String[] args) throws Exception {
		int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
		int uploadPort = args.length > 4 ? Integer.parseInt(args[4]) : 9090;
		new TelematicsServer(args[0], args[1], args[2], httpsPort, uploadPort);
		System.out.println("Telematics server on ports " + httpsPort + " (HTTPS) and " + uploadPort + " (upload)");
	}
}
