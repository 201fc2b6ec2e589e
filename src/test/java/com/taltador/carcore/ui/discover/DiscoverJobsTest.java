/*
 * Exercises the discover tab's screens: the friend list with letter groups, search and deletion;
 * finding users by phone or contacts and sending requests; and a friend's profile with messages,
 * routes, album and deletion. It also covers nearby riders on a map and in a list, the driving
 * rank with sharing, and recommended apps. Users come from newUser or the seeded logins and are
 * linked with add or befriend before a screen opens. Screens are reached through menu() and
 * follow(), and expected values are read back through UserService and the app's own response
 * classes.
 */
package com.taltador.carcore.ui.discover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.ShareFriendsInfo;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.commons.UserDiscoverAct;
import com.talvotra.android.utils.restful.RESTfulClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class DiscoverJobsTest extends ServerTest {
	/**
	 * Shared proxy for setting users up and for reading back friends, messages and ranks.
	 */
	static final UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);

	/** A new user who takes friends without a request, so the seeded users can befriend him at once. */
	static UserInfo newUser(String nick) {
		UserInfo u = signUp(nick, "440100");
		// The profile update resends the nickname and the region given at sign-up, together with
		// the friend setting.
		ask(r -> users.modifyUserInfo(u.getUserId(), "", nick, "male", "off", "on", "440100", r));
		return u;
	}

	static void add(UserInfo from, UserInfo to) {
		Reply r = new Reply();
		users.sendAddFriend(from.getUserId(), "", to.getUserId(), r);
		// Fails the test unless the server reports the request as a success.
		assertTrue(new BaseResponse().parse(await(r)).isSuccess());
	}

	static List<com.taltador.carcore.data.pojo.GroupFriendInfo> friendsOf(UserInfo u) {
		Reply r = new Reply();
		users.myFriend(u.getUserId(), r);
		// Reads the user's friend list through ShareFriendsInfo, the same parsing the app uses.
		return new ShareFriendsInfo(await(r)).getFriends();
	}

	static View row(ListView lv, int i) {
		// Measuring and laying out at 480x4000 makes the list create views for the rows that fit,
		// so a row can be taken as a child. The child index adds the header count and subtracts
		// the first visible position: with one header and the list at the top, item 1 is child 2.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** Opens the discover menu's entry i as a user would. */
	static Activity menu(int i) {
		Activity a = open(new Intent(RuntimeEnvironment.getApplication(), HomeDiscoveryActivity.class));
		// Entries 0 and 1 are in the first list and 2 to 4 in the second. So menu(3) clicks row 1
		// of the second list, which is FriendsListAct in the order checked below.
		row(a.findViewById(i < 2 ? R.id.lv_discover_1 : R.id.lv_discover_2), i < 2 ? i : i - 2).performClick();
		return follow();
	}

	@Test
	public void discoverMenuOpensItsFiveScreens() {
		signIn(login("13800000001"));
		Activity a = open(new Intent(RuntimeEnvironment.getApplication(), HomeDiscoveryActivity.class));
		ListView l1 = a.findViewById(R.id.lv_discover_1), l2 = a.findViewById(R.id.lv_discover_2);
		Class<?>[] want = { FriendsCircleAct.class, ActionListAct.class, FriendsNearByAct.class, FriendsListAct.class, DrivingRankAct.class };
		// Each click must start the screen at the same index in want; nextStarted() supplies its
		// intent.
		for (int i = 0; i < 5; i++) {
			row(i < 2 ? l1 : l2, i < 2 ? i : i - 2).performClick();
			assertEquals(want[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void friendsListGroupsByLetterSearchesAndDeletesOnLongPress() {
		UserInfo me = signIn(newUser("赵六"));
		UserInfo zs = login("13800000001"), ls = login("13800000002"), ww = login("13800000003");
		add(zs, me);
		add(ls, me);
		add(ww, me);
		Activity a = menu(3);
		ListView lv = a.findViewById(R.id.plvFriends);
		// Three friends give six rows, a letter header before each friend, with the L group first
		// and the Z header at row 4.
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= 6));
		assertEquals("L", text(row(lv, 0), R.id.tv_group));
		assertEquals("李四", text(row(lv, 1), R.id.tv_friend_name));
		assertEquals("Z", text(row(lv, 4), R.id.tv_group));
		View letters = a.findViewById(R.id.lv_letters);
		// The letter bar gets a 30x300 box and a press (action 0 is ACTION_DOWN) near its bottom.
		// After a relayout one pixel high, the list must start at the Z header, item 4 after the
		// headers.
		letters.layout(0, 0, 30, 300);
		letters.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 250, 0));
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 1);
		assertEquals(4 + lv.getHeaderViewsCount(), lv.getFirstVisiblePosition());
		((EditText) a.findViewById(R.id.et_search)).setText("zs");
		// Searching zs leaves the Z group, so its friend is row 1.
		assertEquals("张三", text(row(lv, 1), R.id.tv_friend_name));
		((EditText) a.findViewById(R.id.et_search)).setText("");
		// With the search cleared, long-pressing the first friend and confirming deletes that
		// friend on the server. The list then shows the next friend at row 1.
		row(lv, 1).findViewById(R.id.ll_group_content).performLongClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		dialog().findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> friendsOf(me).size() == 2));
		assertTrue(idleUntil(() -> "王五".equals(text(row(lv, 1), R.id.tv_friend_name))));
	}

	static List<com.taltador.carcore.data.pojo.MsgInfo> mails(UserInfo u, String type) {
		Reply r = new Reply();
		users.getMsgList(1, 15, u.getUserId(), type, r);
		// Messages of one type for the user, parsed through MsgList.
		return new com.taltador.carcore.data.pojo.MsgList(await(r)).getInfo();
	}

	static Activity details(View clicked) {
		// Clicks a view that should open a user's profile, then waits until the name has loaded.
		clicked.performClick();
		Activity d = follow();
		assertEquals(FriendsDetailsAct.class, d.getClass());
		assertTrue(idleUntil(() -> !text(d, R.id.tv_user_name).isEmpty()));
		return d;
	}

	static boolean dialogShowing() {
		// True only while a latest dialog exists and is showing.
		return dialog() != null && dialog().isShowing();
	}

	static void click(Activity a, int id) {
		// Idling the main looper after the click lets posted work, such as a dialog being shown,
		// run before the caller looks.
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void searchAUserAndSendAFriendRequestWithANote() {
		UserInfo me = signIn(newUser("孙八")), ls = login("13800000002");
		Activity list = menu(3);
		click(list, R.id.imgRight);
		Activity a = follow();
		click(a, R.id.ll_search);
		// Searching with an empty box toasts a prompt; searching by phone then lists that user.
		assertTrue(idleUntil(() -> "请输入手机号或昵称".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) a.findViewById(R.id.et_search)).setText("13800000002");
		click(a, R.id.ll_search);
		ListView lv = a.findViewById(R.id.plvFriends);
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
		Activity d = details(row(lv, 0).findViewById(R.id.ll_group_content));
		assertEquals("李四", text(d, R.id.tv_user_name));
		// A non-friend's profile hides the delete button.
		assertFalse(d.findViewById(R.id.imgRight).isShown());
		click(d, R.id.btn_add_to_friend);
		Dialog dlg = dialog();
		((EditText) dlg.findViewById(R.id.et_content)).setText("周末一起自驾");
		// The first request message in the receiver's list must carry the sender's id and the
		// typed note.
		dlg.findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> !dlg.isShowing()));
		com.taltador.carcore.data.pojo.MsgInfo m = mails(ls, "request").get(0);
		assertEquals(me.getUserId(), m.getSenderId());
		assertEquals("周末一起自驾", m.getContent());

		// Once the two are friends, resending from the same dialog is refused with a toast and the
		// progress bar is hidden again.
		befriend(me, ls);
		dlg.show();
		dlg.findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, dlg.findViewById(R.id.pb_sending).getVisibility());
	}

	/** The phone's contacts, as the contacts app keeps them. */
	public static class Contacts extends android.content.ContentProvider {
		/**
		 * Rows in insertion order, each mapping column names to values.
		 */
		final List<android.content.ContentValues> rows = new java.util.ArrayList<>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Builds a cursor with exactly the requested columns, taking each value by name from every
		 * stored row; a column a row lacks comes out null. Selection, arguments and sort order are
		 * ignored, so every inserted contact is returned.
		 */
		public android.database.Cursor query(android.net.Uri u, String[] cols, String s, String[] a, String o) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(cols);
			for (android.content.ContentValues v : rows)
				c.addRow(java.util.Arrays.stream(cols).map(v::get).toArray());
			return c;
		}

		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
			// Keeps the values as given and returns the request URI unchanged.
			rows.add(v);
			return u;
		}

		public String getType(android.net.Uri u) {
			return null;
		}

		public int delete(android.net.Uri u, String s, String[] a) {
			// Deleting and updating change nothing and report zero rows.
			return 0;
		}

		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static void contact(String name, String phone) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, phone);
		// Inserts one name and number under the phone-contacts URI.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	@Test
	public void contactsMatchOpensAUsersProfileAndInvitesTheOthersBySms() {
		UserInfo me = signIn(newUser("周九")), zs = login("13800000001"), ls = login("13800000002");
		add(zs, me);
		// The provider is registered under the contacts authority before the inserts, so the
		// inserts and the screen's queries both reach it.
		org.robolectric.Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
		contact("张三", "13800000001");
		contact("李四", "13800000002");
		contact("老陈", "13700000000");
		Activity list = menu(3);
		click(list, R.id.imgRight);
		Activity search = follow();
		row(search.findViewById(R.id.lv_add_contact), 0).performClick();
		Activity a = follow();
		ListView lv = a.findViewById(R.id.lv_contacts);
		assertTrue(idleUntil(() -> lv.getAdapter().getCount() == 3));
		// Rows keep contact order: a friend shows as added, a user who is not a friend offers add,
		// and a non-user offers invite.
		int[] shown = { R.id.tv_contact_added, R.id.tv_contact_add, R.id.tv_contact_invite };
		for (int i = 0; i < 3; i++)
			assertEquals(View.VISIBLE, row(lv, i).findViewById(shown[i]).getVisibility());
		// Inviting starts an SMS to the contact's number with the app's invite text as its body.
		row(lv, 2).performClick();
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000000", sms.getDataString());
		assertEquals(a.getString(R.string.friend_contact_invite_content), sms.getStringExtra("sms_body"));
		((EditText) a.findViewById(R.id.et_bookmatch_search)).setText("李");
		// Filtering by the surname leaves the one user who is not yet a friend at row 0.
		Activity d = details(row(lv, 0));
		assertEquals(ls.getUserId(), d.getIntent().getStringExtra("friendId"));
		assertEquals("李四", text(d, R.id.tv_user_name));
	}

	@Test
	public void aFriendsProfileSendsAMessageShowsTheRouteToTheCarAndDeletes() {
		UserInfo me = signIn(newUser("吴十")), zs = login("13800000001");
		add(zs, me);
		ListView lv = menu(3).findViewById(R.id.plvFriends);
		// Two rows: a group header and the one friend.
		assertTrue(idleUntil(() -> rows(lv) == 2));
		Activity d = details(row(lv, 1).findViewById(R.id.ll_group_content));
		assertEquals("张三", text(d, R.id.tv_user_name));
		// On a friend's profile the right button shows the delete label.
		assertEquals("删除", text(d, R.id.imgRight));
		assertTrue(d.findViewById(R.id.imgRight).isShown());
		click(d, R.id.btn_sendmsg);
		Dialog msg = dialog();
		((EditText) msg.findViewById(R.id.et_content)).setText("晚上一起吃饭");
		msg.findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> !msg.isShowing()));
		assertEquals("晚上一起吃饭", mails(zs, "msg").get(0).getContent());
		click(d, R.id.btn_find_friend);
		Intent route = nextStarted();
		assertEquals(FriendsMapFindAct.class.getName(), route.getComponent().getClassName());
		// The find intent carries the friend's car position with five decimals.
		assertEquals("23.13520,113.27010", route.getStringExtra("LatLng"));
		// Deleting finishes the profile with RESULT_OK and empties the friend list.
		click(d, R.id.imgRight);
		dialog().findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(d::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertTrue(friendsOf(me).isEmpty());
	}

	@Test
	public void addingAUserWhoTakesFriendsWithoutARequestShowsTheirAlbum() throws Exception {
		UserInfo b = newUser("郑一");
		// A three-byte file is uploaded and then posted under the returned logoName, so the other
		// user has album content.
		java.io.File f = java.io.File.createTempFile("pic", ".jpg");
		java.nio.file.Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		Reply up = new Reply(), post = new Reply();
		users.uploadPhoto(f, up);
		RESTfulClient.getInstance().getClientProxy(com.taltador.carcore.service.DiscoverService.class)
				.sendWeiBos(b.getUserId(), "海边", await(up).getAsString("logoName"), "", "", post);
		await(post);
		UserInfo me = signIn(newUser("冯二"));
		click(menu(3), R.id.imgRight);
		Activity search = follow();
		((EditText) search.findViewById(R.id.et_search)).setText(b.getPhone());
		click(search, R.id.ll_search);
		ListView lv = search.findViewById(R.id.plvFriends);
		assertTrue(idleUntil(() -> rows(lv) == 1));
		Activity d = details(row(lv, 0).findViewById(R.id.ll_group_content));
		// The album stays hidden until the two are friends. newUser's settings let the add succeed
		// without a request, after which the album shows and the add button hides.
		assertEquals(View.GONE, d.findViewById(R.id.ll_album).getVisibility());
		click(d, R.id.btn_add_to_friend);
		assertTrue(idleUntil(() -> d.findViewById(R.id.ll_album).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, d.findViewById(R.id.btn_add_to_friend).getVisibility());
		assertEquals(b.getUserId(), friendsOf(me).get(0).getFriendId());
		click(d, R.id.ll_album);
		Intent album = nextStarted();
		assertEquals(UserDiscoverAct.class.getName(), album.getComponent().getClassName());
		assertEquals(b.getUserId(), album.getStringExtra("userId"));
		// Going back from the profile sets RESULT_OK.
		click(d, R.id.btnLeft);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}

	@Test
	public void nearbyRidersShowOnTheMapAndInTheListAndOpenTheirProfiles() throws Exception {
		signIn(newUser("陈三"));
		// Same simulated fix as the map tests, set before the nearby screen opens.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.13);
		l.setLongitude(113.27);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		Activity a = menu(2);
		ListView lv = a.findViewById(R.id.plvFriends);
		assertTrue(idleUntil(() -> rows(lv) == 2));
		com.baidu.mapapi.map.MapView map = a.findViewById(R.id.bmap_view);
		// The markers are taken as the MapView's second overlay. The first marker's micro-degree
		// coordinates divided by 1e6 must print as 23.1352,113.2701.
		com.baidu.mapapi.map.ItemizedOverlay<?> marks = (com.baidu.mapapi.map.ItemizedOverlay<?>) map.getOverlays().get(1);
		assertEquals("23.1352,113.2701", marks.getItem(0).getPoint().getLatitudeE6() / 1e6 + "," + marks.getItem(0).getPoint().getLongitudeE6() / 1e6);
		// onTap(int) is protected on ItemizedOverlay, so it is called by reflection. Tapping item
		// 1 shows its popup, which is the map's last child.
		java.lang.reflect.Method tap = com.baidu.mapapi.map.ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
		tap.setAccessible(true);
		tap.invoke(marks, 1);
		assertEquals("李四", ((TextView) map.findViewById(R.id.tv_pop_user_name)).getText().toString());
		Activity d = details(map.getChildAt(map.getChildCount() - 1));
		assertEquals("李四", text(d, R.id.tv_user_name));
		// Returning OK from the profile makes the screen reload. Once no dialog is showing, the
		// overlay still holds no third marker.
		shadowOf(a).receiveResult(d.getIntent(), Activity.RESULT_OK, new Intent());
		assertTrue(idleUntil(() -> !dialogShowing()));
		assertThrows(IndexOutOfBoundsException.class, () -> marks.getItem(2));
		// imgRight switches the screen from the map to the list.
		click(a, R.id.imgRight);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, map.getVisibility());
		assertEquals("张三", text(row(lv, 0), R.id.tv_user_name));
		assertEquals("张三", text(details(row(lv, 0)), R.id.tv_user_name));
	}

	@Test
	public void drivingRankShowsMyRankGradeAndFuelAndShares() {
		UserInfo me = signIn(login("13800000001"));
		Reply r = new Reply();
		users.driveRank(me.getCarId(), r);
		com.taltador.carcore.data.pojo.DriveRankList rank = new com.taltador.carcore.data.pojo.DriveRankList(await(r));
		Activity a = menu(4);
		ListView lv = a.findViewById(R.id.plv_data);
		// Rows must match the rank list's size. The header lines are built from the same reply's
		// rank, grade and fuel.
		assertTrue(idleUntil(() -> rows(lv) == rank.getInfo().size()));
		assertEquals("我的排名: " + rank.getRank(), text(a, R.id.tv_my_num));
		assertEquals("驾驶评分: " + rank.getGrade() + "分", text(a, R.id.tv_my_grade));
		assertEquals("平均油耗: " + rank.getAverageFuel() + "L/100km", text(a, R.id.tv_my_oil));
		assertEquals(rank.getInfo().get(0).getNickName(), text(row(lv, 0), R.id.tv_user_name));
		click(a, R.id.imgRight);
		// Picking the Weibo entry and confirming must share text that starts with the rank.
		dialog().findViewById(R.id.feature_sina).performClick();
		dialog().findViewById(R.id.tv_submit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String shared = ShareSDK.getPlatform(a, SinaWeibo.NAME).shared.get(0).text;
		assertTrue(shared, shared.startsWith("小伙伴们,我的排名: " + rank.getRank() + ","));
	}

	@Test
	public void recommendedAppsListTheServersAppsWithDownloadLinks() {
		signIn(login("13800000002"));
		open(new Intent(RuntimeEnvironment.getApplication(), HomeDiscoveryActivity.class));
		// The discover screen is opened first; Navigator then starts the recommended-apps screen.
		Navigator.goToRecommendApp();
		Activity a = follow();
		ListView lv = a.findViewById(R.id.plv_data);
		assertTrue(idleUntil(() -> rows(lv) == 2));
		assertEquals("违章查询助手", text(row(lv, 0), R.id.tv_app_name));
		assertEquals("附近停车场空位一目了然", text(row(lv, 1), R.id.tv_app_desc));
		// The download button opens a view intent on the app's package link.
		row(lv, 0).findViewById(R.id.bt_download).performClick();
		Intent down = nextStarted();
		assertEquals(Intent.ACTION_VIEW, down.getAction());
		assertEquals("http://127.0.0.1/apps/peccancy.apk", down.getDataString());
	}
}
