package com.taltador.carcore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.server.StubServer;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.thread.AsyncCallback;

import net.minidev.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the backend stand-in: starts it once on a free port and points the
 * app's REST client at it after the app has started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static StubServer server;
	private static String base;

	@Before
	public void pointClientAtServer() throws Exception {
		if (server == null) {
			server = new StubServer();
			base = server.start(0);
		}
		HttpAssistant.setServerURL(base + ServerConfig.HTTP_URL);
	}

	/** Idles the main looper until the condition holds, at most 5 seconds; returns whether it held. */
	protected static boolean idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Waits for the reply's callback and returns the server's answer; fails on a transport error or a timeout. */
	protected static JSONObject await(Reply reply) {
		if (!idleUntil(() -> reply.done))
			throw new AssertionError("no reply within 5 s");
		if (reply.error != null)
			throw new AssertionError(reply.error);
		return (JSONObject) reply.result;
	}

	/** A callback that keeps what arrives. */
	public static class Reply implements AsyncCallback {
		public volatile Object result;
		public volatile Exception error;
		public volatile boolean done;

		@Override
		public void success(Object result, Object callbackParam) {
			this.result = result;
			done = true;
		}

		@Override
		public void error(Exception e, Object callbackParam) {
			error = e;
			done = true;
		}
	}
}
