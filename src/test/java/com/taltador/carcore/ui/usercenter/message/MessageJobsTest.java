/*
 * Exercises the message center against the test server. Users are created, and mails, friend
 * requests and shared positions are posted through the UserService proxy. The categories screen
 * and each category's list are then driven as a user would drive them. call and mails read the
 * server's JSON replies and fail on any respCode other than "0", so every check can compare the
 * screens with what the server holds. push fakes a push-SDK payload broadcast to test the badges.
 * list, rows, shown and dialog wait until the screens have loaded before reaching into them.
 */
package com.taltador.carcore.ui.usercenter.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.ui.HomeActivity;
import com.taltador.carcore.ui.WelcomeActivity;
import com.taltador.carcore.ui.commons.UserMsgReceiverActivity;
import com.taltador.carcore.ui.widget.PageContainer;
import com.taltador.carcore.ui.usercenter.HomeProfileActivity;
import com.taltador.carcore.ui.usercenter.ProfileMyMessageAct;
import com.taltador.carcore.ui.widget.dialog.SendMsgDialog;
import com.talvotra.android.utils.restful.RESTfulClient;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageJobsTest extends ServerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);

	/**
	 * The user is created but not signed in, so they can act as a sender to whoever signs in after
	 * them.
	 */
	private static UserInfo newUser(String name) {
		return signUp(name, "440100");
	}

	private static UserInfo signedIn(String name) {
		return signIn(newUser(name));
	}

	/** The server's answer, which must be a success. */
	private static JSONObject call(java.util.function.Consumer<Reply> c) {
		JSONObject o = ask(c);
		// On failure respDesc is used as the message, so the server's reason appears in the test
		// output.
		assertEquals(o.getAsString("respDesc"), "0", o.getAsString("respCode"));
		return o;
	}

	/** The user's mails of the type, as the server keeps them. */
	private JSONArray mails(UserInfo u, String type) {
		// Asks for page 1 with a size of 100, so one request returns every mail these tests
		// create.
		return (JSONArray) call(r -> users.getMsgList(1, 100, u.getUserId(), type, r)).get("results");
	}

	private int unread(UserInfo u, String type) {
		// Counts entries whose readStatus is exactly "unread". Any other status counts as read.
		int n = 0;
		for (Object o : mails(u, type))
			n += "unread".equals(((JSONObject) o).get("readStatus")) ? 1 : 0;
		return n;
	}

	/** Opens the category's mails from the categories screen, as a user does. */
	private Activity list(String type) {
		Activity act = open(new Intent(ctx, ProfileMyMessageAct.class));
		ListView lv = act.findViewById(R.id.plv_data);
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() == 5));
		// The five categories always come in the order sys, request, msg, pos, track, so "msg"
		// maps to position 2. getView builds a fresh row whose click starts that category's list,
		// and follow then opens it.
		lv.getAdapter().getView(java.util.Arrays.asList("sys", "request", "msg", "pos", "track").indexOf(type), null, lv).performClick();
		return follow();
	}

	/** The list's data rows (header and footer left out) once at least n have loaded. */
	private static View[] rows(Activity a, int n) {
		ListView lv = a.findViewById(R.id.plv_data);
		// The adapter adds a header at position 0 and a footer at the end, so 15 mails give a
		// count of 17. Data rows are positions 1 to count - 2.
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() - 2 >= n));
		ListAdapter ad = lv.getAdapter();
		View[] v = new View[ad.getCount() - 2];
		for (int i = 0; i < v.length; i++)
			v[i] = ad.getView(i + 1, null, lv);
		return v;
	}

	/** The data row i as the list shows it on screen (rows post their dialogs, so they must be attached). */
	private static View shown(Activity a, int i) {
		ListView lv = a.findViewById(R.id.plv_data);
		View[] v = new View[1];
		// Position i + 1 skips the header, and subtracting the first visible position turns it
		// into a child index. The one-slot array lets the lambda hand the found view out.
		assertTrue(idleUntil(() -> (v[0] = lv.getChildAt(i + 1 - lv.getFirstVisiblePosition())) != null));
		return v[0];
	}

	/** The dialog of the class that opened last (the daily version check may show one too). */
	private static <T extends Dialog> T dialog(Class<T> cls) {
		Dialog[] d = new Dialog[1];
		assertTrue(idleUntil(() -> {
			// The loop keeps overwriting d[0], so the last matching dialog that is still showing
			// wins over any older one.
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (cls.isInstance(x) && x.isShowing())
					d[0] = x;
			return d[0] != null;
		}));
		return cls.cast(d[0]);
	}

	@Test
	public void categoriesShowTheUnreadCountsAndOpenTheirMails() {
		UserInfo b = newUser("小贝"), a = signedIn("阿甲");
		// With one mail from b, the sys row is expected to show 1 (the welcome notice) and the msg
		// row 1. The request row hides its count.
		call(r -> users.sendMsg(b.getUserId(), "你好", a.getUserId(), "", r));
		Activity act = open(new Intent(ctx, ProfileMyMessageAct.class));
		ListView lv = act.findViewById(R.id.plv_data);
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() == 5));
		View sys = lv.getAdapter().getView(0, null, lv), msg = lv.getAdapter().getView(2, null, lv);
		assertEquals("1", text(sys, R.id.tv_count));
		assertEquals("1", text(msg, R.id.tv_count));
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_count).getVisibility());
		msg.performClick();
		Intent next = nextStarted();
		assertEquals(MsgFriendListAct.class.getName(), next.getComponent().getClassName());
		assertEquals("msg", next.getStringExtra("type"));
		// The list screen gets the category key as "type" and the row's title as "name".
		assertEquals(text(msg, R.id.tv_common_title), next.getStringExtra("name"));
	}

	@Test
	public void mailsArePagedReadOneOrAllAndDeletedOnLongPress() throws Exception {
		UserInfo b = newUser("小贝"), a = signedIn("阿甲");
		// Sends 16 mails numbered 1 to 16. The list shows the newest first, and a page holds 15 of
		// them.
		for (int i = 1; i <= 16; i++) {
			String c = "第" + i + "条";
			call(r -> users.sendMsg(b.getUserId(), c, a.getUserId(), "", r));
		}
		Activity act = list("msg");
		// the screen loads the first page on create and again on resume: both land before the next page is asked for
		awaitBackgroundWork();
		View[] v = rows(act, 15);
		assertEquals(15, v.length);
		assertEquals("第16条", text(v[0], R.id.tv_desc));
		ListView lv = act.findViewById(R.id.plv_data);
		// Position 16 is the footer (header 0, then 15 rows). Clicking it loads the next page,
		// which puts "第1条" in data row 15.
		lv.getAdapter().getView(16, null, lv).performClick();
		assertEquals("第1条", text(rows(act, 16)[15], R.id.tv_desc));
		// Opening one mail marks only that one read, so 16 unread become 15. imgRight then marks
		// the rest read.
		v[0].performClick();
		assertTrue(idleUntil(() -> unread(a, "msg") == 15));
		act.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(() -> unread(a, "msg") == 0));
		// Data row 1 holds "第15条" because the rows run newest first. Deleting it leaves 15 rows,
		// and the server no longer has that mail.
		shown(act, 1).performLongClick();
		dialog(ProfileMyMessageListAct.DeleteMsgDialog.class).findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> rows(act, 0).length == 15));
		assertEquals(15, mails(a, "msg").size());
		assertFalse(mails(a, "msg").toString().contains("第15条"));
	}

	@Test
	public void aSystemNoticeIsReadOnClick() {
		UserInfo a = signedIn("阿甲");
		Activity act = list("sys");
		View row = rows(act, 1)[0];
		// A new user starts with one unread system notice greeting them by name. Its red dot
		// clears once the notice is opened.
		assertTrue(text(row, R.id.tv_desc).startsWith("阿甲，欢迎加入"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red_logo).getVisibility());
		row.performClick();
		assertTrue(idleUntil(() -> row.findViewById(R.id.iv_red_logo).getVisibility() == View.GONE));
		assertEquals(0, unread(a, "sys"));
	}

	@Test
	public void friendRequestsAreAcceptedOrRefusedAndCleared() {
		UserInfo b = newUser("小贝"), c = newUser("小丙"), a = signedIn("阿甲");
		call(r -> users.sendAddFriend(b.getUserId(), "", a.getUserId(), r));
		call(r -> users.sendAddFriend(c.getUserId(), "", a.getUserId(), r));
		Activity act = list("request");
		rows(act, 2);
		// The newest request comes first, so row 0 is 小丙's and row 1 is 小贝's.
		View[] v = { shown(act, 0), shown(act, 1) };
		v[1].performClick();
		dialog(MsgCheckFriendListAct.CheckFriendDialog.class).findViewById(R.id.tv_accept).performClick();
		assertTrue(idleUntil(() -> "已接受".equals(text(v[1], R.id.iv_no_read))));
		JSONArray friends = (JSONArray) call(r -> users.myFriend(a.getUserId(), r)).get("results");
		// Accepting makes the two users friends on both sides: a's first friend is b, and b has
		// exactly one friend.
		assertEquals(b.getUserId(), ((JSONObject) friends.get(0)).get("friendId"));
		assertEquals(1, ((JSONArray) call(r -> users.myFriend(b.getUserId(), r)).get("results")).size());
		v[0].performClick();
		dialog(MsgCheckFriendListAct.CheckFriendDialog.class).findViewById(R.id.tv_refuse).performClick();
		assertTrue(idleUntil(() -> "已拒绝".equals(text(v[0], R.id.iv_no_read))));
		// Refusing c adds no friend, so a still has one.
		assertEquals(1, ((JSONArray) call(r -> users.myFriend(a.getUserId(), r)).get("results")).size());
		// imgRight clears every request, both on the screen and on the server.
		act.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(() -> rows(act, 0).length == 0));
		assertEquals(0, mails(a, "request").size());
	}

	/** B writes to A; A opens the private messages and the reply dialog of B's message. */
	private SendMsgDialog reply(UserInfo b, UserInfo a) {
		call(r -> users.sendMsg(b.getUserId(), "在吗", a.getUserId(), "", r));
		Activity act = list("msg");
		rows(act, 1);
		View row = shown(act, 0);
		assertEquals("在吗", text(row, R.id.tv_desc));
		row.performClick();
		return dialog(SendMsgDialog.class);
	}

	@Test
	public void aPrivateMessageIsReadAndAnswered() {
		UserInfo b = newUser("小贝"), a = signedIn("阿甲");
		Dialog d = reply(b, a);
		// The reply hint names the sender, and sending closes the dialog.
		assertEquals("回复:[小贝]的私信", ((EditText) d.findViewById(R.id.et_content)).getHint().toString());
		((EditText) d.findViewById(R.id.et_content)).setText("在的");
		d.findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> !d.isShowing()));
		// Replying also marks b's mail read, and b receives the reply as a mail sent by a.
		assertEquals(0, unread(a, "msg"));
		JSONObject got = (JSONObject) mails(b, "msg").get(0);
		assertEquals("在的", got.get("content"));
		assertEquals(a.getUserId(), got.get("senderId"));
	}

	@Test
	public void sharedPositionsAndTripsOpenOnTheMap() {
		UserInfo b = newUser("小贝"), a = signedIn("阿甲");
		// The position is shared as a "lat,lng" string, which the map intent passes on unchanged.
		call(r -> users.shareLocal(b.getUserId(), "23.1291,113.2644", a.getUserId(), r));
		call(r -> users.shareTrack(b.getUserId(), a.getUserId(), "a01", r));
		rows(list("pos"), 1)[0].performClick();
		Intent map = nextStarted();
		assertEquals("23.1291,113.2644", map.getStringExtra("LatLng"));
		assertEquals("pos", map.getStringExtra("type"));
		assertNotNull(open(map));
		rows(list("track"), 1)[0].performClick();
		Intent[] next = new Intent[1];
		assertTrue(idleUntil(() -> (next[0] = nextStarted()) != null && "track".equals(next[0].getStringExtra("type"))));
		// A track's LatLng joins its points with ';', and its first point here is the shared
		// position. "name" carries the sender.
		assertTrue(next[0].getStringExtra("LatLng").startsWith("23.1291,113.2644;"));
		assertEquals("小贝", next[0].getStringExtra("name"));
		assertNotNull(open(next[0]));
	}

	/**
	 * n must hold six counts in the order sys, request, msg, pos, track, total. bussType decides
	 * whether the app reacts at all. Example: push("imail", 1, 2, 0, 0, 1, 4) reports 4 in total.
	 */
	private void push(String type, int... n) {
		String json = "{\"bussId\":\"1\",\"bussType\":\"" + type + "\",\"sysCount\":" + n[0] + ",\"requestCount\":" + n[1]
				+ ",\"msgCount\":" + n[2] + ",\"posCount\":" + n[3] + ",\"trackCount\":" + n[4] + ",\"totalCount\":" + n[5] + "}";
		// Sends the payload to the push SDK's receiver as bytes, under the action that marks
		// received message data.
		ctx.sendBroadcast(new Intent().setClassName(ctx, PushManager.RECEIVER).putExtra("action", PushConsts.GET_MSG_DATA)
				.putExtra("payload", json.getBytes()));
	}

	@Test
	public void theClientIdReachesTheServerOnceAUserIsSignedIn() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The welcome screen obtains the push client id even when no user is signed in.
		assertTrue(idleUntil(() -> Profile.getInstance(ctx).getClientId() != null));
		String cid = Profile.getInstance(ctx).getClientId();
		UserInfo a = signedIn("阿甲");
		// Signing in alone does not register the id. It reaches the server only when the welcome
		// screen runs again with a user signed in.
		assertNull(server.pushToken(a.getUserId()));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(idleUntil(() -> cid.equals(server.pushToken(a.getUserId()))));
	}

	@Test
	public void aPushedMailCountReachesTheBadgeAndOpensTheMessages() {
		signedIn("阿甲");
		open(new Intent(ctx, HomeActivity.class));
		Activity home = open(new Intent(ctx, HomeProfileActivity.class));
		TextView badge = home.findViewById(R.id.tv_count);
		// The badge starts at 1 (the welcome notice), and the pushed total of 4 replaces it.
		assertTrue(idleUntil(() -> "1".equals(badge.getText().toString())));
		push("imail", 1, 2, 0, 0, 1, 4);
		assertTrue(idleUntil(() -> "4".equals(badge.getText().toString())));
		assertEquals("4", PageContainer.getMsgBadge().getText().toString());
		assertTrue(PageContainer.isShowMsgBadgeBadge());
		// A pushed mail count also starts the messages screen.
		assertEquals(ProfileMyMessageAct.class, follow().getClass());
	}

	@Test
	public void aPushOnTheMessagesScreenUpdatesItsCountsInPlaceAndOtherPushesAreDropped() {
		signedIn("阿甲");
		ActivityController<ProfileMyMessageAct> screen = Robolectric.buildActivity(ProfileMyMessageAct.class).setup();
		Activity act = screen.get();
		ListView lv = act.findViewById(R.id.plv_data);
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() == 5));
		// The "weibo" push must be dropped. Its track count of 7 never shows, and the track row
		// stays hidden below.
		push("weibo", 0, 0, 0, 0, 7, 7);
		push("imail", 0, 3, 0, 0, 0, 3);
		assertTrue(idleUntil(() -> "3".equals(text(lv.getAdapter().getView(1, null, lv), R.id.tv_count))));
		// The pushed counts replace the loaded ones, so sys, pushed as 0, hides its count.
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_count).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(4, null, lv).findViewById(R.id.tv_count).getVisibility());
		// Already on the messages screen, a push starts nothing new.
		assertNull(nextStarted());
		screen.destroy();
		// Destroying the screen must unregister its receiver for ACTION_USERMAG, or later pushes
		// would still reach a dead screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(UserMsgReceiverActivity.ACTION_USERMAG)).isEmpty());
	}

	@Test
	public void anEmptyReplyIsNotSent() {
		UserInfo b = newUser("小贝");
		SendMsgDialog d = reply(b, signedIn("阿甲"));
		d.findViewById(R.id.tv_submit).performClick();
		// Submitting an empty reply keeps the dialog open and sends nothing to b.
		assertTrue(d.isShowing());
		assertEquals(0, mails(b, "msg").size());
	}

	@Test
	public void aCategoryWithoutMailsSaysSo() {
		signedIn("阿甲");
		Activity act = list("pos");
		assertTrue(idleUntil(() -> act.getString(R.string.profile_no_msg_toast).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, rows(act, 0).length);
	}
}
