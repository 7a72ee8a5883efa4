// Stands in for the app's server (Constants.path + /Admin/index.php/API/<name>, the endpoints of
// ParseUitl) and for its image folder: a loopback HTTP server over an in-memory store loaded from
// stubs/data/seed.json (paths are relative to the project folder, the working directory of tests
// and of the README's start command).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every reply is {"resultCode":10000,"errorMsg":null,"result":...}; a refusal has code 10001, a
 * message and a null result. Form fields come POSTed (form-encoded) or in the query. Any other
 * path under /NewSX/ answers with the placeholder image stubs/data/thumb.png.
 */
public class StubServer {
	private static final String API = "/NewSX/Admin/index.php/API/";
	private static final String DATA = "stubs/data";

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final HttpServer server;
	private final JsonObject seed;
	private final byte[] thumb;
	private final Random random = new Random();
	private final List<User> users = new ArrayList<User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Integer> cards = new HashMap<String, Integer>();
	private final Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();
	private final List<Feedback> feedback = new ArrayList<Feedback>();

	/** A user as the app's Account reads it; ads holds the ids of the bought ads. */
	public static class User {
		public String uid;
		public String phone;
		public String password;
		public String nickname;
		public String money = "0";
		public String qq_open_id;
		public String wc_open_id;
		public Limit userLimit = new Limit();
		public transient List<String> ads = new ArrayList<String>();
	}

	/** The app's UserLimit: role "1" is no VIP; duration is in seconds from add_time. */
	public static class Limit {
		public String role_id = "1";
		public String add_time;
		public String duration = "0";
		public String is_expired = "1";
		public List<Object> classes = new ArrayList<Object>();
	}

	public static class Comment {
		public String nickname;
		public String add_time;
		public String comment;
		public String avatar = "";
		public transient String uid;
	}

	public static class Feedback {
		public String content;
		public String uid;
		public String phone;
	}

	/** Binds 127.0.0.1:port (0 = a free port) and loads the seed; start() begins serving. */
	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String text = new String(Files.readAllBytes(Paths.get(DATA, "seed.json")), UTF_8);
		seed = JsonParser.parseString(text.replace("{base}", getBaseUrl())).getAsJsonObject();
		thumb = Files.readAllBytes(Paths.get(DATA, "thumb.png"));
		server.createContext("/NewSX/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println(s.getBaseUrl());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value for Constants.path, e.g. http://127.0.0.1:8080/NewSX */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/NewSX";
	}

	// ---- administration, for tests

	/** Issues a stored-value card: its password and its value in yuan. */
	public synchronized void issueCard(String key, int value) {
		cards.put(key, value);
	}

	/** Registers a phone user, as an earlier registration would have. */
	public synchronized User addUser(String phone, String password) {
		return newUser(phone, password, phone);
	}

	public synchronized void addMoney(String uid, int amount) {
		User u = byId(uid);
		setMoney(u, money(u) + amount);
	}

	/** The live user of that phone, or null. */
	public synchronized User user(String phone) {
		for (User u : users) {
			if (phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/** Changes the version name the server offers (appVersion), as a new release would. */
	public synchronized void setVersion(String version) {
		for (JsonElement v : seed.getAsJsonArray("versions")) {
			v.getAsJsonObject().addProperty("version", version);
		}
	}

	/** The catalogue the replies are made from (classes, news, versions...), for tests to change as an editor would. */
	public synchronized JsonObject seed() {
		return seed;
	}

	/** The last code sent to that phone. */
	public synchronized String validCode(String phone) {
		return codes.get(phone);
	}

	public synchronized List<Feedback> feedback() {
		return new ArrayList<Feedback>(feedback);
	}

	/** The comments of a "video", "news" or "ad", newest first. */
	public synchronized List<Comment> comments(String kind, String id) {
		return new ArrayList<Comment>(commentList(kind, id));
	}

	/** The play count of a "video" or "ad". */
	public synchronized int playTimes(String kind, String id) {
		return find(kind.equals("ad") ? "ads" : "videos", id).get("play_times").getAsInt();
	}

	// ---- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = thumb;
		String type = "image/png";
		if (path.startsWith(API)) {
			body = gson.toJson(api(path.substring(API.length()), form(ex))).getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				f.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
			}
		}
		return f;
	}

	private JsonObject api(String name, Map<String, String> f) {
		User u = byId(f.get("uid"));
		switch (name) {
		case "userLogin":
			return login(f);
		case "userRegister":
			return register(f);
		case "sendValidCode":
			return sendValidCode(f);
		case "updatePassword":
			if (u == null) {
				return fail("用户不存在");
			}
			u.password = f.get("new_password");
			return ok(account(u));
		case "feedback":
			Feedback fb = new Feedback();
			fb.content = f.get("content");
			fb.uid = f.get("uid");
			fb.phone = f.get("phone");
			feedback.add(fb);
			return ok("反馈成功");
		case "appVersion":
			for (JsonElement v : seed.getAsJsonArray("versions")) {
				if (v.getAsJsonObject().get("platform").getAsString().equals(f.get("platform"))) {
					return ok(v);
				}
			}
			return ok(null);
		case "allVideoClass":
			return ok(seed.get("classes"));
		case "memberPackage":
			return ok(seed.get("vips"));
		case "aboutApp":
			return ok(seed.get("aboutApp"));
		case "userAgreement":
			return ok(seed.get("userAgreement"));
		case "buyMemberPackage":
			return buyMemberPackage(u, f.get("mp_id"));
		case "commentByVideoId":
			return ok(page(commentList("video", f.get("videoid")), f));
		case "commentByNewsId":
			return ok(page(commentList("news", f.get("newsid")), f));
		case "commentByAdId":
			return ok(page(commentList("ad", f.get("adid")), f));
		case "addVideoComment":
			return addComment(u, "video", f.get("videoid"), f.get("comment"));
		case "addNewsComment":
			return addComment(u, "news", f.get("newsid"), f.get("comment"));
		case "addAdComment":
			return addComment(u, "ad", f.get("adid"), f.get("comment"));
		case "recharge":
			if (u == null) {
				return fail("用户不存在");
			}
			setMoney(u, money(u) + Double.parseDouble(f.get("money")));
			return ok(money(u.money));
		case "videosByClassId":
			JsonArray videos = new JsonArray();
			for (JsonElement v : seed.getAsJsonArray("videos")) {
				if (v.getAsJsonObject().get("class_id").getAsString().equals(f.get("classid"))) {
					videos.add(v);
				}
			}
			return ok(page(videos, f));
		case "adlist":
			return ok(page(seed.getAsJsonArray("ads"), f));
		case "videoOrder":
			return videoOrder(u, f);
		case "videoIsBuy":
			return ok(u != null && u.ads.contains(f.get("adid")));
		case "buyAd":
			return buyAd(u, f.get("adid"));
		case "newsList":
			return newsList(f);
		case "useMoneycard":
			Integer value = cards.get(f.get("cardkeyt"));
			if (u == null || value == null) {
				return fail("充值卡无效或已使用");
			}
			cards.remove(f.get("cardkeyt"));
			setMoney(u, money(u) + value);
			return ok(money(String.valueOf(value)));
		case "getPayInfo":
			return ok(seed.get("payKeys"));
		case "userUnbind":
			if (u == null) {
				return fail("用户不存在");
			}
			u.qq_open_id = null;
			u.wc_open_id = null;
			return ok("解绑成功");
		case "addPlayTimes":
			JsonObject played = find("2".equals(f.get("type")) ? "ads" : "videos", f.get("vid"));
			if (played != null) {
				played.addProperty("play_times", String.valueOf(played.get("play_times").getAsInt() + 1));
			}
			return ok(played != null);
		case "getVideoInfoById":
			return videoInfo(u, f);
		default:
			return fail("没有这个接口");
		}
	}

	private JsonObject ok(Object result) {
		return reply(10000, null, gson.toJsonTree(result));
	}

	private JsonObject fail(String msg) {
		return reply(10001, msg, JsonNull.INSTANCE);
	}

	private JsonObject reply(int code, String msg, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.add("errorMsg", msg == null ? JsonNull.INSTANCE : new JsonPrimitive(msg));
		o.add("result", result);
		return o;
	}

	// ---- endpoints

	private JsonObject login(Map<String, String> f) {
		String qq = value(f, "qq_open_id");
		String wc = value(f, "wc_open_id");
		if (qq != null || wc != null) {
			for (User u : users) {
				if ((qq != null && qq.equals(u.qq_open_id)) || (wc != null && wc.equals(u.wc_open_id))) {
					return ok(account(u));
				}
			}
			String nickname = value(f, "nickname");
			User u = newUser(null, null, nickname == null ? "发加用户" : nickname);
			u.qq_open_id = qq;
			u.wc_open_id = wc;
			return ok(account(u));
		}
		User u = value(f, "phone") == null ? null : user(f.get("phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.password.equals(f.get("password"))) {
			return fail("密码错误");
		}
		return ok(account(u));
	}

	private JsonObject register(Map<String, String> f) {
		String phone = value(f, "phone");
		if (phone == null || user(phone) != null) {
			return fail("该手机号已注册");
		}
		User u = newUser(phone, f.get("password"), phone);
		String openId = value(f, "open_id");
		if (openId != null) {
			if ("1".equals(f.get("type"))) {
				u.qq_open_id = openId;
			} else {
				u.wc_open_id = openId;
			}
		}
		return ok(account(u));
	}

	private JsonObject sendValidCode(Map<String, String> f) {
		String phone = f.get("phone");
		boolean forgotten = "1".equals(f.get("type"));
		User u = phone == null ? null : user(phone);
		if (forgotten && u == null) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		JsonObject c = new JsonObject();
		c.add("uid", forgotten ? new JsonPrimitive(u.uid) : JsonNull.INSTANCE);
		c.addProperty("validate_code", code);
		return ok(c);
	}

	private JsonObject buyMemberPackage(User u, String mpId) {
		for (JsonElement vip : seed.getAsJsonArray("vips")) {
			for (JsonElement p : vip.getAsJsonObject().getAsJsonArray("memberPackages")) {
				JsonObject mp = p.getAsJsonObject();
				if (u != null && mp.get("id").getAsString().equals(mpId)) {
					if (!pay(u, mp.get("price").getAsDouble())) {
						return fail("余额不足");
					}
					u.userLimit.role_id = vip.getAsJsonObject().get("role_id").getAsString();
					u.userLimit.add_time = String.valueOf(now());
					u.userLimit.duration = String.valueOf(mp.get("package_months").getAsLong() * 30 * 24 * 3600);
					u.userLimit.is_expired = "0";
					return ok(u.userLimit);
				}
			}
		}
		return fail("会员包不存在");
	}

	private JsonObject addComment(User u, String kind, String id, String text) {
		if (u == null) {
			return fail("用户不存在");
		}
		Comment c = new Comment();
		c.nickname = u.nickname;
		c.add_time = String.valueOf(now());
		c.comment = text;
		c.uid = u.uid;
		commentList(kind, id).add(0, c);
		return ok("评论成功");
	}

	private JsonObject videoOrder(User u, Map<String, String> f) {
		JsonArray list = new JsonArray();
		if (u != null) {
			for (int i = u.ads.size() - 1; i >= 0; i--) {
				JsonObject ad = find("ads", u.ads.get(i));
				JsonObject mv = new JsonObject();
				for (String key : new String[] { "id", "ad_name", "ad_thumb", "ad_url", "ad_duration", "ad_author", "ad_introduction", "add_time" }) {
					mv.add(key, ad.get(key));
				}
				mv.add("ad_price", ad.get("price"));
				mv.add("ad_vprice", ad.get("v_price"));
				list.add(mv);
			}
		}
		return ok(page(list, f));
	}

	/** VIP price for a member whose VIP has not expired, else the price; paid from the balance. */
	private JsonObject buyAd(User u, String adId) {
		JsonObject ad = find("ads", adId);
		if (u == null || ad == null) {
			return fail("视频不存在");
		}
		if (u.ads.contains(adId)) {
			return fail("您已购买过该视频");
		}
		account(u);
		boolean vip = !u.userLimit.role_id.equals("1") && u.userLimit.is_expired.equals("0");
		if (!pay(u, ad.get(vip ? "v_price" : "price").getAsDouble())) {
			return fail("余额不足");
		}
		u.ads.add(adId);
		ad.addProperty("buy_times", String.valueOf(ad.get("buy_times").getAsInt() + 1));
		return ok("购买成功");
	}

	/** News for everywhere (empty province), for the province, or for its city. */
	private JsonObject newsList(Map<String, String> f) {
		String province = value(f, "province");
		String city = value(f, "city");
		JsonArray list = new JsonArray();
		JsonArray news = seed.getAsJsonArray("news");
		for (int i = news.size() - 1; i >= 0; i--) {
			JsonObject n = news.get(i).getAsJsonObject();
			String p = n.get("province").getAsString();
			String c = n.get("city").getAsString();
			if (p.isEmpty() || (p.equals(province) && (c.isEmpty() || c.equals(city)))) {
				list.add(n);
			}
		}
		return ok(page(list, f));
	}

	private JsonObject videoInfo(User u, Map<String, String> f) {
		if (!"ad".equals(f.get("type"))) {
			return ok(find("videos", f.get("vid")));
		}
		JsonObject ad = find("ads", f.get("vid"));
		if (ad == null) {
			return ok(null);
		}
		ad = ad.deepCopy();
		ad.addProperty("is_buy", u != null && u.ads.contains(f.get("vid")));
		return ok(ad);
	}

	// ---- store

	private User newUser(String phone, String password, String nickname) {
		User u = new User();
		u.uid = String.valueOf(users.size() + 1);
		u.phone = phone;
		u.password = password;
		u.nickname = nickname;
		users.add(u);
		return u;
	}

	/** The user with is_expired brought up to date. */
	private User account(User u) {
		Limit l = u.userLimit;
		if (!l.role_id.equals("1") && now() >= Long.parseLong(l.add_time) + Long.parseLong(l.duration)) {
			l.is_expired = "1";
		}
		return u;
	}

	private User byId(String uid) {
		for (User u : users) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private List<Comment> commentList(String kind, String id) {
		return comments.computeIfAbsent(kind + ":" + id, k -> new ArrayList<Comment>());
	}

	private JsonObject find(String array, String id) {
		for (JsonElement e : seed.getAsJsonArray(array)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private boolean pay(User u, double price) {
		if (money(u) < price) {
			return false;
		}
		setMoney(u, money(u) - price);
		return true;
	}

	private double money(User u) {
		return Double.parseDouble(u.money);
	}

	private void setMoney(User u, double money) {
		u.money = BigDecimal.valueOf(money).stripTrailingZeros().toPlainString();
	}

	/** The app's Money: {"money":"..."} */
	private JsonObject money(String money) {
		JsonObject m = new JsonObject();
		m.addProperty("money", money);
		return m;
	}

	/** offset and pagesize of the form; without them the whole list. */
	private JsonArray page(Object list, Map<String, String> f) {
		JsonArray all = gson.toJsonTree(list).getAsJsonArray();
		int from = Math.min(f.get("offset") == null ? 0 : Integer.parseInt(f.get("offset")), all.size());
		int to = f.get("pagesize") == null ? all.size() : Math.min(all.size(), from + Integer.parseInt(f.get("pagesize")));
		JsonArray page = new JsonArray();
		for (int i = from; i < to; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** A form field, null when absent, empty or "null". */
	private String value(Map<String, String> f, String key) {
		String v = f.get(key);
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	private long now() {
		return System.currentTimeMillis() / 1000;
	}
}
