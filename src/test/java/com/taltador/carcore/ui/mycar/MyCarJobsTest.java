/*
 * Robolectric tests of the My car tab and the screens it leads to: score and totals, paged recent
 * trips, day-by-day and monthly trip figures, a trip's map and details, sharing a trip, and
 * locating the car with a route to it. Each test starts from a signed-in user with device OBD0001
 * bound, against a stub server that this class starts once and keeps for all its tests. Most
 * assertions build the expected text from the server's own replies to the same queries, fetched
 * through the service proxies with ask(). They join several fields with "|" so that one comparison
 * covers a whole screen.
 */
package com.taltador.carcore.ui.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.server.StubServer;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.HomeActivity;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.widget.view.DashboardView;

import net.minidev.json.JSONObject;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import org.robolectric.shadows.ShadowDialog;
import com.taltador.carcore.ui.widget.dialog.ShareTripDialog;
import com.taltador.carcore.util.ViewUtils;
import org.robolectric.shadows.ShadowToast;

import android.location.Location;
import android.location.LocationManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.discover.FriendsCirclePublishAct;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class MyCarJobsTest extends ServerTest {

	/** A server of this class's own, so no other test has bound OBD0001 to another car. */
	private static StubServer own;
	private static final MyCarService cars = RESTfulClient.getInstance().getClientProxy(MyCarService.class);
	private static final UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);
	private Context ctx = RuntimeEnvironment.getApplication();

	/** Signs in 张三 and binds OBD0001 (20 trips over 3 months) to his car, as BindDeviceActivity does. */
	@Before
	public void signInWithOBD0001() throws Exception {
		// The first run starts the server and uses the base address its start returns. Later runs
		// rebuild that address from its port, so every test talks to the same server and the data
		// it has gathered.
		if (own == null)
			HttpAssistant.setServerURL((own = new StubServer()).start(0) + ServerConfig.HTTP_URL);
		else
			HttpAssistant.setServerURL("http://127.0.0.1:" + own.port() + ServerConfig.HTTP_URL);
		UserInfo user = login("13800000001");
		// The bind must answer respCode 0. The obd id is set and the session initialised only
		// after it, so screens read a session that already carries the device.
		assertEquals("0", ask(r -> users.bindDevice(user.getCarId(), "OBD0001", "粤A88888", r)).getAsString("respCode"));
		user.setObdId("OBD0001");
		SessionManager.getInstance(ctx).init(user, ctx);
	}

	/** The first row of a list reply. */
	private static JSONObject first(JSONObject list) {
		// Throws if the reply has no results.
		return (JSONObject) ((List<?>) list.get("results")).get(0);
	}

	/** The My car tab of home, once its first load has been shown. */
	private Activity myCar() {
		// Home is a TabActivity; the My car page runs as its embedded current activity, taken from
		// the local activity manager after the tab button is clicked.
		TabActivity home = (TabActivity) open(new Intent(ctx, HomeActivity.class));
		home.findViewById(R.id.rbMyCard).performClick();
		Activity car = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(idleUntil(() -> text(car, R.id.tv_total_distance_value).length() > 0));
		return car;
	}

	/** The row or footer view at the adapter position, as the list shows it. */
	private static View item(ListView lv, int pos) {
		// Positions include headers and footers, so count - 1 is the footer; each view is built
		// fresh.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static void tapFooter(ListView lv) {
		item(lv, lv.getAdapter().getCount() - 1).performClick();
	}

	/** Scrolls to the top and pulls the list down. */
	private static void pull(ListView lv) {
		// Scrolled to the top and idled first, so the drag begins at position 0.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// All four events share one timestamp and x = 10: press and move at y = 0, then move and
		// release at y = 200, a 200-pixel downward drag.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 0 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } })
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
	}

	@Test
	public void myCarTabShowsScoreAndTotals() {
		Activity car = myCar();
		JSONObject mine = ask(r -> cars.getMyCar(user().getCarId(), r));
		DashboardView dial = car.findViewById(R.id.turnplate);
		Canvas c = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		for (int i = 0; i <= 100; i++)
			dial.draw(c);
		assertEquals(mine.getAsString("grade") + "|" + mine.get("totalMileage") + "|" + mine.get("totalFuel") + "|"
				+ mine.get("averageFuel"), text(car, R.id.tv_car_score) + "|" + text(car, R.id.tv_total_distance_value)
				+ "|" + text(car, R.id.tv_total_oil_value) + "|" + text(car, R.id.tv_avg_oil_value));
	}

	@Test
	public void recentTripsPageUntilTheServerHasNoMore() {
		Activity car = myCar();
		ListView lv = car.findViewById(R.id.lsvMyTrip);
		// The first page holds 15 trips. After a pull the footer offers 更多... (more), and tapping
		// it loads the other 5 of 20, after which the footer's text is hidden.
		assertEquals(15, rows(lv));
		pull(lv);
		assertTrue(idleUntil(() -> "更多...".equals(footerText(lv))));
		tapFooter(lv);
		assertTrue(idleUntil(() -> rows(lv) == 20));
		assertEquals(View.GONE, footerTextView(lv).getVisibility());
	}

	private static TextView footerTextView(ListView lv) {
		// The footer's second child is its text; footerText() gives an empty string while that
		// text is hidden, so a wait cannot match a hidden label.
		return (TextView) ((ViewGroup) item(lv, lv.getAdapter().getCount() - 1)).getChildAt(1);
	}

	private static String footerText(ListView lv) {
		return footerTextView(lv).getVisibility() == View.VISIBLE ? footerTextView(lv).getText().toString() : "";
	}

	/** The day's totals as shown, and as the server computes them for the date. */
	private String[] day(Activity a, String date) {
		// Element 0 is the server's figures and element 1 the screen's, each as date, mileage,
		// fuel, average and trip count.
		JSONObject d = ask(r -> cars.getTripByDate(user().getCarId(), date, r));
		return new String[] { d.get("displayDate") + "|" + d.get("totalMileage") + "|" + d.get("totalFuel") + "|"
				+ d.get("averageFuel") + "|" + ((List<?>) d.get("results")).size(),
				text(a, R.id.tv_date_title) + "|" + text(a, R.id.txtMyCarKm) + "|" + text(a, R.id.txtMyCarOil) + "|"
						+ text(a, R.id.txtMyCarSpeed) + "|" + rows(a.findViewById(R.id.lsvMyTrip)) };
	}

	@Test
	public void tripsDayByDayWithPreviousNextAndPickedDate() {
		myCar().findViewById(R.id.txtMyCarTripManger).performClick();
		Activity days = follow();
		assertEquals(MyCarTripManagerAct.class, days.getClass());
		assertTrue(idleUntil(() -> text(days, R.id.txtMyCarKm).length() > 0));
		String[] d = day(days, "2025-03-15");
		// The screen's first day must match the server's figures for 2025-03-15.
		assertEquals(d[0], d[1]);
		days.findViewById(R.id.iv_date_back).performClick();
		// The day before has no trips, so its mileage reads 0.0 and a 当天无行程记录 (no trips that day)
		// toast shows.
		assertTrue(idleUntil(() -> "0.0".equals(text(days, R.id.txtMyCarKm))));
		d = day(days, "2025-03-14");
		assertEquals(d[0], d[1]);
		assertEquals("当天无行程记录", ShadowToast.getTextOfLatestToast());
		days.findViewById(R.id.iv_date_front).performClick();
		assertTrue(idleUntil(() -> !"0.0".equals(text(days, R.id.txtMyCarKm))));
		// Moving forward returns to the 15th, titled in 年月日 form.
		assertEquals("2025年03月15日", text(days, R.id.tv_date_title));
		days.findViewById(R.id.tv_date_title).performClick();
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so (2025, 1, 3) picks 3 February, a day with 3 trips, checked as
		// 2025-02-03.
		pick.updateDate(2025, 1, 3);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> rows(days.findViewById(R.id.lsvMyTrip)) == 3));
		d = day(days, "2025-02-03");
		assertEquals(d[0], d[1]);
	}

	@Test
	public void monthlyStatisticsFromTheTripManager() {
		myCar().findViewById(R.id.txtMyCarTripManger).performClick();
		follow().findViewById(R.id.iv_right).performClick();
		Activity stat = follow();
		assertEquals(MyTripStatActivity.class, stat.getClass());
		ListView lv = stat.findViewById(R.id.lsvMyTripStat);
		// Three month rows; adapter position 1 must match the first month the server lists on page
		// 1 with 15 per page.
		assertTrue(idleUntil(() -> rows(lv) == 3));
		JSONObject m = ask(r -> cars.getTripStat(user().getCarId(), 1, 15, r));
		View row = item(lv, 1);
		assertEquals(m.get("totalMileage") + "|" + m.get("totalFuel") + "|" + m.get("averageFuel") + "|"
				+ first(m).get("displayDate") + "|" + first(m).get("mileage"),
				text(stat, R.id.txtMyCarKm) + "|" + text(stat, R.id.txtMyCarOil) + "|" + text(stat, R.id.txtMyCarSpeed)
						+ "|" + ((TextView) row.findViewById(R.id.tv_trip_stat_date)).getText() + "|"
						+ ((TextView) row.findViewById(R.id.tv_trip_stat_distance)).getText());
	}

	/** The map of the second newest trip, opened from the My car tab's list, once loaded. */
	private Activity tripMap() {
		ListView lv = myCar().findViewById(R.id.lsvMyTrip);
		// Adapter position 2 is opened; the map has loaded once its duration is shown.
		item(lv, 2).performClick();
		Activity map = follow();
		assertEquals(MyCarTripMapDetailAct.class, map.getClass());
		assertTrue(idleUntil(() -> text(map, R.id.tv_trip_map_detail_duration).length() > 0));
		return map;
	}

	@Test
	public void aTripsMapThenItsFullFigures() {
		Activity map = tripMap();
		JSONObject t = ask(r -> cars.getTrackInfo(map.getIntent().getStringExtra("trackId"), r));
		// The screen adds units to the raw values: km, L and L/100km; the duration is shown as the
		// server gives it.
		assertEquals(t.get("mileage") + "km|" + t.get("fuel") + "L|" + t.get("avgFuel") + "L/100km|" + t.get("duration"),
				text(map, R.id.tv_trip_map_detail_distance) + "|" + text(map, R.id.tv_trip_map_detail_oil) + "|"
						+ text(map, R.id.tv_trip_map_detail_avg_oil) + "|" + text(map, R.id.tv_trip_map_detail_duration));
		MapView mv = map.findViewById(R.id.bmap_view);
		// Overlay 1 is the route, with one point per ';'-separated entry of the trip's latlngs.
		RouteOverlay route = (RouteOverlay) mv.getOverlays().get(1);
		assertEquals(t.getAsString("latlngs").split(";").length, route.mRoute.get(0).getPoints().length);
		map.findViewById(R.id.iv_switch).performClick();
		Activity data = follow();
		assertEquals(t.get("driveScore") + "|" + t.get("maxSpeed") + "|" + t.get("co2") + "|" + t.get("brakesTimes"),
				text(data, R.id.tv_car_drive_score) + "|" + text(data, R.id.tv_trip_data_max_speed) + "|"
						+ text(data, R.id.tv_trip_data_co2) + "|" + text(data, R.id.tv_trip_data_brake_count));
	}

	/** Makes the user with this phone 张三's friend. Returns the friend's id. */
	private String befriend(String phone) {
		UserInfo friend = login(phone);
		befriend(user(), friend);
		return friend.getUserId();
	}

	/** Shows the trip's share dialog from the map's bar and taps the feature. */
	private static void share(Activity map, int feature) {
		map.findViewById(R.id.imgRight).performClick();
		ShadowDialog.getLatestDialog().findViewById(feature).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareATripToSeveralFriends() {
		// Both users are made friends before the picker loads its list.
		String li = befriend("13800000002"), wang = befriend("13800000003");
		Activity map = tripMap();
		String track = map.getIntent().getStringExtra("trackId");
		share(map, R.id.feature_friend);
		Activity pick = follow();
		ListView lv = pick.findViewById(R.id.plvFriends);
		assertTrue(idleUntil(() -> rows(lv) == 4));
		((EditText) pick.findViewById(R.id.et_search)).setText("李");
		// Filtering by 李 leaves 2 rows, and position 2 is then that friend's row.
		assertEquals(2, rows(lv));
		item(lv, 2).findViewById(R.id.cb_check_select).performClick();
		((EditText) pick.findViewById(R.id.et_search)).setText("");
		// With the filter cleared, position 4 is the other friend; the first pick survives the
		// filter, so the button counts 2.
		item(lv, 4).findViewById(R.id.cb_check_select).performClick();
		assertEquals("分享轨迹(2)", ((TextView) pick.findViewById(R.id.btn_share)).getText().toString());
		pick.findViewById(R.id.btn_share).performClick();
		assertTrue(idleUntil(pick::isFinishing));
		// Each friend's newest track message must carry this trip's id.
		for (String f : new String[] { li, wang })
			assertEquals(track, first(ask(r -> users.getMsgList(1, 15, f, "track", r))).get("trackId"));
	}

	@Test
	public void shareATripToTheCircleWeiboAndWeChat() {
		Activity map = tripMap();
		String track = map.getIntent().getStringExtra("trackId");
		share(map, R.id.feature_circle);
		Activity publish = follow();
		assertEquals(FriendsCirclePublishAct.class, publish.getClass());
		publish.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(publish::isFinishing));
		JSONObject mine = ask(r -> RESTfulClient.getInstance().getClientProxy(DiscoverService.class)
				.getMyDiscoverList(user().getUserId(), 1, 15, r));
		// The published post must appear in the user's own list, with the trip id as a quoted
		// value.
		assertTrue(mine.toJSONString().contains("\"" + track + "\""));

		share(map, R.id.feature_sina);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// The recorded Weibo share's text must contain 至 (to).
		assertTrue(ShareSDK.getPlatform(ctx, SinaWeibo.NAME).shared.get(0).text.contains("至"));

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Installing a package under WeChat's name makes the client count as present. The saved
		// map image is deleted first, so the shared imageData does not come from that file.
		shadowOf(ctx.getPackageManager()).installPackage(wx);
		assertTrue(new File(ViewUtils.getImagePath("/maps/" + track + ".png")).delete());
		share(map, R.id.feature_qq_wx);
		assertTrue(idleUntil(() -> !ShareSDK.getPlatform(ctx, WechatMoments.NAME).shared.isEmpty()));
		assertNotNull(ShareSDK.getPlatform(ctx, WechatMoments.NAME).shared.get(0).imageData);
		shadowOf(ctx.getPackageManager()).removePackage(wx.packageName);
		// With the package removed, sharing again is refused with 未安装微信客户端 (WeChat not installed).
		share(map, R.id.feature_qq_wx);
		assertTrue(idleUntil(() -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void whereIsMyCarAndARouteToIt() {
		myCar().findViewById(R.id.iv_car_where).performClick();
		Activity where = follow();
		// Waits until no progress dialog is still showing.
		assertTrue(idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(23.1);
		me.setLongitude(113.3);
		// The simulated GPS fix is 23.1, 113.3, so its latitude in E6 units is 23100000.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
		MapView mv = where.findViewById(R.id.bmap_view);
		ItemizedOverlay<?> marks = (ItemizedOverlay<?>) mv.getOverlays().get(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		JSONObject car = ask(r -> cars.getCarLatlng(user().getCarId(), r));
		String[] at = car.getAsString("latlng").split(",");
		// Mark 0 is the car at the server's "lat,lng", compared after dividing the E6 integers by
		// 1e6, within 1e-5; mark 1 is the user's fix.
		assertEquals(Double.parseDouble(at[0]), marks.getItem(0).getPoint().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(Double.parseDouble(at[1]), marks.getItem(0).getPoint().getLongitudeE6() / 1e6, 1e-5);
		assertEquals(23100000, marks.getItem(1).getPoint().getLatitudeE6());
		where.findViewById(R.id.btnCarWheregoFind).performClick();
		assertTrue(idleUntil(() -> mv.getOverlays().get(0) instanceof RouteOverlay));
		GeoPoint[] route = ((RouteOverlay) mv.getOverlays().get(0)).mRoute.get(0).getPoints();
		// The route takes overlay 0 from the marks and ends at the car's latitude.
		assertEquals(marks.getItem(0).getPoint().getLatitudeE6(), route[route.length - 1].getLatitudeE6());
	}

	@Test
	public void whereIsMyCarWhenMyFixComesBeforeTheCarsAnswer() {
		// Here the fix is simulated before the screen opens. The marks must still come to span
		// some latitude, the user's mark is placed, and no car-location failure toast appears.
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(23.1);
		me.setLongitude(113.3);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
		myCar().findViewById(R.id.iv_car_where).performClick();
		Activity where = follow();
		MapView mv = where.findViewById(R.id.bmap_view);
		ItemizedOverlay<?> marks = (ItemizedOverlay<?>) mv.getOverlays().get(0);
		assertTrue(idleUntil(() -> marks.getLatSpanE6() > 0));
		assertEquals(23100000, marks.getItem(1).getPoint().getLatitudeE6());
		assertFalse(ShadowToast.showedToast(where.getString(R.string.toast_loc_car_fail)));
		where.findViewById(R.id.btnCarWheregoFind).performClick();
		assertTrue(idleUntil(() -> mv.getOverlays().get(0) instanceof RouteOverlay));
	}

	@Test
	public void anUnknownTripOrASendWithNoFriendPickedIsRefused() {
		// For zz9 the screen toasts 该行程不存在 (trip does not exist); after that, the details switch
		// opens nothing and the share button shows no trip dialog.
		Activity map = open(new Intent(ctx, MyCarTripMapDetailAct.class).putExtra("trackId", "zz9"));
		assertTrue(idleUntil(() -> "该行程不存在".equals(ShadowToast.getTextOfLatestToast())));
		map.findViewById(R.id.iv_switch).performClick();
		assertNull(nextStarted());
		map.findViewById(R.id.pageHeader).findViewById(R.id.imgRight).performClick();
		assertFalse(dialog() instanceof ShareTripDialog);
		// Sending with no friend checked is refused with a toast, and the picker stays open.
		Activity pick = open(TrackShareToFriendActivity.createIntent("a01"));
		pick.findViewById(R.id.btn_share).performClick();
		assertEquals("请选择要分享的好友", ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
	}

	private UserInfo user() {
		// Read from the session on each call, so it reflects the user set up in the @Before
		// method.
		return SessionManager.getInstance(ctx).getUser(ctx);
	}
}
