/*
 * Runs a RESTfulClient proxy against a JDK HttpServer on a loopback port. The server's handler
 * stores the method, URI, content type and body of each request in volatile fields, and the tests
 * assert on those fields. Setup points HttpAssistant at the server under "/api" and supplies a
 * token variable for every URI. Recorder callbacks count their calls and note whether each ran on
 * the main looper. await drains Robolectric's main looper while it polls, so posted callbacks can
 * run.
 */
package com.talvotra.android.utils.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.restful.annotation.Param;
import com.talvotra.android.utils.restful.annotation.PathVariable;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.utils.thread.AsyncOperation;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RESTfulClientTest {

	public interface TestService extends RESTfulClientProxy {
		/**
		 * {token} has no parameter here. The handler set in startServer fills it.
		 */
		@Endpoint(method = HttpMethod.GET, uri = "/users/{name}/list?token={token}&page={page}&k={k}")
		AsyncOperation list(@PathVariable("name") String name, @PathVariable("page") int page, @PathVariable("k") String k, AsyncCallback callback);

		@Endpoint(method = HttpMethod.POST, uri = "/events/publish?token={token}")
		AsyncOperation publish(@Param("startTime.time") long time, @Param("content") String content, @Param("skip") String skip, AsyncCallback callback);

		/**
		 * The File parameter is expected as a file part with its file name, and the String as a
		 * plain text part.
		 */
		@Endpoint(method = HttpMethod.MultipartPOST, uri = "/photo/upload?token={token}")
		AsyncOperation upload(@Param("photo") File photo, @Param("note") String note, AsyncCallback callback);
	}

	/**
	 * onMain is ANDed on every call, so a single callback off the main thread leaves it false.
	 */
	static class Recorder implements AsyncCallback {
		Object result;
		Exception error;
		int calls;
		boolean onMain = true;

		@Override
		public void success(Object result, Object callbackParam) {
			this.result = result;
			record();
		}

		@Override
		public void error(Exception e, Object callbackParam) {
			error = e;
			record();
		}

		private void record() {
			calls++;
			onMain &= Looper.myLooper() == Looper.getMainLooper();
		}
	}

	private HttpServer server;
	private ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * These fields are volatile because the server's handler threads write them and the test
	 * thread reads them.
	 */
	private volatile String method, uri, contentType, body;
	private volatile int status = 200;
	private volatile String reply = "{\"respCode\":\"0\"}";
	/**
	 * received opens once a request has been read. gate, when set, holds the reply for up to 5 s
	 * so a test can act while the request is still pending.
	 */
	private volatile CountDownLatch received = new CountDownLatch(1), gate;
	private TestService service;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the server
		// URL. A backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			uri = ex.getRequestURI().toString();
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			// The fields are set before countDown, so a test woken by received sees the whole
			// request.
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			received.countDown();
			try {
				if (gate != null) {
					gate.await(5, TimeUnit.SECONDS);
				}
				byte[] b = reply.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(status, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception e) {
				// the client went away
			}
			ex.close();
		});
		server.setExecutor(executor);
		server.start();
		HttpAssistant.setServerURL("http://127.0.0.1:" + server.getAddress().getPort() + "/api");
		// "a+b/=" checks that '+', '/' and '=' are percent-encoded. The URI is returned unchanged.
		HttpAssistant.setHandlerUri((u, vars) -> {
			vars.put("token", "a+b/=");
			return u;
		});
		service = RESTfulClient.getInstance().getClientProxy(TestService.class);
	}

	@After
	public void stopServer() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 s, and idles the main looper each round. It then
	 * requires exactly one callback, run on the main thread.
	 */
	private Recorder await(Recorder cb) throws InterruptedException {
		for (int i = 0; i < 500 && cb.calls == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, cb.calls);
		assertTrue(cb.onMain);
		return cb;
	}

	@Test
	public void fillsPathVariablesAndTokenEncoded() throws Exception {
		Recorder cb = new Recorder();
		// The Chinese name with a space checks UTF-8 percent-encoding, with the space as %20. A
		// null k is expected to become an empty "k=".
		service.list("张 三", 2, null, cb);
		await(cb);
		assertEquals("GET", method);
		assertEquals("/api/users/%E5%BC%A0%20%E4%B8%89/list?token=a%2Bb%2F%3D&page=2&k=", uri);
		assertEquals("", body);
		assertTrue(cb.result instanceof JSONObject);
		assertEquals("0", ((JSONObject) cb.result).get("respCode"));
	}

	@Test
	public void postsParamsAsFormSkippingNull() throws Exception {
		Recorder cb = new Recorder();
		service.publish(5L, "a b&c", null, cb);
		await(cb);
		assertEquals("POST", method);
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		// Expected form encoding: the space becomes '+', '&' becomes %26, the long becomes "5",
		// and the null skip is dropped.
		assertEquals("startTime.time=5&content=a+b%26c", body);
	}

	@Test
	public void uploadsFilesAndTextAsMultipart() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
		Recorder cb = new Recorder();
		service.upload(photo, "备注", cb);
		await(cb);
		assertEquals("POST", method);
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		// The 9 skips the characters of "boundary=".
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		assertTrue(body.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"" + photo.getName() + "\"\r\n"));
		assertTrue(body.contains("\r\n\r\nJPEGDATA\r\n--" + boundary + "\r\n"));
		assertTrue(body.endsWith("Content-Disposition: form-data; name=\"note\"\r\n\r\n备注\r\n--" + boundary + "--\r\n"));
	}

	@Test
	public void httpAndParseFailuresReachError() throws Exception {
		// First an HTTP 500, then a 200 with truncated JSON. Each must reach error once.
		status = 500;
		Recorder cb = new Recorder();
		service.list("x", 1, "k", cb);
		assertNotNull(await(cb).error);
		assertNull(cb.result);
		status = 200;
		reply = "{\"respCode\":";
		cb = new Recorder();
		service.list("x", 1, "k", cb);
		assertNotNull(await(cb).error);
	}

	@Test
	public void cancelStopsTheCallback() throws Exception {
		// gate holds back the reply, so cancel runs while the request is in flight. received
		// confirms the server already has the request.
		gate = new CountDownLatch(1);
		Recorder cb = new Recorder();
		AsyncOperation op = service.list("x", 1, "k", cb);
		assertNotNull(op);
		assertTrue(received.await(5, TimeUnit.SECONDS));
		op.cancel();
		gate.countDown();
		// Gives any late callback about 300 ms to be posted and run on the main looper. calls must
		// stay 0.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, cb.calls);
	}
}
