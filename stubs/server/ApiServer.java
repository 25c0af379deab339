// Stand-in for the app's API server, which can't be had: answers every path the app calls
// (any Host; only the path matters) from in-memory state plus the read-only content of seed.json
// beside this file. Envelope {"status":1,"info":"..."} with each response's fields at the top
// level; status != 1 is an error, 99 = unknown session. Session = cookie "sid" set by /Api/login
// and /Api/reg (its value is the token). Pictures (/pic/x.png, any *.png/*.jpg), tones
// (/audio/x.wav), uploads (/upload/..) and pages (/m/..) are served here too, made on the fly.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ApiServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final SecureRandom RND = new SecureRandom();

	interface Handler { Object handle(Req r) throws Exception; }

	/** A failed call: answered as {"status":status,"info":info}. */
	static final class ApiError extends RuntimeException {
		final int status;
		ApiError(int status, String info) { super(info); this.status = status; }
	}

	/** A non-JSON answer (picture, tone, page, upload). */
	static final class Raw {
		final String type; final byte[] body;
		Raw(String type, byte[] body) { this.type = type; this.body = body; }
	}

	static final class Part {
		final String filename, type; final byte[] data;
		Part(String filename, String type, byte[] data) { this.filename = filename; this.type = type; this.data = data; }
	}

	/** One request: method, path, GET+POST params, uploaded parts, the session's user. */
	final class Req {
		String method, path, host, sid, setSid;
		final Map<String, String> p = new HashMap<>();
		final Map<String, Part> files = new HashMap<>();

		String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		int num(String k, int def) { try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; } }
		long id(String k) { try { return Long.parseLong(get(k)); } catch (NumberFormatException e) { return -1; } }
		String base() { return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host); }

		/** The session's user: the cookie, or the token sent; userid+token, where sent, must agree. Else status 99. */
		User user() {
			User u = sid == null ? null : sessions.get(sid);
			String token = get("token");
			if (!token.isEmpty()) {
				User t = sessions.get(token);
				if (t == null || (u != null && u != t)) throw new ApiError(99, "登录已失效，请重新登录");
				u = t;
			}
			if (u == null) throw new ApiError(99, "请先登录");
			String uid = get("userid");
			if (!uid.isEmpty() && !uid.equals("" + u.id)) throw new ApiError(99, "登录已失效，请重新登录");
			return u;
		}

		/** The user if the request carries a valid session, else null. */
		User userOrNull() { try { return user(); } catch (ApiError e) { return null; } }
	}

	/** Member as the app's userinfo reads it; password and clientid stay on the server. */
	static final class User {
		long id;
		String username = "", truename = "", code = "", phone = "", email = "", nickname = "", sex = "", age = "",
				intro = "", weibo = "", address = "", s_province = "", s_city = "", s_country = "", areaCode = "",
				province = "", city = "", area = "", userpic = "", avatar = "", t = "1";
		/** VIP until (Unix seconds), 0 = never. */
		long viptime;
		int points;
		transient String password = "", clientid = "", lat = "", lng = "";

		void sync() { province = s_province; city = s_city; area = s_country; avatar = userpic; }
	}

	// ---- state shared by the parts ----
	final JsonObject seed;
	final Map<String, User> sessions = new ConcurrentHashMap<>();
	final List<User> users = new ArrayList<>();
	final Map<String, String> sentCodes = new ConcurrentHashMap<>(), validCodes = new ConcurrentHashMap<>();
	final Map<Long, List<Map<String, Object>>> mails = new HashMap<>(), points = new HashMap<>();
	final Map<String, Raw> uploads = new ConcurrentHashMap<>();
	final Map<String, Handler> routes = new HashMap<>();
	long seq = 1000;

	private final HttpServer http;
	final AccountApi account;
	final ContentApi content;
	final ShopApi shop;

	private ApiServer(int port) throws Exception {
		seed = loadSeed();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		account = new AccountApi(this);
		content = new ContentApi(this);
		shop = new ShopApi(this);
		http.start();
	}

	/** Starts on loopback at port (0 = any free port) with the seed loaded. */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("ApiServer: " + e, e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	/** The last code "sent" by SMS or e-mail to that phone or address, or null. */
	public String lastCode(String phoneOrEmail) { return phoneOrEmail == null ? null : sentCodes.get(key(phoneOrEmail)); }

	/** Test hook: "path {param=value, ...}" of each API request served, oldest first (pictures and pages left out). */
	public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ApiServer listening on http://127.0.0.1:" + s.port());
	}

	// ---- test hooks for what a real backend or payment provider would do on its own ----

	/** Payment provider's notice: the recharge is paid (order → 待发货, or VIP time added). */
	public synchronized boolean pay(long rechargeid) { return shop.paid(rechargeid); }

	/** Backend sets an order's status (e.g. 2 = shipped, 10 = cancelled); false if unknown. */
	public synchronized boolean setOrderStatus(long orderId, int status) { return shop.setStatus(orderId, status); }

	/** Backend handles an after-sale request: status 1 agreed, 2 seller reshipped, 3 done, 4 refused. */
	public synchronized boolean setAfterSaleStatus(long id, int status) { return shop.setAfterSale(id, status); }

	/** Backend drops a message into a member's box (by username, e-mail or phone); false if unknown. */
	public synchronized boolean sendMail(String account, String content) {
		User u = find(account);
		if (u == null) return false;
		mail(u, content);
		return true;
	}

	// ---- helpers for the parts ----

	void on(String path, Handler h) { routes.put(path.toLowerCase(), h); }

	static Map<String, Object> ok(String info) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 1);
		m.put("info", info);
		return m;
	}

	static ApiError err(String info) { return new ApiError(0, info); }

	static Map<String, Object> data(Object d) {
		Map<String, Object> m = ok("");
		m.put("data", d);
		return m;
	}

	/** PagerResp: `size` items per page; page past the end gives empty data. */
	static Map<String, Object> pager(Req r, List<?> all, int size) {
		int total = Math.max(1, (all.size() + size - 1) / size), page = Math.max(1, r.num("page", 1));
		Map<String, Object> m = ok("");
		m.put("page", page);
		m.put("totlepage", total);
		int from = Math.min(all.size(), (page - 1) * size);
		m.put("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
		m.put("toplist", new ArrayList<>());
		return m;
	}

	synchronized long next() { return ++seq; }

	static long now() { return System.currentTimeMillis() / 1000; }

	static String key(String phoneOrEmail) { return phoneOrEmail.trim().toLowerCase(); }

	List<JsonObject> list(String name) {
		List<JsonObject> out = new ArrayList<>();
		JsonElement e = seed.get(name);
		if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) out.add(i.getAsJsonObject());
		return out;
	}

	/** Seed items whose `field` equals the value (as text). */
	List<JsonObject> where(String name, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list(name)) if (o.has(field) && o.get(field).getAsString().equals(value)) out.add(o);
		return out;
	}

	JsonObject byId(String name, String idField, String id) {
		List<JsonObject> l = where(name, idField, id);
		return l.isEmpty() ? null : l.get(0);
	}

	User user(String id) {
		for (User u : users) if (("" + u.id).equals(id)) return u;
		return null;
	}

	User find(String account) {
		String a = account == null ? "" : account.trim();
		if (a.isEmpty()) return null;
		for (User u : users)
			if (a.equalsIgnoreCase(u.username) || a.equalsIgnoreCase(u.email) || a.equals(u.phone)) return u;
		return null;
	}

	String newCode(String to) {
		String code = String.format("%06d", RND.nextInt(1000000));
		sentCodes.put(key(to), code);
		validCodes.put(key(to), code);
		System.out.println("[ApiServer] code " + code + " sent to " + to.trim());
		return code;
	}

	/** The code must be the last one sent to that phone/address (checked, not yet consumed). */
	void checkCode(String to, String code, String what) {
		if (code == null || code.trim().isEmpty()) throw err("请输入" + what + "验证码");
		String valid = to == null || to.trim().isEmpty() ? null : validCodes.get(key(to));
		if (valid == null || !valid.equals(code.trim())) throw err(what + "验证码错误");
	}

	void useCode(String to) { validCodes.remove(key(to)); }

	void mail(User u, String content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", next());
		m.put("content", content);
		m.put("addtime", now());
		m.put("status", "1");
		m.put("statusstr", "未读");
		mails.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, m);
	}

	void point(User u, int n, String typeName, String title) {
		u.points += n;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", next());
		m.put("point", n);
		m.put("typeName", typeName);
		m.put("typename", typeName);
		m.put("title", title);
		m.put("addtime", now());
		points.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, m);
	}

	String storeUpload(Req r, Part part) {
		String ext = part.filename != null && part.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
		String name = "/upload/" + next() + ext;
		uploads.put(name, new Raw(part.type == null ? "image/jpeg" : part.type, part.data));
		return r.base() + name;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		try (ex) {
			Object out;
			Req r = null;
			try {
				r = parse(ex);
				synchronized (this) {
					out = dispatch(r);
				}
			} catch (ApiError e) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("status", e.status);
				m.put("info", e.getMessage());
				out = m;
			} catch (Exception e) {
				e.printStackTrace();
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("status", 0);
				m.put("info", "服务器错误: " + e);
				out = m;
			}
			Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8",
					GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", raw.type);
			if (r != null && r.setSid != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + r.setSid + "; Path=/");
			ex.sendResponseHeaders(200, raw.body.length);
			ex.getResponseBody().write(raw.body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object dispatch(Req r) throws Exception {
		String path = r.path.replaceAll("/+$", "").toLowerCase();
		Handler h = routes.get(path);
		if (h != null) {
			requests.add(r.path + " " + new java.util.TreeMap<>(r.p));
			return h.handle(r);
		}
		if (uploads.containsKey(r.path)) return uploads.get(r.path);
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (path.matches(".*\\.(png|jpe?g|gif)")) return new Raw("image/png", png(name));
		if (path.startsWith("/audio/") && path.endsWith(".wav")) return new Raw("audio/wav", wav(name));
		if (path.startsWith("/m/")) return content.page(r);
		throw err("未知接口 " + r.path);
	}

	private Req parse(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath();
		r.path = URLDecoder.decode(r.path, StandardCharsets.UTF_8);
		r.host = ex.getRequestHeaders().getFirst("Host");
		form(ex.getRequestURI().getRawQuery(), r.p);
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null)
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("sid")) r.sid = kv[1];
			}
		byte[] body;
		try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) multipart(body, type, r);
		else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
		return r;
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String type, Req r) {
		String b = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = indexOf(body, ("\r\n--" + b).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (headEnd < 0 || end < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
			String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
			String filename = head.matches("(?is).*filename=\".*") ? head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1") : null;
			String ctype = head.matches("(?is).*content-type:.*") ? head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : null;
			if (filename != null) r.files.put(name, new Part(filename, ctype, data));
			else r.p.put(name, new String(data, StandardCharsets.UTF_8));
			pos = end + 2;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		if (from < 0) return -1;
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static JsonObject loadSeed() throws Exception {
		List<File> tries = new ArrayList<>();
		if (System.getProperty("tfboys.seed") != null) tries.add(new File(System.getProperty("tfboys.seed")));
		tries.add(new File("stubs/server/seed.json"));
		try {
			File f = new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; i < 4 && f != null; i++, f = f.getParentFile()) tries.add(new File(f, "stubs/server/seed.json"));
		} catch (Exception ignored) {
		}
		InputStream in = ApiServer.class.getResourceAsStream("seed.json");
		for (File f : tries) if (in == null && f.isFile()) in = Files.newInputStream(f.toPath());
		if (in == null) throw new IllegalStateException("seed.json not found (stubs/server/seed.json)");
		try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return GSON.fromJson(rd, JsonObject.class);
		}
	}

	// ---- generated media ----

	/** A 16x16 solid-colour PNG, the colour taken from the name. */
	static byte[] png(String name) throws Exception {
		int h = name.hashCode(), w = 16;
		byte[] raw = new byte[w * (1 + 3 * w)];
		for (int y = 0; y < w; y++)
			for (int x = 0; x < w; x++) {
				int o = y * (1 + 3 * w) + 1 + 3 * x;
				raw[o] = (byte) (h >> 16); raw[o + 1] = (byte) (h >> 8); raw[o + 2] = (byte) h;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[4096];
		int n = d.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(int4(data.length));
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) { return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}; }

	/** Half a second of 8 kHz 8-bit mono tone, the pitch taken from the name. */
	static byte[] wav(String name) {
		int rate = 8000, n = rate / 2;
		double f = 300 + Math.abs(name.hashCode() % 500);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(le(36 + n, 4));
		out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(le(16, 4)); out.writeBytes(le(1, 2)); out.writeBytes(le(1, 2));
		out.writeBytes(le(rate, 4)); out.writeBytes(le(rate, 4)); out.writeBytes(le(1, 2)); out.writeBytes(le(8, 2));
		out.writeBytes("data".getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(le(n, 4));
		for (int i = 0; i < n; i++) out.write((int) (128 + 100 * Math.sin(2 * Math.PI * f * i / rate)));
		return out.toByteArray();
	}

	private static byte[] le(int v, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) b[i] = (byte) (v >> (8 * i));
		return b;
	}

	static JsonArray arr(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}
}
