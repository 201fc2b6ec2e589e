package com.taltador.carcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.AccountFile;
import com.taltador.carcore.data.GuideFile;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.server.StubServer;
import com.taltador.carcore.service.SystemService;
import com.taltador.carcore.service.UserService;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.utils.Base64;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the tests that talk to the backend stand-in: starts it on a free port for each test class and points the
 * app's REST client at it after the app has started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/** A fresh one for each test class, so no class meets what another left in its store. */
	protected static StubServer server;
	private static Class<?> owner;
	private static String base;
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void pointClientAtServer() throws Exception {
		if (owner != getClass()) {
			if (server != null)
				server.stop();
			owner = getClass();
			server = new StubServer();
			base = server.start(0);
		}
		HttpAssistant.setServerURL(base + ServerConfig.HTTP_URL);
		restart();
	}

	/** The screens the app finished are destroyed, as the system does, so their timers stop before the next test. */
	@After
	public void destroyFinishedScreens() throws Exception {
		for (ActivityController<? extends Activity> c : screens)
			if (c.get().isFinishing() && !c.get().isDestroyed())
				c.pause().stop().destroy();
		screens.clear();
		awaitBackgroundWork();
	}

	/** What the app left running on its pools posts to the main looper when done: it must not reach the next test, as it never reaches a new process. */
	public void awaitBackgroundWork() throws Exception {
		for (long end = System.currentTimeMillis() + 15000; busy() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
	}

	/** Whether a worker of the app's operations, its AsyncTasks or its image loader is still on a task (an idle one waits in getTask). */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey().getName().matches("AsyncOperation|AsyncTask #\\d+|uil-pool-.*")
					&& Arrays.stream(t.getValue()).noneMatch(f -> f.getMethodName().equals("getTask")))
				return true;
		return false;
	}

	/** A new process: the app's stored-state singletons are gone, only what they saved remains. */
	public static void restart() throws Exception {
		for (Class<?> c : new Class<?>[] { SessionManager.class, Profile.class, AccountFile.class, GuideFile.class }) {
			for (String name : new String[] { "instance", "dbSp" }) {
				try {
					java.lang.reflect.Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					f.set(null, null);
				} catch (NoSuchFieldException e) {
				}
			}
		}
	}

	/** The dialog shown last, leaving out the upgrade dialog that the daily version check of a resumed screen may show at any idle. */
	protected static Dialog dialog() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof AlertDialog)
				|| !"应用升级".equals(String.valueOf(((ShadowAlertDialog) Shadow.extract(d)).getTitle()))).reduce((x, y) -> y).orElse(null);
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

	/** Starts the screen as the system would for this intent, through create, start and resume. */
	protected static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			screens.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen the app asked for, or null when it asked for none. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the next screen the app asked for; fails when it asked for none. */
	protected static Activity follow() {
		Intent next = nextStarted();
		if (next == null)
			throw new AssertionError("no screen was started");
		return open(next);
	}

	/** Waits for the reply's callback and returns the server's answer; fails on a transport error or a timeout. */
	protected static JSONObject await(Reply reply) {
		if (!idleUntil(() -> reply.done))
			throw new AssertionError("no reply within 5 s");
		if (reply.error != null)
			throw new AssertionError(reply.error);
		return (JSONObject) reply.result;
	}

	/** The server's answer to the call made with the callback given. */
	protected static JSONObject ask(Consumer<Reply> call) {
		Reply r = new Reply();
		call.accept(r);
		return await(r);
	}

	/** A user logged in with phone and password 123456 through the app's service, not yet kept. */
	protected static UserInfo login(String phone) {
		return new UserInfo(ask(r -> RESTfulClient.getInstance().getClientProxy(UserService.class).login(phone, Base64.encodeBytes("123456".getBytes()), "", "android", r)));
	}

	/** Keeps the user as SignInActivity does. */
	protected static UserInfo signIn(UserInfo u) {
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(u, RuntimeEnvironment.getApplication());
		return u;
	}

	protected static UserInfo signIn(String phone) {
		return signIn(login(phone));
	}

	private static int phones;

	/** A new user with a phone of its own and password 123456, signed up through the app's services, not yet kept. */
	protected static UserInfo signUp(String nick, String region) {
		String phone = "136" + (10000000 + ++phones);
		ask(r -> RESTfulClient.getInstance().getClientProxy(SystemService.class).getPhoneMsgCode(phone, r));
		UserInfo u = new UserInfo(ask(r -> RESTfulClient.getInstance().getClientProxy(UserService.class)
				.signUp(phone, server.smsCode(phone, "regist"), Base64.encodeBytes("123456".getBytes()), nick, region, r)));
		if (!u.isSuccess())
			throw new AssertionError(u.getRespDesc());
		return u;
	}

	/** a and b become friends: a asks, b approves the request mail. */
	protected static void befriend(UserInfo a, UserInfo b) {
		UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);
		ask(r -> users.sendAddFriend(a.getUserId(), "", b.getUserId(), r));
		for (Object m : (JSONArray) ask(r -> users.getMsgList(1, 15, b.getUserId(), "request", r)).get("results"))
			if ("pending".equals(((JSONObject) m).get("handleStatus")))
				ask(r -> users.handleMsg(((JSONObject) m).getAsString("imailId"), "approve", r));
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The data rows of a list, headers and footers left out. */
	protected static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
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
