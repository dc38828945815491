// Stand-in for the app's content server (it cannot be had here). An HTTP server on 127.0.0.1
// that the JVM reaches as its http proxy, so the app's hard-coded addresses stay as they are. It
// serves the blocks, items, comments and votes of its own data file, content-data.json, and
// keeps new votes and comments in memory.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Requests are dispatched by path suffix in answer(), under the same instance lock that addItem
 * takes. The items list, the vote keys and the comment counter therefore change one request at a
 * time. Unknown paths get 404, and a missing or mistyped JSON field gets 400, as does an item
 * whose type has no block. Comment ids (mid) come from one counter shared by all items, while
 * floors count within an item.
 */
public class ContentServer implements HttpHandler {

	public static final File DATA = new File("stubs/contentserver/content-data.json");
	/** Items in one list answer, comments in one detail answer. */
	static final int PAGE = 10;
	static final int COMMENTS = 20;

	private final JSONArray blocks;
	private final List<JSONObject> items = new ArrayList<JSONObject>();
	private final Set<String> votes = new HashSet<String>();
	private int lastMid;
	private int clicks;
	private HttpServer server;

	public ContentServer(File data) throws IOException, JSONException {
		// The data file must hold "blocks" and "items". Each item's comments are given as
		// [nickname, content] pairs and rebuilt here with floor j+1 and the next global mid.
		JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
		blocks = json.getJSONArray("blocks");
		JSONArray list = json.getJSONArray("items");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			JSONArray pairs = item.optJSONArray("comments");
			JSONArray comments = new JSONArray();
			for (int j = 0; pairs != null && j < pairs.length(); j++) {
				comments.put(comment(pairs.getJSONArray(j).getString(0), pairs.getJSONArray(j).getString(1), j + 1));
			}
			item.put("comments", comments);
			items.add(item);
		}
	}

	/** Starts on a free port of 127.0.0.1 and makes it this JVM's http proxy. */
	public ContentServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		// The app's requests keep their own host names; this setting routes every plain http
		// request of the JVM to this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** Publishes a new item of the type, newer than every other. */
	public synchronized JSONObject addItem(int type, String title, String content) throws JSONException {
		int nid = 0;
		long showtime = 0;
		for (JSONObject item : items) {
			nid = Math.max(nid, item.getInt("nid"));
			showtime = Math.max(showtime, item.getLong("showtime"));
		}
		JSONObject item = new JSONObject().put("type", type).put("nid", nid + 1).put("nickname", "新用户")
				.put("title", title).put("content", content).put("showtime", showtime + 60)
				.put("up", 0).put("down", 0).put("comments", new JSONArray());
		items.add(item);
		return item;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			// Every .jpg, .png or .gif path gets the same grey PNG, whatever picture it names, and
			// its request body is never read.
			if (path.matches(".*\\.(jpg|png|gif)$")) {
				reply(exchange, "image/png", placeholder());
				return;
			}
			JSONObject in = params(exchange.getRequestBody());
			Object out;
			synchronized (this) {
				out = answer(path, in);
			}
			if (out == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				reply(exchange, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			exchange.sendResponseHeaders(400, -1);
		} finally {
			exchange.close();
		}
	}

	private Object answer(String path, JSONObject in) throws JSONException {
		if (path.endsWith("/dsrb/index.php")) {
			return ok().put("list", index());
		} else if (path.endsWith("/dsrb/listnew.php") || path.endsWith("/mobile/list.php")) {
			return ok().put("list", list(in.getInt("type"), in.getInt("isnew"), in.getLong("showtime")));
		} else if (path.endsWith("/sortkv.php")) {
			return vote(in);
		} else if (path.endsWith("/dsrb/content.php")) {
			return content(find(in.getInt("type"), in.getInt("nid")), in.getInt("mid"));
		} else if (path.endsWith("/dsrb/commentadd.php")) {
			return addComment(find(in.getInt("type"), in.getInt("nid")), in.getString("content"));
		} else if (path.endsWith("/cfgdomain/99baoyou.html")) {
			return new JSONObject().put("status", 0).put("source", "99baoyou").put("target", "http://appserver.example");
		} else if (path.endsWith("/mapp/tmpitemlist99.php")) {
			JSONArray data = new JSONArray();
			for (JSONObject item : sorted(0)) {
				data.put(new JSONObject().put("title", item.getString("title")).put("date", item.getLong("showtime")));
			}
			return new JSONObject().put("status", "0").put("data", data);
		} else if (path.endsWith("/mapp/tongjiclick1.php")) {
			return new JSONObject().put("status", "0").put("clicks", ++clicks);
		}
		return null;
	}

	private JSONArray index() throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < blocks.length(); i++) {
			JSONObject block = blocks.getJSONObject(i);
			List<JSONObject> own = sorted(block.getInt("type"));
			JSONObject newest = own.isEmpty() ? new JSONObject() : own.get(0);
			JSONArray images = newest.optJSONArray("images");
			JSONObject image = images == null || images.length() == 0 ? null : images.getJSONObject(0);
			JSONObject entry = new JSONObject().put("type", block.getInt("type")).put("blocktitle", block.getString("title"))
					.put("blockicon", block.getString("icon")).put("blocksubtitle", block.getString("subtitle"))
					.put("blockrecnum", "" + own.size()).put("title", newest.optString("title"))
					.put("content", newest.optString("content")).put("imgurl", image == null ? "" : image.getString("url"))
					.put("isgif", image == null ? 0 : image.getInt("isgif"));
			if (image != null) {
				entry.put("width", image.getInt("width")).put("height", image.getInt("height"));
			}
			list.put(entry);
		}
		return list;
	}

	/** Newest first; isnew 1 takes those newer than showtime, 0 those older, showtime 0 the newest. */
	private JSONArray list(int type, int isnew, long showtime) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject item : sorted(type)) {
			long time = item.getLong("showtime");
			// Example: isnew 1 with showtime 100 keeps only times above 100, still newest first,
			// so with more than ten newer items it returns the ten newest, not the ten next to
			// 100.
			if (showtime == 0 || (isnew == 1 ? time > showtime : time < showtime)) {
				if (list.length() == PAGE) {
					break;
				}
				list.put(row(item));
			}
		}
		return list;
	}

	private JSONObject row(JSONObject item) throws JSONException {
		JSONObject block = block(item.getInt("type"));
		JSONArray plist = new JSONArray();
		JSONArray images = item.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.getJSONObject(i);
			plist.put(new JSONObject().put("imgurl", image.getString("url")).put("width", image.getInt("width"))
					.put("height", image.getInt("height")).put("isgif", image.getInt("isgif")));
		}
		JSONObject row = new JSONObject().put("type", item.getInt("type")).put("classname", block.getString("title"))
				.put("icon", block.getString("icon")).put("nid", item.getInt("nid")).put("userface", "")
				.put("nickname", item.getString("nickname")).put("title", item.getString("title"))
				.put("content", item.getString("content")).put("showtime", item.getLong("showtime")).put("top", 0)
				.put("day", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(item.getLong("showtime") * 1000))))
				.put("agotime", agotime(item.getLong("showtime"))).put("shareurl", shareurl(item))
				.put("cln", item.getJSONArray("comments").length()).put("pln", plist.length()).put("plist", plist);
		return percentages(row, item);
	}

	private JSONObject vote(JSONObject in) throws JSONException {
		JSONObject item = find(in.getInt("type"), in.getInt("nid"));
		if (item == null) {
			return new JSONObject().put("status", 1).put("msg", "内容不存在");
		}
		// A uid may vote once per item, up or down; a second vote is refused and leaves the counts
		// as they were.
		if (!votes.add(item.getInt("type") + ":" + item.getInt("nid") + ":" + in.getString("uid"))) {
			return new JSONObject().put("status", 1).put("msg", "您已经投过票了");
		}
		String key = in.getInt("score") > 0 ? "up" : "down";
		item.put(key, item.getInt(key) + 1);
		return percentages(ok(), item);
	}

	private JSONObject content(JSONObject item, int mid) throws JSONException {
		if (item == null) {
			return new JSONObject().put("status", 1).put("msg", "内容不存在");
		}
		JSONArray comments = item.getJSONArray("comments");
		JSONArray list = new JSONArray();
		// With mid 0 it returns the first 20 comments plus the item's details; with a larger mid
		// it returns only up to 20 later comments, with status 1 when none are left.
		for (int i = 0; i < comments.length() && list.length() < COMMENTS; i++) {
			if (comments.getJSONObject(i).getInt("mid") > mid) {
				list.put(comments.getJSONObject(i));
			}
		}
		if (mid > 0) {
			return new JSONObject().put("status", list.length() == 0 ? 1 : 0).put("msg", list.length() == 0 ? "没有更多评论了" : "ok").put("list", list);
		}
		JSONArray imgarr = new JSONArray();
		JSONArray images = item.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.getJSONObject(i);
			imgarr.put(new JSONObject().put("imgurl", image.getString("url")).put("isgif", image.getInt("isgif"))
					.put("imgwidth", image.getInt("width")).put("imgheight", image.getInt("height")));
		}
		return percentages(ok(), item).put("title", item.getString("title")).put("content", item.getString("content"))
				.put("nickname", item.getString("nickname")).put("agotime", agotime(item.getLong("showtime")))
				.put("shareurl", shareurl(item)).put("total", comments.length()).put("listnum", list.length())
				.put("imgarr", imgarr).put("list", list);
	}

	private JSONObject addComment(JSONObject item, String text) throws JSONException {
		if (item == null || text.trim().length() == 0) {
			return new JSONObject().put("status", 1).put("msg", "fail").put("message", item == null ? "内容不存在" : "评论内容不能为空");
		}
		JSONArray comments = item.getJSONArray("comments");
		JSONObject comment = comment("手机用户", text, comments.length() + 1);
		comments.put(comment);
		return ok().put("mid", comment.getInt("mid")).put("floor", comment.getInt("floor")).put("message", "评论成功");
	}

	private JSONObject comment(String nickname, String content, int floor) throws JSONException {
		return new JSONObject().put("mid", ++lastMid).put("nickname", nickname).put("content", content).put("floor", floor);
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", 0).put("msg", "ok");
	}

	/** cool and ficool as whole percentages of the votes, 0 and 0 before any. */
	private static JSONObject percentages(JSONObject out, JSONObject item) throws JSONException {
		int up = item.getInt("up");
		int all = up + item.getInt("down");
		// Example: 2 up and 1 down give cool round(66.67) = 67 and ficool 33.
		int cool = all == 0 ? 0 : Math.round(100f * up / all);
		return out.put("cool", cool).put("ficool", all == 0 ? 0 : 100 - cool);
	}

	private JSONObject find(int type, int nid) throws JSONException {
		for (JSONObject item : items) {
			// Type 0 matches an item of any block.
			if (item.getInt("nid") == nid && (type == 0 || item.getInt("type") == type)) {
				return item;
			}
		}
		return null;
	}

	private JSONObject block(int type) throws JSONException {
		for (int i = 0; i < blocks.length(); i++) {
			if (blocks.getJSONObject(i).getInt("type") == type) {
				return blocks.getJSONObject(i);
			}
		}
		throw new JSONException("no block of type " + type);
	}

	/** Items of the type (type 0: of every block), newest first. */
	private List<JSONObject> sorted(int type) throws JSONException {
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			if (type == 0 || item.getInt("type") == type) {
				own.add(item);
			}
		}
		Collections.sort(own, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("showtime"), a.optLong("showtime"));
			}
		});
		return own;
	}

	private static String shareurl(JSONObject item) throws JSONException {
		return "http://app.example/share/" + item.getInt("type") + "/" + item.getInt("nid");
	}

	private static String agotime(long showtime) {
		long minutes = Math.max(0, System.currentTimeMillis() / 1000 - showtime) / 60;
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		return minutes < 60 * 24 ? minutes / 60 + "小时前" : minutes / 60 / 24 + "天前";
	}

	/** The form field data=<JSON object> of a request body, or an empty object. */
	private static JSONObject params(InputStream body) throws IOException, JSONException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = body.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		String form = buf.toString("UTF-8");
		return form.startsWith("data=") ? new JSONObject(URLDecoder.decode(form.substring(5), "UTF-8")) : new JSONObject();
	}

	/** A plain grey picture for every image address. */
	private static byte[] placeholder() throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 90; y++) {
				image.setRGB(x, y, 0x9E9E9E);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
