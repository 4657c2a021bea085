/*
 * Stand-in for the news portal's XML API server, which can't be had here. It listens on
 * 127.0.0.1:80 (stubs/hosts maps the portal's host there) and computes every reply from
 * stubs/portal-data.txt: paging, counts, search filters, the login check, stored comments,
 * view counts and registration ids, kept in memory for the life of the JVM.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServer implements HttpHandler {

	public static final String HOST = "http://www.newsportal.example";
	private static final String DATA = "stubs/portal-data.txt";
	private static final String IMAGE = "stubs/img.png";

	private static HttpServer server;

	/** deviceid to registrationid, as /reg_ac2dm stored them */
	public static final Map<String, String> registrations = new ConcurrentHashMap<String, String>();

	static class Item {
		String section, channel, published, author, title, body;
		long id, views;
	}

	static class Comment {
		String section, published, text;
		long itemId, id, memberId;
	}

	private final List<Item> items = new ArrayList<Item>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final Map<Long, String[]> members = new HashMap<Long, String[]>();
	private String banner, bannerHref, version, downloadUrl;

	/**
	 * Starts the stand-in once per JVM; when the port is taken, the server already running
	 * there is used.
	 */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new PortalServer());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	PortalServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			if (f[0].equals("item")) {
				Item it = new Item();
				it.section = f[1];
				it.id = Long.parseLong(f[2]);
				it.channel = f[3];
				it.published = f[4];
				it.author = f[5];
				it.views = Long.parseLong(f[6]);
				it.title = f[7];
				it.body = f[8];
				items.add(0, it);
			} else if (f[0].equals("comment")) {
				comments.add(0, comment(f[1], Long.parseLong(f[2]), Long.parseLong(f[3]),
						Long.parseLong(f[4]), f[5], f[6]));
			} else if (f[0].equals("member")) {
				members.put(Long.parseLong(f[1]), new String[] { f[2], f[3], f[4] });
			} else if (f[0].equals("banner")) {
				banner = f[1];
				bannerHref = f[2];
			} else if (f[0].equals("version")) {
				version = f[1];
				downloadUrl = f[2];
			}
		}
	}

	private static Comment comment(String section, long itemId, long id, long memberId,
			String published, String text) {
		Comment c = new Comment();
		c.section = section;
		c.itemId = itemId;
		c.id = id;
		c.memberId = memberId;
		c.published = published;
		c.text = text;
		return c;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.contains("/img/")) {
				reply(ex, 200, "image/png", Files.readAllBytes(Paths.get(IMAGE)));
				return;
			}
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String xml;
			synchronized (this) {
				xml = answer(path.replaceFirst("^/tup_api", "").split("/"), p);
			}
			if (xml == null)
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null)
			return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** The XML reply for a path split at "/" (seg[1] is the function), or null. */
	private String answer(String[] seg, Map<String, String> p) {
		String fn = seg.length > 1 ? seg[1] : "";
		switch (fn) {
		case "home":
			return home(num(seg, 2, 1), num(seg, 3, 10));
		case "news":
		case "review":
			return list("tup_" + fn, "archieves", filter(fn, "", ""), num(seg, 2, 1), num(seg, 3, 10));
		case "search":
			return list("tup_search", "result", filter(p.getOrDefault("section", ""),
					p.getOrDefault("channel", ""), p.getOrDefault("keyword", "")),
					num(p.get("page"), 1), num(p.get("paging"), 10));
		case "news_detail":
		case "review_detail":
			return detail(fn.replace("_detail", ""), num(seg, 2, 0));
		case "news_comment":
		case "review_comment":
			return comments(fn.replace("_comment", ""), num(seg, 2, 0), num(seg, 3, 1), num(seg, 4, 10));
		case "news_send_comment":
		case "review_send_comment":
			return sendComment(fn.replace("_send_comment", ""), p);
		case "auth":
			return auth(p.getOrDefault("username", ""), p.getOrDefault("pwd", ""));
		case "updates":
			return "<tup_updates>" + tag("version", version) + tag("downloadurl", downloadUrl)
					+ tag("news", newest("news")) + tag("review", newest("review")) + "</tup_updates>";
		case "reg_ac2dm":
			registrations.put(p.get("deviceid"), p.get("registrationid"));
			return "<tup_reg_ac2dm>" + tag("status", "success") + "</tup_reg_ac2dm>";
		}
		return null;
	}

	private static long num(String[] seg, int i, long def) {
		return seg.length > i ? num(seg[i], def) : def;
	}

	private static long num(String s, long def) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String tag(String name, Object value) {
		String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + v + "</" + name + ">";
	}

	private static String img(Object name) {
		return HOST + "/img/" + name + ".png";
	}

	private String banner() {
		return tag("banner", banner) + tag("banner_href", bannerHref);
	}

	/** Items of a section ("" for all), channel ("" for all) and keyword, newest first. */
	private List<Item> filter(String section, String channel, String keyword) {
		List<Item> out = new ArrayList<Item>();
		String k = keyword.toLowerCase();
		for (Item it : items)
			if ((section.isEmpty() || it.section.equals(section))
					&& (channel.isEmpty() || it.channel.equals(channel))
					&& (it.title.toLowerCase().contains(k) || it.body.toLowerCase().contains(k)))
				out.add(it);
		return out;
	}

	private static <T> List<T> page(List<T> all, long page, long paging) {
		int from = (int) Math.min(all.size(), Math.max(0, (page - 1) * paging));
		return all.subList(from, (int) Math.min(all.size(), from + Math.max(1, paging)));
	}

	private long commentCount(Item it) {
		long n = 0;
		for (Comment c : comments)
			if (c.section.equals(it.section) && c.itemId == it.id)
				n++;
		return n;
	}

	private String row(String wrapper, Item it, String last) {
		return "<" + wrapper + ">" + tag("id", it.id) + tag("title", b64(it.title)) + tag("published", it.published)
				+ tag("img", img(it.id)) + tag("view", it.views) + tag("comment", commentCount(it)) + last
				+ "</" + wrapper + ">";
	}

	private String home(long page, long paging) {
		StringBuilder sb = new StringBuilder("<tup_home>").append(banner());
		sb.append(tag("news_count", filter("news", "", "").size()));
		sb.append(tag("review_count", filter("review", "", "").size()));
		for (String section : new String[] { "news", "review" }) {
			if (page == 1)
				sb.append("<label>").append(tag("id", 0)).append(tag("title", b64(section.equals("news") ? "Latest news" : "Latest reviews")))
						.append(tag("img", img("label"))).append(tag("section", "label")).append("</label>");
			for (Item it : page(filter(section, "", ""), page, paging))
				sb.append(row(section, it, tag("section", section)));
		}
		return sb.append("</tup_home>").toString();
	}

	private String list(String root, String wrapper, List<Item> all, long page, long paging) {
		StringBuilder sb = new StringBuilder("<" + root + ">").append(tag("page", page))
				.append(tag("page_count", Math.max(1, (all.size() + paging - 1) / Math.max(1, paging))))
				.append(banner());
		for (Item it : page(all, page, paging))
			sb.append(row(wrapper, it, tag("tag1", it.channel)));
		return sb.append("</" + root + ">").toString();
	}

	private Item find(String section, long id) {
		for (Item it : items)
			if (it.section.equals(section) && it.id == id)
				return it;
		return null;
	}

	private String detail(String section, long id) {
		Item it = find(section, id);
		if (it == null)
			return null;
		it.views++;
		String link = HOST + "/" + section + "/" + it.id;
		String html = "<h2>" + it.title + "</h2><div class=\"news_detail_image\"><img src=\"" + img(it.id)
				+ "\" /></div><div id=\"content\"><p>" + it.body + "</p></div>";
		String root = "tup_" + section + "_detail";
		return "<" + root + ">" + tag("id", it.id) + tag("title", b64(it.title)) + tag("published", it.published)
				+ tag("name", it.author) + tag("view", it.views) + tag("comment", commentCount(it))
				+ tag("img", img(it.id)) + tag("page_count", 1) + tag("content", b64(html)) + banner()
				+ tag("fb_url", b64("https://www.facebook.com/sharer.php?u=" + link))
				+ tag("tw_url", b64("https://twitter.com/share?url=" + link)) + "</" + root + ">";
	}

	private String comments(String section, long itemId, long page, long paging) {
		List<Comment> all = new ArrayList<Comment>();
		for (Comment c : comments)
			if (c.section.equals(section) && c.itemId == itemId)
				all.add(c);
		String root = "tup_" + section + "_comment";
		StringBuilder sb = new StringBuilder("<" + root + ">").append(banner());
		for (Comment c : page(all, page, paging)) {
			String[] m = members.get(c.memberId);
			sb.append("<comments>").append(tag("id", c.id)).append(tag("comment", b64(c.text)))
					.append(tag("member_id", c.memberId)).append(tag("member_name", b64(m[2])))
					.append(tag("member_img", img("member" + c.memberId))).append(tag("published", c.published))
					.append("</comments>");
		}
		return sb.append("</" + root + ">").toString();
	}

	private String sendComment(String section, Map<String, String> p) {
		long itemId = num(p.get("id"), 0);
		long memberId = num(p.get("member_id"), 0);
		String[] m = members.get(memberId);
		String text = p.getOrDefault("comment", "").trim();
		if (m != null && m[1].equals(p.get("pwd")) && !text.isEmpty() && find(section, itemId) != null) {
			long id = 0;
			for (Comment c : comments)
				id = Math.max(id, c.id);
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			comments.add(0, comment(section, itemId, id + 1, memberId, now, text));
		}
		return comments(section, itemId, num(p.get("page"), 1), num(p.get("paging"), 10));
	}

	private String auth(String username, String pwd) {
		for (Map.Entry<Long, String[]> e : members.entrySet()) {
			String[] m = e.getValue();
			if (m[0].equals(username) && m[1].equals(pwd))
				return "<tup_auth>" + tag("status", "success") + tag("message", "Welcome, " + m[2])
						+ tag("id", e.getKey()) + tag("name", m[2]) + tag("img", img("member" + e.getKey()))
						+ "</tup_auth>";
		}
		return "<tup_auth>" + tag("status", "failed") + tag("message", "Wrong username or password")
				+ "</tup_auth>";
	}

	private long newest(String section) {
		long id = 0;
		for (Item it : filter(section, "", ""))
			id = Math.max(id, it.id);
		return id;
	}
}
