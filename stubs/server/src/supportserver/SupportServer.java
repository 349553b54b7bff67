/*
 * Stand-in for the app's support-content server: the *.asp endpoints under
 * ATIVHelpApplication.getServerURL() and the image/page files their answers point to.
 * Answers are computed from the request and stubs/server/data/data.json (contents, serials,
 * versions, online pages); view, share and like counts, per-device like states, comments and
 * device registrations are kept in memory while it runs. Binds 127.0.0.1 on a free port.
 * As the tests' HTTP proxy it also serves the video thumbnails the app asks of a fixed host
 * (data/vi/<videoID>/maxresdefault.jpg).
 *
 * Alone: mvn -q test-compile exec:java -Dexec.mainClass=supportserver.SupportServer -Dexec.classpathScope=test
 */
package supportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SupportServer {

	static final String[] TYPES = {"NO", "LU", "FQ", "TP", "AV", "SM"};

	/** One content row of the data, in one language. */
	static class Content {
		int idx, days, category, count, like, dislike;
		String lang, type, model, priority, title, body, tag, step, videoID, url, image;
		boolean withdrawn;
		String insertDate;
	}

	private static SupportServer shared;

	private final File dataDir;
	private final JSONObject data;
	private final String defaultLang;
	private final List<Content> contents = new ArrayList<Content>();
	private final Map<Integer, Content> byIdx = new HashMap<Integer, Content>();
	/** contentLangIdx -> (registrationID -> "L" / "D") */
	private final Map<Integer, Map<String, String>> likeStates = new HashMap<Integer, Map<String, String>>();
	private final Map<Integer, Integer> shares = new HashMap<Integer, Integer>();
	private final Map<Integer, List<String>> comments = new HashMap<Integer, List<String>>();
	private final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
	private HttpServer http;
	private ExecutorService pool;

	public SupportServer(File dataDir) throws IOException, JSONException {
		this.dataDir = dataDir.getCanonicalFile();
		this.data = new JSONObject(new String(Files.readAllBytes(new File(this.dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
		this.defaultLang = data.getString("defaultLanguage");
		loadContents();
	}

	/** Starts a server on the data folder (system property supportserver.data, else stubs/server/data). */
	public static SupportServer start() throws IOException, JSONException {
		SupportServer s = new SupportServer(new File(System.getProperty("supportserver.data", "stubs/server/data")));
		s.listen();
		return s;
	}

	/** One instance for every test of this JVM, started on first use. */
	public static synchronized SupportServer shared() throws IOException, JSONException {
		if (shared == null) shared = start();
		return shared;
	}

	/** The base the app appends "xxx.asp" to, e.g. "http://127.0.0.1:40123/". */
	public String getBaseURL() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (pool != null) pool.shutdownNow();
		synchronized (SupportServer.class) {
			if (shared == this) shared = null;
		}
	}

	/** Devices registered through FCMDeviceInfo.asp, tokenID -> the fields sent. */
	public synchronized Map<String, Map<String, String>> getDevices() {
		return new LinkedHashMap<String, Map<String, String>>(devices);
	}

	/** Shares counted by contentShareCount.asp for one content. */
	public synchronized int getShares(int contentLangIdx) {
		return shares.getOrDefault(contentLangIdx, 0);
	}

	/** Comments kept by evaluationInfo.asp for one content. */
	public synchronized List<String> getComments(int contentLangIdx) {
		List<String> list = comments.get(contentLangIdx);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	public static void main(String[] args) throws Exception {
		SupportServer s = start();
		System.out.println("Support server: " + s.getBaseURL() + "  (data " + s.dataDir + ")");
		System.out.println("Set it with ATIVHelpApplication.setServerURL(\"" + s.getBaseURL() + "\"). Ctrl+C stops.");
		Thread.currentThread().join();
	}

	private void listen() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "support-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	// ---------------------------------------------------------------- data

	private void loadContents() throws JSONException {
		JSONArray rows = data.getJSONArray("contents");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			Content c = new Content();
			c.idx = o.getInt("idx");
			c.lang = o.getString("lang");
			c.type = o.getString("type");
			c.days = o.getInt("days");
			c.category = o.getInt("category");
			c.model = o.optString("model", "ALL");
			c.priority = o.optString("priority", "N");
			c.title = o.getString("title");
			c.body = o.getString("body");
			c.tag = o.optString("tag", "");
			c.step = o.optString("step", "");
			c.videoID = o.optString("videoID", "");
			c.url = o.optString("url", "");
			c.image = o.optString("image", "");
			c.count = o.optInt("count", 0);
			c.like = o.optInt("like", 0);
			c.dislike = o.optInt("dislike", 0);
			c.withdrawn = o.optBoolean("withdrawn", false);
			add(c);
		}
		JSONArray gens = data.optJSONArray("generated");
		for (int g = 0; gens != null && g < gens.length(); g++) {
			JSONObject r = gens.getJSONObject(g);
			JSONArray models = r.getJSONArray("models"), topics = r.getJSONArray("topics");
			for (int i = 0; i < r.getInt("rows"); i++) {
				JSONArray topic = topics.getJSONArray(i % topics.length());
				Content c = new Content();
				c.idx = r.getInt("firstIdx") + i;
				c.lang = r.getString("lang");
				c.type = r.getString("type");
				c.days = r.getInt("firstDays") + i;
				c.category = i % r.getInt("categories") + 1;
				c.model = models.getString(i % models.length());
				c.priority = "N";
				c.title = String.format(Locale.ROOT, r.getString("title"), i + 1, topic.getString(0));
				c.body = String.format(Locale.ROOT, r.getString("body"), topic.getString(0));
				c.tag = topic.getString(1);
				c.step = c.videoID = c.url = c.image = "";
				c.count = (c.idx * 7) % 90;
				add(c);
			}
		}
	}

	private void add(Content c) {
		if (byIdx.containsKey(c.idx)) throw new IllegalStateException("duplicate idx " + c.idx);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -c.days);
		cal.set(Calendar.HOUR_OF_DAY, 9 + c.idx % 9);
		cal.set(Calendar.MINUTE, c.idx % 60);
		cal.set(Calendar.SECOND, 0);
		c.insertDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(cal.getTime());
		contents.add(c);
		byIdx.put(c.idx, c);
	}

	/** The data's language for a requested one: itself if it has contents, else the default. */
	private String lang(String requested) {
		for (Content c : contents)
			if (c.lang.equals(requested)) return requested;
		return defaultLang;
	}

	/** Contents of a language still in service, newest first (priority "Y" rows ahead). */
	private List<Content> live(String lang, boolean priorityFirst) {
		List<Content> list = new ArrayList<Content>();
		for (Content c : contents)
			if (c.lang.equals(lang) && !c.withdrawn) list.add(c);
		list.sort((a, b) -> {
			if (priorityFirst && !a.priority.equals(b.priority)) return a.priority.equals("Y") ? -1 : 1;
			int d = b.insertDate.compareTo(a.insertDate);
			return d != 0 ? d : b.idx - a.idx;
		});
		return list;
	}

	private boolean hasKeyword(Content c, String keyword) {
		if (keyword.isEmpty()) return true;
		String k = keyword.toLowerCase(Locale.ROOT);
		return c.title.toLowerCase(Locale.ROOT).contains(k) || c.body.toLowerCase(Locale.ROOT).contains(k)
				|| c.tag.toLowerCase(Locale.ROOT).contains(k);
	}

	private String fileURL(String name) {
		if (name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) return name;
		return getBaseURL() + (name.contains("/") ? name : "images/" + name);
	}

	private int likes(Content c, String state) {
		int n = state.equals("L") ? c.like : c.dislike;
		Map<String, String> m = likeStates.get(c.idx);
		if (m != null)
			for (String s : m.values())
				if (s.equals(state)) n++;
		return n;
	}

	private JSONObject item(Content c, boolean detail, String registrationID) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("contentLangIdx", c.idx);
		o.put("contentType", c.type);
		o.put("priority", c.priority);
		o.put("videoID", c.videoID);
		o.put("category", String.valueOf(c.category));
		o.put("model", c.model);
		o.put("title", c.title);
		o.put("body", c.body);
		o.put("step", c.step);
		o.put("url", fileURL(c.url));
		o.put("image", fileURL(c.image));
		o.put("count", c.count);
		o.put("insertDate", c.insertDate);
		if (detail) {
			o.put("tag", c.tag);
			o.put("like", likes(c, "L"));
			o.put("dislike", likes(c, "D"));
			Map<String, String> m = likeStates.get(c.idx);
			String s = m == null ? null : m.get(registrationID);
			o.put("likeStatus", s == null ? "" : s);
		}
		return o;
	}

	// ---------------------------------------------------------------- endpoints

	private JSONObject answer(String endpoint, Map<String, String> p) throws JSONException {
		switch (endpoint) {
		case "lastVersion.asp": {
			JSONObject app = data.getJSONObject("app");
			return ok().put("version", app.getString("version")).put("versionOption", app.optString("versionOption", ""));
		}
		case "setupInfo.asp": {
			String lang = lang(p("language", p));
			JSONObject intro = data.getJSONObject("intro");
			boolean older = compareVersions(p("version", p), intro.getString("version")) < 0;
			JSONObject introOut = new JSONObject().put("introNewVersion", intro.getString("version"))
					.put("portrait", older ? fileURL(intro.getString("portrait")) : "")
					.put("landscape", older ? fileURL(intro.getString("landscape")) : "");
			JSONObject menu = data.getJSONObject("mainImages");
			JSONArray urls = new JSONArray();
			for (int i = 0; i < menu.getJSONArray("images").length(); i++)
				urls.put(fileURL(menu.getJSONArray("images").getString(i)));
			JSONArray items = new JSONArray(), gone = new JSONArray();
			int max = intParam(p, "max", 20);
			for (Content c : live(lang, false)) {
				if (items.length() >= max) break;
				items.put(new JSONObject().put("contentType", c.type).put("insertDate", c.insertDate).put("contentLangIdx", c.idx));
			}
			for (Content c : contents)
				if (c.lang.equals(lang) && c.withdrawn) gone.put(c.idx);
			return ok().put("intorImages", introOut)
					.put("mainImages", new JSONArray().put(new JSONObject().put("version", menu.getString("version")).put("images", urls)))
					.put("items", items).put("noService", new JSONObject().put("contentLangIdx", gone));
		}
		case "tagInfo.asp": {
			String lang = lang(p("language", p));
			Set<String> tags = new LinkedHashSet<String>();
			for (Content c : live(lang, false))
				for (String t : c.tag.split(","))
					if (!t.trim().isEmpty()) tags.add(t.trim());
			return ok().put("info", new JSONObject().put("language", p.containsKey("language") ? p.get("language") : lang))
					.put("items", new JSONArray().put(new JSONObject().put("tag", String.join(",", tags))));
		}
		case "mainInfo.asp": {
			String lang = lang(p("language", p));
			JSONArray main = data.getJSONArray("main"), items = new JSONArray();
			for (int i = 0; i < main.length(); i++) {
				JSONObject m = main.getJSONObject(i);
				Content c = byIdx.get(m.getInt("idx"));
				if (c == null || c.withdrawn || !c.lang.equals(lang)) continue;
				JSONArray images = new JSONArray();
				JSONArray names = m.optJSONArray("images");
				for (int k = 0; names != null && k < names.length(); k++)
					images.put(fileURL(names.getString(k)));
				items.put(new JSONObject().put("mainType", m.getString("mainType")).put("contentLangIdx", c.idx)
						.put("contentType", c.type).put("title", c.title).put("videoID", c.videoID)
						.put("url", fileURL(c.url)).put("image", fileURL(c.image)).put("mainImage", images));
			}
			return ok().put("items", items);
		}
		case "contentList.asp":
			return contentList(p);
		case "contentInfo.asp": {
			Content c = find(p);
			if (c == null) return error("2", "no such content: " + p.get("contentLangIdx"));
			c.count++;
			return ok().put("items", new JSONArray().put(item(c, true, p("registrationID", p))));
		}
		case "likeStatusInfo.asp": {
			Content c = find(p);
			if (c == null) return error("2", "no such content: " + p.get("contentLangIdx"));
			String state = p("likeStatus", p), reg = p("registrationID", p);
			if (!Arrays.asList("", "L", "D").contains(state)) return error("3", "likeStatus must be \"\", L or D");
			Map<String, String> m = likeStates.computeIfAbsent(c.idx, k -> new HashMap<String, String>());
			if (state.isEmpty()) m.remove(reg);
			else m.put(reg, state);
			return ok().put("items", new JSONArray().put(new JSONObject().put("like", likes(c, "L")).put("dislike", likes(c, "D"))));
		}
		case "contentShareCount.asp": {
			Content c = find(p);
			if (c == null) return error("2", "no such content: " + p.get("contentLangIdx"));
			shares.merge(c.idx, 1, Integer::sum);
			return ok().put("shareCount", shares.get(c.idx));
		}
		case "evaluationInfo.asp": {
			Content c = find(p);
			if (c == null) return error("2", "no such content: " + p.get("contentLangIdx"));
			if (p("comment", p).trim().isEmpty()) return error("1", "comment is empty");
			comments.computeIfAbsent(c.idx, k -> new ArrayList<String>()).add(p("registrationID", p) + ": " + p.get("comment"));
			return ok();
		}
		case "FCMDeviceInfo.asp": {
			String token = p("tokenID", p);
			if (token.isEmpty()) return error("1", "tokenID is missing");
			Map<String, String> d = new LinkedHashMap<String, String>(p);
			boolean known = devices.containsKey(token);
			devices.put(token, d);
			return ok().put("result", known ? "updated" : "registered");
		}
		case "SNCodeInfo.asp": {
			JSONObject s = data.getJSONObject("serials").optJSONObject(p("serialNo", p).trim().toUpperCase(Locale.ROOT));
			if (s == null) return error("4", "unknown serial number");
			return ok().put("items", new JSONArray().put(new JSONObject().put("mainModel", s.getString("mainModel"))
					.put("productAbbr", s.getString("productAbbr")).put("modelName", s.getJSONArray("modelName"))));
		}
		case "onlineInfo.asp": {
			JSONObject online = data.getJSONObject("online");
			JSONObject pages = online.getJSONObject("pages");
			String l = p("language", p);
			String page = pages.has(l) ? pages.getString(l) : pages.getString(defaultLang);
			boolean older = compareVersions(p("version", p), online.getString("version")) < 0;
			return ok().put("onlineInfo", new JSONObject().put("newVersion", online.getString("version")).put("body", older ? page : ""));
		}
		default:
			return null;
		}
	}

	private JSONObject contentList(Map<String, String> p) throws JSONException {
		String lang = lang(p("language", p));
		String type = p("contentType", p), keyword = p("keyword", p).trim();
		int start = Math.max(1, intParam(p, "start", 1)), max = Math.max(0, intParam(p, "max", 20));
		Set<Integer> favorites = null;
		if (p.containsKey("favorite")) {
			favorites = new HashSet<Integer>();
			for (String f : p.get("favorite").split(","))
				if (f.trim().matches("\\d+")) favorites.add(Integer.parseInt(f.trim()));
		}
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (String t : TYPES) counts.put(t, 0);
		List<Content> hits = new ArrayList<Content>();
		for (Content c : live(lang, true)) {
			if (!hasKeyword(c, keyword)) continue;
			counts.merge(c.type, 1, Integer::sum);
			if (!type.isEmpty() && !type.equals(c.type)) continue;
			if (p.containsKey("category") && !p.get("category").equals(String.valueOf(c.category))) continue;
			if (p.containsKey("model") && !c.model.equals("ALL")
					&& !Arrays.asList(c.model.split(",")).contains(p.get("model"))) continue;
			if (favorites != null && !favorites.contains(c.idx)) continue;
			hits.add(c);
		}
		JSONObject page = new JSONObject();
		for (String t : TYPES) page.put("count" + t, counts.get(t));
		page.put("total", hits.size()).put("start", start).put("max", max);
		JSONArray items = new JSONArray();
		for (int i = start - 1; i < hits.size() && i < start - 1 + max; i++)
			items.put(item(hits.get(i), false, null));
		return ok().put("page", page).put("items", items);
	}

	private Content find(Map<String, String> p) {
		String s = p("contentLangIdx", p).trim();
		Content c = s.matches("\\d+") ? byIdx.get(Integer.parseInt(s)) : null;
		return c == null || c.withdrawn ? null : c;
	}

	private static String p(String name, Map<String, String> p) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	private static int intParam(Map<String, String> p, String name, int def) {
		String v = p(name, p).trim();
		return v.matches("-?\\d+") ? Integer.parseInt(v) : def;
	}

	/** Numeric dot-wise comparison as the app's Util.compareVersions; a non-number counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (u != v) return Integer.compare(u, v);
		}
		return 0;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("statusCode", "0").put("statusMSG", "OK");
	}

	private static JSONObject error(String code, String msg) throws JSONException {
		return new JSONObject().put("statusCode", code).put("statusMSG", msg);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.endsWith(".asp")) {
				Map<String, String> params = new LinkedHashMap<String, String>();
				// a POST's parameters come in its form body, a GET's in its query
				parseForm("POST".equals(ex.getRequestMethod()) ? readAll(ex.getRequestBody()) : ex.getRequestURI().getRawQuery(), params);
				JSONObject out;
				synchronized (this) {
					out = answer(name, params);
				}
				if (out == null) send(ex, 404, "application/json; charset=UTF-8", error("9", "unknown endpoint " + name).toString());
				else send(ex, 200, "application/json; charset=UTF-8", out.toString());
			} else {
				File f = new File(dataDir, path).getCanonicalFile();
				if (!f.isFile() || !f.getPath().startsWith(dataDir.getPath() + File.separator) || f.getName().equals("data.json")) {
					send(ex, 404, "text/plain", "not found");
				} else {
					String type = f.getName().endsWith(".png") ? "image/png" : f.getName().endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
					ex.getResponseHeaders().set("Content-Type", type);
					byte[] b = Files.readAllBytes(f.toPath());
					ex.sendResponseHeaders(200, b.length);
					ex.getResponseBody().write(b);
				}
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString());
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1; ) bos.write(buf, 0, n);
		return bos.toString("UTF-8");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
	}
}
