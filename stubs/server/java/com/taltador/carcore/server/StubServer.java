/*
 * Stands in for the app's backend (which can't be had): an in-memory HTTP server on the JDK's
 * com.sun.net.httpserver answering the endpoints the app's service interfaces call.
 */
package com.taltador.carcore.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Routes "METHOD /path/{var}" patterns to handlers. Every reply is one flat JSON object with
 * respCode "0" on success; a refused request answers another code and a Chinese respDesc.
 * Routes match the end of the path, so any context path (the app's HTTP_URL) in front is accepted.
 */
public class StubServer {

	/** A refused request: its text is shown to the user. */
	static class Fail extends RuntimeException {
		Fail(String desc) {
			super(desc);
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** One request: query, form fields and path variables in one map, plus an uploaded file. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		String base, fileName;
		byte[] file;

		/** "" for a missing, empty or "null" value. */
		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		String need(String k, String desc) {
			String v = s(k);
			if (v.isEmpty())
				throw new Fail(desc);
			return v;
		}

		long l(String k) {
			try {
				return (long) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int page() {
			return Math.max(1, (int) l("page"));
		}
	}

	private final List<String[]> patterns = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();
	private HttpServer http;
	final Store store = new Store();

	public StubServer() {
		new Accounts(this);
		new Cars(this);
		new Social(this);
	}

	void on(String method, String path, Handler h) {
		patterns.add((method + path).split("/+"));
		handlers.add(h);
	}

	/** Starts on the port (0 = a free one) and returns the base URL, e.g. "http://127.0.0.1:4711". */
	public String start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to the phone for the purpose ("regist" or "forget"), as a phone would receive it. */
	public String smsCode(String phone, String type) {
		return store.codes.get(type + ":" + phone);
	}

	/** The push client id the user's device registered last, as the push service would address it. */
	public String pushToken(String userId) {
		return (String) store.users.get(userId).get("pushToken");
	}

	public static void main(String[] args) throws IOException {
		System.out.println("stand-in backend at " + new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = new Req();
			r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
			form(r, ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type != null && type.startsWith("multipart/"))
				multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			else
				form(r, new String(body, StandardCharsets.UTF_8));
			String[] seg = (ex.getRequestMethod() + ex.getRequestURI().getRawPath()).split("/+");
			out = route(r, seg);
		} catch (Fail f) {
			out = fail(f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("服务器内部错误");
		}
		byte[] b;
		String ct = "application/json; charset=UTF-8";
		if (out == null)
			b = new byte[0];
		else if (out instanceof byte[]) {
			b = (byte[]) out;
			ct = "image/" + (r0(ex).endsWith(".png") ? "png" : "jpeg");
		} else
			b = ((JSONObject) out).toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", ct);
		ex.sendResponseHeaders(out == null ? 404 : 200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/** Tries the routes on the path and then on its tails, so a context path in front is skipped. */
	private Object route(Req r, String[] seg) throws Exception {
		for (int k = 1; k < seg.length; k++)
			for (int i = 0; i < patterns.size(); i++) {
				String[] pt = patterns.get(i);
				if (pt.length != seg.length - k + 1 || !pt[0].equals(seg[0]))
					continue;
				Map<String, String> vars = new HashMap<>();
				boolean ok = true;
				for (int j = 1; j < pt.length && ok; j++) {
					String v = decode(seg[k + j - 1].replace("+", "%2B"));
					if (pt[j].startsWith("{"))
						vars.put(pt[j].substring(1, pt[j].length() - 1), v);
					else
						ok = pt[j].equals(v);
				}
				if (ok) {
					r.p.putAll(vars);
					return handlers.get(i).handle(r);
				}
			}
		throw new Fail("请求的服务不存在");
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void form(Req r, String q) {
		if (q == null || q.isEmpty())
			return;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				r.p.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
		}
	}

	/** Reads the text parts into the fields and the part with a file name into the request's file. */
	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file != null) {
				r.fileName = file;
				r.file = data.getBytes(StandardCharsets.ISO_8859_1);
			} else if (name != null)
				r.p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static JSONObject ok(String desc) {
		JSONObject o = new JSONObject();
		o.put("respCode", "0");
		o.put("respDesc", desc);
		return o;
	}

	/** A refusal; it carries an empty results array too, for the screens that read it unchecked. */
	static JSONObject fail(String desc) {
		JSONObject o = new JSONObject();
		o.put("respCode", "1");
		o.put("respDesc", desc);
		o.put("results", new JSONArray());
		return o;
	}

	/** The requested 1-based page of the list (the whole list when no pageSize is asked). */
	static JSONObject list(List<?> all, Req r, String desc) {
		int size = (int) r.l("pageSize"), page = r.page();
		if (size <= 0) {
			size = Math.max(1, all.size());
			page = 1;
		}
		JSONObject o = ok(desc);
		JSONArray res = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++)
			res.add(all.get(i));
		o.put("totalCount", all.size());
		o.put("currentPage", page);
		o.put("totalPage", (all.size() + size - 1) / size);
		o.put("results", res);
		return o;
	}

	private static String r0(HttpExchange ex) {
		return ex.getRequestURI().getPath().toLowerCase();
	}
}
