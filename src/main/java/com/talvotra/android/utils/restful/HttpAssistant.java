/*
 * Turns an Endpoint and its argument maps into one HTTP call run on an AsyncOperation worker. On
 * the caller's thread, request runs the global HandlerUri when the endpoint asks for Pretreatment,
 * expands the {name} placeholders and prefixes serverURL. The worker then opens the connection,
 * and send writes a form or multipart body for the write methods and reads the whole response as
 * UTF-8. The endpoint's HttpParser turns that text into the result. serverURL, handlerUri and
 * DEBUG_ENABLED are static and shared by every request.
 */
package com.talvotra.android.utils.restful;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.utils.thread.AsyncOperation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Http请求：服务器地址 + @Endpoint uri，结果按 HttpParser 解析后交给 AsyncCallback
 */
public class HttpAssistant {

	private static final String TAG = "HttpAssistant";
	/**
	 * Group 1 is the text between the braces, so "{id}" looks up "id" and "{}" looks up the empty
	 * name.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\{([^}]*)\\}");

	public static boolean DEBUG_ENABLED = false;

	private static String serverURL = "";
	private static HandlerUri handlerUri;

	public static void setServerURL(String url) {
		serverURL = url;
	}

	public static void setHandlerUri(HandlerUri handler) {
		handlerUri = handler;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 展开uri后在后台发出请求；pathVariables 可被 HandlerUri 修改（如放入token）
	 */
	static AsyncOperation request(final Endpoint endpoint, Map<String, Object> pathVariables, final Map<String, Object> params, AsyncCallback callback) {
		String uri = endpoint.uri();
		// The handler runs before expand, so values it puts into pathVariables fill placeholders
		// in the uri it returns.
		if (endpoint.hanlerUri() == HandlerMethod.Pretreatment && handlerUri != null) {
			uri = handlerUri.handler(uri, pathVariables);
		}
		final String url = serverURL + expand(uri, pathVariables);
		return new AsyncOperation(callback) {
			// Volatile because abort reads it on the thread that calls cancel while the worker
			// assigns it.
			private volatile HttpURLConnection conn;

			@Override
			protected Object doInBackground() throws Exception {
				conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					// A cancel that arrived before conn was set found nothing to abort, so this
					// check keeps the request from being sent.
					if (isCancelled()) {
						throw new InterruptedIOException();
					}
					return endpoint.parser().parse(send(conn, endpoint.method(), params));
				} finally {
					conn.disconnect();
				}
			}

			@Override
			protected void abort() {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}.execute();
	}

	/**
	 * {name} 换成 UTF-8 百分号编码的值，null 为空串
	 */
	private static String expand(String uri, Map<String, Object> pathVariables) {
		Matcher m = VARIABLE.matcher(uri);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// URLEncoder uses form encoding and writes a space as '+', which is turned into %20
			// for a path, so "a b" becomes "a%20b". Its output never holds '$' or '\', which
			// appendReplacement would treat specially.
			m.appendReplacement(sb, encode(pathVariables.get(m.group(1))).replace("+", "%20"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String encode(Object value) {
		try {
			return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
		} catch (IOException e) {
			// UTF-8 is always supported, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static String send(HttpURLConnection conn, HttpMethod method, Map<String, Object> params) throws IOException {
		if (DEBUG_ENABLED) {
			Log.d(TAG, method + " " + conn.getURL() + " " + params);
		}
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// setRequestMethod accepts only standard method names, so MultipartPOST goes out as POST.
		conn.setRequestMethod(method == HttpMethod.MultipartPOST ? "POST" : method.name());
		// GET and DELETE send no params; POST and PUT join the non-null ones in map order, so
		// {a=1, b=null, c="x y"} gives "a=1&c=x+y".
		if (method == HttpMethod.POST || method == HttpMethod.PUT) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> p : params.entrySet()) {
				if (p.getValue() != null) {
					form.append(form.length() == 0 ? "" : "&").append(encode(p.getKey())).append('=').append(encode(p.getValue()));
				}
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		} else if (method == HttpMethod.MultipartPOST) {
			// A random UUID as the boundary makes a clash with part content unlikely.
			String boundary = UUID.randomUUID().toString();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, Object> p : params.entrySet()) {
				Object value = p.getValue();
				if (value == null) {
					continue;
				}
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"";
				if (value instanceof File) {
					File file = (File) value;
					String type = URLConnection.guessContentTypeFromName(file.getName());
					out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
							+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					out.write((head + "\r\n\r\n" + value).getBytes("UTF-8"));
				}
				// The CRLF after each part's data comes before the next boundary; the closing
				// boundary ends with "--".
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		// Reading the response code sends the request; any status outside 200 to 299 fails, e.g.
		// 404/100 = 4.
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			copy(in, body);
		} finally {
			in.close();
		}
		// The body is decoded as UTF-8 whatever charset the server declares.
		String text = body.toString("UTF-8");
		if (DEBUG_ENABLED) {
			Log.d(TAG, code + " " + text);
		}
		return text;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}
