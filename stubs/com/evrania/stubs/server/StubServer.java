/*
 * Stand-in for the servers the SDK talks to: the SDK account API (SDK_DOMAIN + "/api/*"), the
 * payment server (PAY_DOMAIN + "/payment/*"), the third-party pay server (tppay), the invite server
 * and the ad server. One JDK HttpServer on 127.0.0.1 with all state in memory, speaking the
 * client's own wire format. JSON goes through org.json, so it runs with android-all on the class
 * path (as tests and the example do).
 */
package com.evrania.stubs.server;

import com.evrania.sdk.config.LoginType;
import com.evrania.sdk.sec.NetworkDataProtectionKey;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Endpoints and answers, all HTTP 200 with {code,msg,data} (the ad server: {status,message,data}):
 * <ul>
 * <li>/api/* (form: data = base64 AES/ECB of the JSON, flag): signup, login (type token | third |
 * temp | r2), oldlogin, gameLogin, createRole, resetPwd, bindUser, resetUser, bind, unbind, active,
 * bindQuery, batchBindQuery, webLogin.</li>
 * <li>/payment/androidCheck, androidresponse (salt {@link #GOOGLE_SALT}), onestoreCheck,
 * onestoreResponse, sdkcheck/ (salt {@link #SALT}): MD5 sign over the values in key order.</li>
 * <li>?ct=product&amp;ac=localInfo (tppay prices), ?ct=invite&amp;ac=getInvitePage|uploadActivateInfo,
 * ?ct=getGameNotice (ad), and the pages it serves itself: /tppay/pay, /tppay/result, /ad/*, /invite/*.</li>
 * </ul>
 * Codes: 1000 bad data/flag, 1001 unknown token, 1002 unknown email, 1003 wrong password, 1004
 * email taken, 1005 unknown muid, 1006 missing field, 1007 nothing bound, 1011 email already bound,
 * 306 no account bound to the id. Linking an id to an account (bind, or token/oldid login with
 * openid): 1008 the id is free but the account has another id of that type; 1009 the id belongs to
 * another account and this one has an id of that type; 1010 the id belongs to another account and
 * this one has none of that type. Pay: 2001 bad sign, 2002 missing field, 2003 unknown product,
 * 2004 unknown order, 2005 unsupported country; a result for a delivered order answers code 1.
 */
public class StubServer {
	/** Salt of the OneStore, tppay and invite signs. */
	public static final String SALT = "YOUR_SIGN_SALT";
	/** Salt of the Google Play pay signs (google/iab BaseRequest). */
	public static final String GOOGLE_SALT = "SIGN_KEY_PLACEHOLDER";
	private static final String[][] COUNTRIES = {{"US", "USD", "1"}, {"KR", "KRW", "1300"}, {"JP", "JPY", "150"}, {"TW", "TWD", "32"}};

	/** An account: third-party ids by type ("2" Facebook, "3" Google Games, "5" guest, "8" Google, "old" old temp id). */
	public static class Account {
		public String muid, token, username, mail, pwd;
		public final Map<String, String> bindings = new ConcurrentHashMap<>();
	}

	/** Accounts by muid. */
	public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
	/** gameLogin / createRole records: kind, userid, roleid, rolename, level, server_id. */
	public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());
	/** Emails a password reset was asked for. */
	public final List<String> passwordResets = Collections.synchronizedList(new ArrayList<>());
	/** Device ids sent to /api/active. */
	public final Set<String> activations = ConcurrentHashMap.newKeySet();
	/** The JSON of each /api request, in order of arrival. */
	public final List<JSONObject> apiRequests = Collections.synchronizedList(new ArrayList<>());
	/** Web login tokens to muid. */
	public final Map<String, String> webTokens = new ConcurrentHashMap<>();
	/** API names answered with no body (HTTP 404), as a server that fails would. */
	public final Set<String> silent = ConcurrentHashMap.newKeySet();
	/** API names answered with a body that is not JSON (HTTP 200), as a broken proxy would. */
	public final Set<String> garbled = ConcurrentHashMap.newKeySet();
	/** Orders by cno: the request fields plus "type" (google, onestore, tppay) and "status" (placed, delivered, paid, cancelled). */
	public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
	/** tppay catalogue: product id to USD price. */
	public final Map<String, Double> prices = Collections.synchronizedMap(new LinkedHashMap<>());
	{
		prices.put("coin_100", 0.99);
		prices.put("coin_500", 4.99);
	}
	/** getInvitePage requests (with the "code" their page shows) and uploadActivateInfo uploads. */
	public final List<Map<String, String>> invites = Collections.synchronizedList(new ArrayList<>());
	public final List<Map<String, String>> inviteUploads = Collections.synchronizedList(new ArrayList<>());
	/** The code uploadActivateInfo answers with: 0 stores the upload, any other refuses it (counted). */
	public volatile int inviteUploadCode, inviteUploadRefusals;
	/** The salt getInvitePage signs its answer with; another than SALT gives a sign the client refuses. */
	public volatile String invitePageSalt = SALT;
	/** The ad record. */
	public volatile boolean adEnabled = true;
	public volatile int adWidth = 320, adHeight = 240, adColor = 0x3366cc;

	private HttpServer http;
	private ExecutorService pool;
	private int seq = 100000;
	private String publicKey;

	public static StubServer start(int port) {
		StubServer s = new StubServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).url());
	}

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (this) {
				out = route(ex.getRequestURI().getPath(), form(ex.getRequestURI().getRawQuery()), form(body));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		byte[] b = out == null ? new byte[0] : out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(out == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private Object route(String path, Map<String, String> q, Map<String, String> p) throws Exception {
		if (path.startsWith("/api/")) return garbled.contains(path.substring(5)) ? "Bad Gateway" : api(path.substring(5), p);
		if (path.startsWith("/payment/")) return pay(path.substring(9).replace("/", ""), p);
		String ct = q.getOrDefault("ct", ""), ac = q.getOrDefault("ac", "");
		if (ct.equals("getGameNotice")) return ad(p);
		if (ct.equals("product") && ac.equals("localInfo")) return products(p);
		if (ct.equals("invite")) return invite(ac, p);
		if (path.equals("/tppay/pay")) return payPage(q.getOrDefault("cno", ""));
		if (path.equals("/tppay/result")) return payResult(q.getOrDefault("cno", ""), "paid".equals(q.get("r")));
		if (path.startsWith("/ad/")) return path.endsWith(".png") ? png() : "<html><body><h3>Notice</h3></body></html>";
		if (path.equals("/invite/page")) return "<html><body><p>Invite code: " + q.getOrDefault("code", "") + "</p></body></html>";
		return null;
	}

	// ---- SDK API ----

	private JSONObject api(String name, Map<String, String> p) throws Exception {
		String apiKey = NetworkDataProtectionKey.getOriginalApiKey(), data = p.get("data");
		if (data == null || !md5(md5(data) + apiKey).equalsIgnoreCase(p.getOrDefault("flag", ""))) return err(1000, "bad data or flag");
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(apiKey).substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES"));
		JSONObject r = new JSONObject(new String(c.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8));
		apiRequests.add(r);
		if (silent.contains(name)) return null;
		String mail = r.optString("mail"), pwd = r.optString("pwd"), openid = r.optString("openid"), type = r.optString("openType");
		Account a = accounts.get(r.optString("muid"));
		switch (name) {
		case "signup":
			if (mail.isEmpty() || pwd.isEmpty()) return err(1006, "mail and pwd are required");
			if (byMail(mail) != null) return err(1004, "this email is already registered");
			a = create(null, null);
			a.mail = mail;
			a.pwd = pwd;
			a.username = mail.split("@")[0];
			return ok(loginData(a, true));
		case "login":
		case "oldlogin":
			return login(r, name.equals("oldlogin"));
		case "gameLogin":
		case "createRole":
			if (!accounts.containsKey(r.optString("userid"))) return err(1005, "unknown userid");
			Map<String, String> role = new TreeMap<>(Map.of("kind", name));
			for (String k : new String[] {"userid", "roleid", "rolename", "level", "server_id"}) role.put(k, r.optString(k));
			roles.add(role);
			return ok(new JSONObject());
		case "resetPwd":
			if (byMail(mail) == null) return err(1002, "no account with this email");
			passwordResets.add(mail);
			return ok(new JSONObject());
		case "bindUser":
		case "resetUser":
			if (a == null) return err(1005, "unknown muid");
			if (mail.isEmpty() || pwd.isEmpty()) return err(1006, "mail and pwd are required");
			Account owner = byMail(mail);
			if (owner != null && owner != a) return err(1004, "this email is already registered");
			if (name.equals("bindUser") && a.mail != null && !a.mail.equals(mail)) return err(1011, "the account already has an email");
			a.mail = mail;
			a.pwd = pwd;
			return ok(ids(a));
		case "bind": {
			if (a == null) return err(1005, "unknown muid");
			if (openid.isEmpty() || type.isEmpty()) return err(1006, "openid and openType are required");
			int code = link(a, openid, type);
			Account o = byBinding(type, openid);
			JSONObject d = new JSONObject().put("muid", new JSONObject().put("muid", a.muid).put("openid", a.bindings.getOrDefault(type, "")))
					.put("openid", new JSONObject().put("openid", openid).put("openType", type).put("muid", o == null ? "" : o.muid));
			return envelope(code, code == 0 ? "success" : linkMsg(code), d);
		}
		case "unbind":
			if (a == null) return err(1005, "unknown muid");
			if (a.bindings.remove(type) == null) return err(1007, "nothing of this type is bound");
			return ok(ids(a));
		case "active":
			if (r.optString("deviceid").isEmpty()) return err(1006, "deviceid is required");
			activations.add(r.optString("deviceid"));
			return ok(new JSONObject());
		case "bindQuery":
			if (a == null) a = byBinding(type, openid);
			return a == null ? err(306, "no account is bound") : ok(ids(a));
		case "batchBindQuery": {
			JSONObject d = new JSONObject();
			JSONArray ids = r.optJSONArray("openid");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				Account o = byBinding(type, ids.optString(i));
				if (o != null) d.put(ids.optString(i), o.muid);
			}
			return ok(d);
		}
		case "webLogin": {
			a = byToken(r.optString("token"));
			if (a == null) return err(1001, "invalid token");
			if (r.optString("appid").isEmpty()) return err(1006, "appid is required");
			String t = newToken();
			webTokens.put(t, a.muid);
			return ok(new JSONObject().put("token", t));
		}
		default:
			return null;
		}
	}

	private JSONObject login(JSONObject r, boolean old) throws Exception {
		String type = r.optString("type"), openid = r.optString("openid"), openType = r.optString("openType");
		Account a;
		boolean fresh = false, linking = false;
		if (old || type.equals(LoginType.TOKEN.val())) {
			linking = true;
			if (old) {
				String oldid = r.optString("oldid");
				if (oldid.isEmpty()) return err(1006, "oldid is required");
				a = byBinding("old", oldid);
				if (fresh = a == null) a = create("old", oldid);
			} else if ((a = byToken(r.optString("token"))) == null) {
				return err(1001, "invalid token");
			}
		} else if (type.equals(LoginType.THIRD_PARTY.val())) {
			if (openid.isEmpty() || openType.isEmpty()) return err(1006, "openid and openType are required");
			a = byBinding(openType, openid);
			if (fresh = a == null) a = create(openType, openid);
		} else if (type.equals(LoginType.FIRST_TEMP.val())) {
			a = create(null, null);
			fresh = true;
		} else if (type.equals(LoginType.R2.val())) {
			a = byMail(r.optString("mail"));
			if (a == null) return err(1002, "no account with this email");
			if (!a.pwd.equals(r.optString("pwd"))) return err(1003, "wrong password");
		} else {
			return err(1006, "unknown login type");
		}
		if (linking && !openid.isEmpty()) {
			int code = link(a, openid, openType);
			if (code != 0) return err(code, linkMsg(code));
		}
		return ok(loginData(a, fresh));
	}

	/** Binds openid to a, or gives the conflict code (1008, 1009, 1010); 0 when bound. */
	private int link(Account a, String openid, String type) {
		Account o = byBinding(type, openid);
		if (o == a) return 0;
		boolean has = a.bindings.containsKey(type);
		if (o != null) return has ? 1009 : 1010;
		if (has) return 1008;
		a.bindings.put(type, openid);
		return 0;
	}

	private static String linkMsg(int code) {
		return code == 1008 ? "the account already has another id of this type" : "the id belongs to another account";
	}

	private Account create(String type, String openid) {
		Account a = new Account();
		a.muid = String.valueOf(++seq);
		a.token = newToken();
		a.username = "Player" + a.muid;
		if (type != null) a.bindings.put(type, openid);
		accounts.put(a.muid, a);
		return a;
	}

	private Account byToken(String token) {
		synchronized (accounts) {
			for (Account a : accounts.values()) if (a.token.equals(token)) return a;
		}
		return null;
	}

	private Account byMail(String mail) {
		synchronized (accounts) {
			for (Account a : accounts.values()) if (a.mail != null && a.mail.equalsIgnoreCase(mail)) return a;
		}
		return null;
	}

	private Account byBinding(String type, String openid) {
		synchronized (accounts) {
			for (Account a : accounts.values()) if (!openid.isEmpty() && openid.equals(a.bindings.get(type))) return a;
		}
		return null;
	}

	private static JSONObject ids(Account a) throws Exception {
		String mail = a.mail == null ? "" : a.mail;
		return new JSONObject().put("muid", a.muid).put("username", a.username).put("fbid", a.bindings.getOrDefault("2", ""))
				.put("gpid", a.bindings.getOrDefault("3", "")).put("gaid", a.bindings.getOrDefault("8", ""))
				.put("memberid", mail).put("r2", mail).put("boundR2Account", mail);
	}

	private static JSONObject loginData(Account a, boolean fresh) throws Exception {
		return ids(a).put("token", a.token).put("is_new", fresh ? 1 : 0);
	}

	// ---- payment, tppay ----

	private JSONObject pay(String name, Map<String, String> p) throws Exception {
		if (!signed(p, name.startsWith("android") ? GOOGLE_SALT : SALT)) return err(2001, "sign error");
		String kind = name.startsWith("android") ? "google" : name.startsWith("onestore") ? "onestore" : "tppay";
		if (name.endsWith("Check") || name.equals("sdkcheck")) {
			if (p.getOrDefault("userid", "").isEmpty() || p.getOrDefault("productId", "").isEmpty()) return err(2002, "userid and productId are required");
			if (kind.equals("tppay") && !prices.containsKey(p.get("productId"))) return err(2003, "unknown product");
			String cno = "C" + (++seq);
			Map<String, String> o = new TreeMap<>(p);
			o.remove("sign");
			o.put("type", kind);
			o.put("status", "placed");
			orders.put(cno, o);
			JSONObject d = new JSONObject().put("cno", cno);
			if (kind.equals("onestore")) d.put("publicKey", publicKey());
			if (kind.equals("tppay")) d.put("url", url() + "/tppay/pay?cno=" + cno).put("paymenttype", p.getOrDefault("payment_type", ""));
			return ok(d);
		}
		if (name.equals("androidresponse") || name.equals("onestoreResponse")) {
			Map<String, String> o = orders.get(p.getOrDefault("cno", ""));
			if (o == null) return err(2004, "unknown order");
			if ("delivered".equals(o.get("status"))) return envelope(1, "already delivered", new JSONObject());
			for (String k : new String[] {"order_json", "signature", "missed"}) o.put(k, p.getOrDefault(k, ""));
			o.put("status", "delivered");
			return ok(new JSONObject());
		}
		return null;
	}

	private String publicKey() throws Exception {
		if (publicKey == null) publicKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
		return publicKey;
	}

	private JSONObject products(Map<String, String> p) throws Exception {
		if (!signed(p, SALT)) return err(2001, "sign error");
		String[] row = null;
		for (String[] c : COUNTRIES) if (c[0].equalsIgnoreCase(p.getOrDefault("payment_country", ""))) row = c;
		if (row == null) return err(2005, "unsupported country");
		String wanted = p.get("productIds");
		JSONObject byId = new JSONObject();
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Double> e : new ArrayList<>(prices.entrySet())) {
			if (wanted != null && !List.of(wanted.split(",")).contains(e.getKey())) continue;
			String price = String.format(Locale.US, "%.2f", e.getValue() * Double.parseDouble(row[2]));
			byId.put(e.getKey(), price);
			list.put(new JSONObject().put("id", e.getKey()).put("price", price));
		}
		return ok(new JSONObject().put("country", row[0]).put("currency", row[1]).put("prices", wanted != null ? byId : list));
	}

	private String payPage(String cno) {
		Map<String, String> o = orders.get(cno);
		if (o == null || !"tppay".equals(o.get("type"))) return "<html><body>Unknown order</body></html>";
		return "<html><body><h3>Order " + cno + ": " + o.get("productId") + "</h3>"
				+ "<button id=\"pay\" onclick=\"location='/tppay/result?r=paid&cno=" + cno + "'\">Pay</button> "
				+ "<button id=\"cancel\" onclick=\"location='/tppay/result?r=cancel&cno=" + cno + "'\">Cancel</button></body></html>";
	}

	/** Settles the order and hands the result to the page's host: R2CodaPaySdk.callback('{"code":..,"msg":..}'). */
	private String payResult(String cno, boolean paid) {
		Map<String, String> o = orders.get(cno);
		if (o != null && "placed".equals(o.get("status"))) o.put("status", paid ? "paid" : "cancelled");
		String result = o == null ? "{\"code\":2004,\"msg\":\"unknown order\"}" : paid ? "{\"code\":0,\"msg\":\"paid\"}" : "{\"code\":-404,\"msg\":\"cancelled\"}";
		return "<html><body><script>R2CodaPaySdk.callback('" + result + "');</script></body></html>";
	}

	// ---- invite, ad ----

	private JSONObject invite(String ac, Map<String, String> p) throws Exception {
		if (!signed(p, SALT)) return err(2001, "sign error");
		Map<String, String> rec = new TreeMap<>(p);
		rec.remove("sign");
		long time = System.currentTimeMillis() / 1000;
		if (ac.equals("uploadActivateInfo")) {
			if (inviteUploadCode != 0) {
				inviteUploadRefusals++;
				return err(inviteUploadCode, "upload refused");
			}
			inviteUploads.add(rec);
			// Signed as the page answer below, since invite.InviteUploadResponseData checks it the same way.
			return ok(new JSONObject().put("time", time).put("sign", sign(new TreeMap<>(Map.of("time", "" + time)), SALT)));
		}
		if (!ac.equals("getInvitePage")) return null;
		rec.put("code", md5(rec.getOrDefault("uid", "") + "/" + rec.getOrDefault("roleid", "") + "/" + rec.getOrDefault("serverid", "")).substring(0, 8));
		invites.add(rec);
		// Signed the way invite.ResponseData checks it: the other data values in key order ("time" as an int).
		String url = url() + "/invite/page?code=" + rec.get("code");
		return ok(new JSONObject().put("url", url).put("time", time).put("sign", sign(new TreeMap<>(Map.of("url", url, "time", "" + time)), invitePageSalt)));
	}

	private JSONObject ad(Map<String, String> p) throws Exception {
		String game = p.getOrDefault("gameid", "");
		if (!adEnabled || game.isEmpty()) return new JSONObject().put("status", 0).put("message", "no notice");
		String base = url() + "/ad/notice" + game;
		return new JSONObject().put("status", 1).put("message", "ok").put("data",
				new JSONObject().put("pic", base + ".png").put("url", base + ".html").put("width", adWidth).put("height", adHeight));
	}

	/** A solid adColor PNG of adWidth x adHeight. */
	private byte[] png() throws IOException {
		BufferedImage img = new BufferedImage(adWidth, adHeight, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < adHeight; y++) for (int x = 0; x < adWidth; x++) img.setRGB(x, y, adColor);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- helpers ----

	private static JSONObject envelope(int code, String msg, JSONObject data) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).put("data", data);
	}

	private static JSONObject ok(JSONObject data) throws Exception {
		return envelope(0, "success", data);
	}

	private static JSONObject err(int code, String msg) throws Exception {
		return envelope(code, msg, new JSONObject());
	}

	/** Form or query text to a sorted map of decoded values. */
	private static Map<String, String> form(String s) {
		Map<String, String> m = new TreeMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Lowercase MD5 of the non-empty values in key order, "sign" left out, followed by the salt. */
	private static String sign(Map<String, String> p, String salt) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("sign")) sb.append(e.getValue());
		return md5(sb + salt);
	}

	private static boolean signed(Map<String, String> p, String salt) {
		return sign(p, salt).equalsIgnoreCase(p.getOrDefault("sign", ""));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
