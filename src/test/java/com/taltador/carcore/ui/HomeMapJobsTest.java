/*
 * Drives the home screen's map tab and the screens it leads to, checking tab switching, the header
 * figures, car and own location, nearby-friend markers, routes, position and track sharing, and a
 * car without a device. Each test signs a user in through SessionManager, simulates a GPS fix and
 * builds HomeActivity through home(), which also records the map tab in shown for tests that need
 * it after a helper has returned. Expected values are mostly read back through the same
 * UserService and MyCarService calls the screens make, so the assertions follow the server's data
 * rather than fixed numbers.
 */
package com.taltador.carcore.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.GroupFriendInfo;
import com.taltador.carcore.data.pojo.MsgInfo;
import com.taltador.carcore.data.pojo.MsgTypeInfo;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.commons.ShareMapDetailsAct;
import com.taltador.carcore.ui.discover.FriendsDetailsAct;
import com.taltador.carcore.ui.discover.FriendsMapFindAct;
import com.taltador.carcore.ui.discover.HomeDiscoveryActivity;
import com.taltador.carcore.ui.mycar.HomeMyCarActivity;
import com.taltador.carcore.ui.mycar.MyCarConditionAct;
import com.taltador.carcore.ui.usercenter.HomeProfileActivity;
import com.taltador.carcore.ui.usercenter.ProfileMyMessageAct;
import com.taltador.carcore.ui.widget.PageContainer;
import com.talvotra.android.utils.restful.RESTfulClient;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

public class HomeMapJobsTest extends ServerTest {

	/**
	 * One proxy shared by all tests, used to fetch reference data such as welcome figures and
	 * message lists, and to send messages or shares before a screen opens.
	 */
	private static final UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);

	/** The map tab that home() opened last. */
	private static HomeMapActivity shown;

	/**
	 * Feeds one GPS location through Robolectric's LocationManager shadow. The time is set so the
	 * Location carries a real timestamp rather than zero.
	 */
	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Home opened at a fix near Guangzhou; returns the map tab once the fix has arrived. */
	static HomeMapActivity home(String phone) {
		return home(phone, 23.13, 113.27);
	}

	static HomeMapActivity home(String phone, double lat, double lng) {
		Context ctx = RuntimeEnvironment.getApplication();
		// The session must hold the user before HomeActivity is built. The fix is simulated first
		// so that a location is already known when the map tab starts.
		SessionManager.getInstance(ctx).init(login(phone), ctx);
		fix(lat, lng);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// HomeActivity hosts its tabs through LocalActivityManager, and right after setup its
		// current activity is the map tab. That tab is cast and also stored in shown.
		HomeMapActivity map = shown = (HomeMapActivity) home.getLocalActivityManager().getCurrentActivity();
		// Waits until the location overlay holds a position, so callers can rely on the given fix
		// being the map's own location.
		assertTrue(idleUntil(() -> map.myLocationOverlay.getMyLocation() != null));
		return map;
	}

	@Test
	public void tabsOpenTheirScreensAndBackAsksToExit() {
		HomeMapActivity map = home("13800000001");
		HomeActivity home = (HomeActivity) map.getParent();
		Class<?>[] screens = { HomeMyCarActivity.class, HomeDiscoveryActivity.class, HomeProfileActivity.class, HomeMapActivity.class };
		int[] tabs = { R.id.rbMyCard, R.id.rbDiscovery, R.id.rbProfile, R.id.rbHome };
		// Each radio button is clicked in turn and must bring up the screen at the same index,
		// ending back on the map tab. Back then shows the exit dialog, and confirming it finishes
		// HomeActivity.
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) home.findViewById(tabs[i])).performClick();
			assertEquals(screens[i], home.getLocalActivityManager().getCurrentActivity().getClass());
		}
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.exitapp_sure).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void header() {
		HomeMapActivity map = home("13800000001");
		TextView weather = map.findViewById(R.id.tv_weather);
		// The weather line fills in only after a reply, so it is awaited before its exact text is
		// compared.
		assertTrue(idleUntil(() -> weather.getText().length() > 0));
		assertEquals("张三", ((TextView) map.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("18/26℃-天气较好，适宜洗车", weather.getText().toString());
		// Expects Profile to hold this value under the city name once the header has loaded.
		assertEquals("101280101", Profile.getInstance(map).getValue("广州"));
		Reply welcome = new Reply();
		// Mileage and fuel are compared with the server's welcome data for the same car, not with
		// constants.
		users.welcomeData(login("13800000001").getCarId(), welcome);
		JSONObject w = await(welcome);
		assertEquals(w.get("totalMileage"), ((TextView) map.findViewById(R.id.tv_all_mile)).getText().toString());
		assertEquals(w.get("averageFuel"), ((TextView) map.findViewById(R.id.tv_avg_fuel)).getText().toString());
		map.findViewById(R.id.turnplate).performClick();
		assertEquals(MyCarConditionAct.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void locateMyCarThenMe() {
		HomeMapActivity map = home("13800000001");
		CheckBox locate = map.findViewById(R.id.cb_locate);
		locate.performClick();
		// The first click locates the car. The overlay's latitude span turns nonzero once a marker
		// is set, and the marker's 23135200 is 23.1352 in micro-degrees. The user's own location
		// stays at the 23.13 fix.
		assertTrue(idleUntil(() -> map.PerAndCarOverlay.getLatSpanE6() != 0));
		GeoPoint car = map.PerAndCarOverlay.getItem(0).getPoint();
		assertEquals(23135200, car.getLatitudeE6());
		assertEquals(23.13, map.myLocationOverlay.getMyLocation().latitude, 1e-9);
		// The box unchecks itself after the car is shown. A second click checks it and toasts that
		// the user's own position is being located.
		assertFalse(locate.isChecked());
		locate.performClick();
		assertTrue(locate.isChecked());
		assertEquals("正在定位当前位置…", ShadowToast.getTextOfLatestToast());
	}

	/** Whether the friend markers are on the map: any reply on the tab closes its progress dialog, so that tells nothing. */
	static boolean marked(HomeMapActivity map) {
		// getItem(0) throws IndexOutOfBoundsException on an empty overlay, which is read as no
		// markers yet.
		try {
			return map.mOverlay.getItem(0) != null;
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}

	/** Nearby friends on the map of user 1, the first marker tapped, its popup clicked. */
	static Activity nearbyFriendDetails() {
		// Uses the first seeded user, whose nearby friend is expected as marker 0. Tapping that
		// marker adds a popup as the MapView's first child, and clicking the popup starts the
		// friend's details, which follow() returns.
		HomeMapActivity map = home("13800000001");
		((CheckBox) map.findViewById(R.id.cb_friend)).performClick();
		assertTrue(idleUntil(() -> marked(map)));
		map.mOverlay.onTap(0);
		View pop = ((MapView) map.findViewById(R.id.bmap_view)).getChildAt(0);
		assertEquals("李四", ((TextView) pop.findViewById(R.id.tv_pop_user_name)).getText().toString());
		pop.performClick();
		return follow();
	}

	@Test
	public void nearbyFriendsMarkersOpenDetails() {
		Activity details = nearbyFriendDetails();
		assertEquals(FriendsDetailsAct.class, details.getClass());
		// The details intent must carry the second user's id as friendId.
		assertEquals(login("13800000002").getUserId(), details.getIntent().getStringExtra("friendId"));
		// a result from the details reaches the map tab, which asks for the nearby friends again
		HomeMapActivity map = shown;
		// Markers are cleared first, so marked() turns true only after the tab reloads them. The
		// reload is triggered by the result below, which is delivered to HomeActivity, the tab's
		// parent, reusing the details intent as the request intent.
		map.mOverlay.removeAll();
		((ShadowActivity) Shadow.extract(map.getParent())).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
		assertTrue(idleUntil(() -> marked(map)));
		assertNotNull(map.mOverlay.getItem(0));
	}

	@Test
	public void longPressGivesARouteNavigationAndFullMap() {
		HomeMapActivity map = home("13800000001");
		MapView mv = map.findViewById(R.id.bmap_view);
		map.findViewById(R.id.btn_map_left_nav).performClick();
		// With no map app installed, navigation only toasts.
		assertEquals("您尚未安装百度地图app或app版本过低!", ShadowToast.getTextOfLatestToast());
		long t = SystemClock.uptimeMillis();
		// The press point is 40 px right of the map's centre, so the chosen point lies east of the
		// fix. No ACTION_UP is sent, and idling one second lets the press count as a long press,
		// which shows a popup as child 0.
		float x = mv.getWidth() / 2 + 40, y = mv.getHeight() / 2;
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		mv.getChildAt(0).performClick();
		// Clicking the popup asks for a route from the fix (23.13 gives 23130000) to the pressed
		// point, whose longitude must exceed 113270000. The popup is gone afterwards.
		assertTrue(idleUntil(() -> !map.routeOverlay.mRoute.isEmpty()));
		GeoPoint[] pts = map.routeOverlay.mRoute.get(0).getPoints();
		assertEquals(23130000, pts[0].getLatitudeE6());
		assertTrue(pts[1].getLongitudeE6() > 113270000);
		assertEquals(0, mv.getChildCount());
		// Reset so that the next assertion sees the toast from the second click rather than the
		// one already recorded.
		ShadowToast.reset();
		map.findViewById(R.id.btn_map_left_nav).performClick();
		assertEquals("您尚未安装百度地图app或app版本过低!", ShadowToast.getTextOfLatestToast());
		// The traffic button toggles the MapView's traffic layer on and then off.
		map.findViewById(R.id.bt_traffic).performClick();
		assertTrue(mv.isTraffic());
		map.findViewById(R.id.bt_traffic).performClick();
		assertFalse(mv.isTraffic());
		// cb_zoom hides the title detail and the parent's tab bar for a full-screen map. Clicking
		// it again shows the tab bar.
		map.findViewById(R.id.cb_zoom).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.llTitleDetail).getVisibility());
		assertEquals(View.GONE, map.getParent().findViewById(R.id.rg_main).getVisibility());
		map.findViewById(R.id.cb_zoom).performClick();
		assertEquals(View.VISIBLE, map.getParent().findViewById(R.id.rg_main).getVisibility());
	}

	static JSONArray mails(UserInfo u, String type) {
		// Fetches the user's messages of one type, called with 1 and 15, and returns the reply's
		// results array.
		Reply r = new Reply();
		users.getMsgList(1, 15, u.getUserId(), type, r);
		return (JSONArray) await(r).get("results");
	}

	/** The row of the first item that matches, as the list shows it, once the list holds one. */
	static View row(ListView list, Predicate<Object> p) {
		// A one-element array lets the lambda keep the match, since captured locals must be
		// effectively final. The loop stops at the first match, and getView with a null
		// convertView builds a fresh row from the adapter.
		View[] found = new View[1];
		// The scan repeats until a match turns up, since the list fills only once its data has
		// arrived.
		assertTrue(idleUntil(() -> {
			Adapter a = list.getAdapter();
			for (int i = 0; found[0] == null && i < a.getCount(); i++)
				if (p.test(a.getItem(i)))
					found[0] = a.getView(i, null, list);
			return found[0] != null;
		}));
		return found[0];
	}

	@Test
	public void unreadBadgeOpensMessages() {
		UserInfo me = login("13800000001"), other = login("13800000002");
		Reply sent = new Reply();
		// A message between the two users is sent before home opens, so it can count toward the
		// unread figure. The badge is compared with the server's imailCount, not a fixed number.
		users.sendMsg(other.getUserId(), "你好", me.getUserId(), "", sent);
		await(sent);
		HomeMapActivity map = home("13800000001");
		Reply welcome = new Reply();
		users.welcomeData(me.getCarId(), welcome);
		String unread = await(welcome).getAsString("imailCount");
		// The badge is a static view on PageContainer; it is read only after it becomes visible.
		TextView badge = PageContainer.getMsgBadge();
		assertTrue(idleUntil(() -> badge.getVisibility() == View.VISIBLE));
		assertEquals(unread, badge.getText().toString());
		map.findViewById(R.id.btn_map_right_msg).performClick();
		assertEquals(ProfileMyMessageAct.class, follow().getClass());
	}

	@Test
	public void shareMyPositionWithFriends() {
		UserInfo me = login("13800000001"), two = login("13800000002"), three = login("13800000003");
		// Both friendships exist before the share screen loads, so both rows can be ticked. The
		// button label then counts the two picks.
		befriend(me, two);
		befriend(me, three);
		HomeMapActivity map = home("13800000001");
		map.findViewById(R.id.cb_share).performClick();
		Activity share = follow();
		ListView list = share.findViewById(R.id.plvFriends);
		for (String name : new String[] { "李四", "王五" })
			row(list, o -> o instanceof GroupFriendInfo && name.equals(((GroupFriendInfo) o).getNickName())).findViewById(R.id.cb_check_select).performClick();
		assertEquals("分享(2)", ((TextView) share.findViewById(R.id.btn_share)).getText().toString());
		// Existing position messages are counted first, so messages already on the server do not
		// affect the check. Sharing must add exactly one, whose latlng is the home() fix, and the
		// third user must receive some too.
		int before = mails(two, "pos").size();
		share.findViewById(R.id.btn_share).performClick();
		assertTrue(idleUntil(share::isFinishing));
		JSONArray got = mails(two, "pos");
		assertEquals(before + 1, got.size());
		assertEquals("23.13,113.27", ((JSONObject) got.get(got.size() - 1)).get("latlng"));
		assertFalse(mails(three, "pos").isEmpty());
	}

	static RouteOverlay route(Activity a) {
		// Returns the first RouteOverlay on the activity's MapView that holds a route, or null
		// while none is drawn, so it can be polled.
		for (Object o : ((MapView) a.findViewById(R.id.bmap_view)).getOverlays())
			if (o instanceof RouteOverlay && !((RouteOverlay) o).mRoute.isEmpty())
				return (RouteOverlay) o;
		return null;
	}

	@Test
	public void sharedPositionShowsOnAMapWithARouteToIt() {
		UserInfo me = login("13800000001"), two = login("13800000002");
		befriend(me, two);
		Reply sent = new Reply();
		// The first user shares a fixed position with the second. The second user then goes from
		// the message button to the position category, and from there to that message.
		users.shareLocal(me.getUserId(), "23.2,113.4", two.getUserId(), sent);
		await(sent);
		home("13800000002").findViewById(R.id.btn_map_right_msg).performClick();
		row(follow().findViewById(R.id.plv_data), o -> o instanceof MsgTypeInfo && "pos".equals(((MsgTypeInfo) o).getType())).performClick();
		row(follow().findViewById(R.id.plv_data), o -> o instanceof MsgInfo && "23.2,113.4".equals(((MsgInfo) o).getLatlng())).performClick();
		Activity map = follow();
		assertEquals(ShareMapDetailsAct.class, map.getClass());
		assertEquals("张三", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
		map.findViewById(R.id.btnFriendWheregoFind).performClick();
		// The route starts at the viewer's fix (23.13 is 23130000) and ends at the shared
		// longitude 113.4 (113400000).
		assertTrue(idleUntil(() -> route(map) != null));
		GeoPoint[] pts = route(map).mRoute.get(0).getPoints();
		assertEquals(23130000, pts[0].getLatitudeE6());
		assertEquals(113400000, pts[pts.length - 1].getLongitudeE6());
	}

	@Test
	public void routeToAFriendsCar() {
		// Starts from the nearby friend's details. Once the name has loaded, the find button opens
		// FriendsMapFindAct, whose route must end at latitude 23.1023.
		Activity details = nearbyFriendDetails();
		TextView name = details.findViewById(R.id.tv_user_name);
		assertTrue(idleUntil(() -> name.getText().length() > 0));
		details.findViewById(R.id.btn_find_friend).performClick();
		Activity find = follow();
		assertEquals(FriendsMapFindAct.class, find.getClass());
		assertTrue(idleUntil(() -> route(find) != null));
		GeoPoint[] pts = route(find).mRoute.get(0).getPoints();
		assertEquals(23130000, pts[0].getLatitudeE6());
		assertEquals(23102300, pts[pts.length - 1].getLatitudeE6());
	}

	@Test
	public void aSharedTrackIsDrawnWithoutAFindButton() {
		UserInfo me = login("13800000001"), two = login("13800000002");
		befriend(me, two);
		Reply car = new Reply();
		RESTfulClient.getInstance().getClientProxy(MyCarService.class).getMyCar(me.getCarId(), car);
		// The track id comes from the sender's first car record and is shared with the second
		// user.
		String trackId = ((JSONObject) ((JSONArray) await(car).get("results")).get(0)).getAsString("trackId");
		Reply sent = new Reply();
		users.shareTrack(me.getUserId(), two.getUserId(), trackId, sent);
		await(sent);
		home("13800000002").findViewById(R.id.btn_map_right_msg).performClick();
		row(follow().findViewById(R.id.plv_data), o -> o instanceof MsgTypeInfo && "track".equals(((MsgTypeInfo) o).getType())).performClick();
		row(follow().findViewById(R.id.plv_data), o -> o instanceof MsgInfo && trackId.equals(((MsgInfo) o).getTrackId())).performClick();
		Intent[] next = new Intent[1];
		// nextStarted is polled until it yields an intent, since the map opens only after the
		// click's work completes. open() is then given that intent.
		assertTrue(idleUntil(() -> (next[0] = nextStarted()) != null));
		Activity map = open(next[0]);
		Reply track = new Reply();
		RESTfulClient.getInstance().getClientProxy(MyCarService.class).getTrackInfo(trackId, track);
		// The track's latlngs are semicolon-separated lat,lng pairs, and the drawn route must have
		// one point per pair. The first point's latitude, scaled by 1E6 and truncated to int, must
		// match.
		String[] latlngs = await(track).getAsString("latlngs").split(";");
		GeoPoint[] pts = route(map).mRoute.get(0).getPoints();
		assertEquals(latlngs.length, pts.length);
		assertEquals((int) (Double.parseDouble(latlngs[0].split(",")[0]) * 1E6), pts[0].getLatitudeE6());
		// A shared track's map hides the find bar.
		assertEquals(View.GONE, map.findViewById(R.id.ll_find).getVisibility());
	}

	@Test
	public void shareNeedsAPickedFriendAndSearchKeepsTheLetterGroups() {
		UserInfo me = login("13800000001");
		befriend(me, login("13800000002"));
		befriend(me, login("13800000003"));
		home("13800000001").findViewById(R.id.cb_share).performClick();
		Activity share = follow();
		ListView list = share.findViewById(R.id.plvFriends);
		// Waiting for the W group row confirms the friends have loaded before the share button is
		// tried with nothing picked.
		row(list, o -> o instanceof GroupFriendInfo && "W".equals(((GroupFriendInfo) o).getGroupKey()));
		share.findViewById(R.id.btn_share).performClick();
		assertEquals("请选择要分享的好友", ShadowToast.getTextOfLatestToast());
		((EditText) share.findViewById(R.id.et_search)).setText("w");
		// After filtering on the letter, only the W group header and its one friend remain.
		// Headers contribute their key and friends their nickname, each followed by a space.
		StringBuilder shown = new StringBuilder();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof GroupFriendInfo) {
				GroupFriendInfo f = (GroupFriendInfo) a.getItem(i);
				shown.append(f.isGroup() ? f.getGroupKey() : f.getNickName()).append(' ');
			}
		assertEquals("W 王五 ", shown.toString());
	}

	@Test
	public void aCarWithoutDeviceAndACityWithoutWeather() {
		// A freshly signed-up user has no device, and the fix is moved elsewhere. Locating the car
		// then toasts a failure and unchecks the box, and the weather line stays empty.
		HomeMapActivity map = home(signUp("新人", "").getPhone(), 30.57, 104.07);
		CheckBox locate = map.findViewById(R.id.cb_locate);
		locate.performClick();
		assertTrue(idleUntil(() -> "车辆定位失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(locate.isChecked());
		assertEquals("", ((TextView) map.findViewById(R.id.tv_weather)).getText().toString());
	}
}
