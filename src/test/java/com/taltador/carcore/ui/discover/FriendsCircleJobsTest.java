/*
 * Exercises the friends-circle screens against a server. It covers the feed with likes, comments,
 * trip and timeline links and a cover change, and a failed page load followed by a retry. It also
 * covers publishing with a photo and a trip, the user's own and another user's timeline, and a
 * post's detail with praise, comment and delete. Posts are seeded straight through one shared
 * DiscoverService proxy with Reply and await, while screens are reached by clicking from the
 * discovery home or the profile. `until` moves the main looper in 100 ms steps, so delayed UI work
 * runs while replies arrive. slowNetwork and the failed-page test both repoint HttpAssistant's
 * server URL.
 */
package com.taltador.carcore.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.data.pojo.FriendsCircleList;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.commons.UserDiscoverAct;
import com.taltador.carcore.ui.commons.UserMDParticularsAct;
import com.taltador.carcore.ui.usercenter.HomeProfileActivity;
import com.taltador.carcore.ui.widget.dialog.PhotoAlbumDialog;
import com.taltador.carcore.data.pojo.MyDiscoverInfo;
import com.taltador.carcore.data.pojo.TrackInfo;
import com.taltador.carcore.ui.mycar.MyCarTripMapDetailAct;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

public class FriendsCircleJobsTest extends ServerTest {
	/**
	 * Created once when the class loads and shared by every test for seeding and checks.
	 */
	static final DiscoverService discover = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
	final Context ctx = RuntimeEnvironment.getApplication();

	/** Lets the app's clock run slowly until the condition holds, so replies arrive before delayed steps. */
	static boolean until(BooleanSupplier c) {
		// Each check first runs 100 ms of main-looper time, so steps the app schedules with delays
		// run between polls.
		return idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return c.getAsBoolean();
		});
	}

	static void post(UserInfo u, String content, String pics, String trip) {
		Reply p = new Reply();
		// A non-empty trip id makes a "share_track" post carrying that id; an empty one sends an
		// empty type and id. respCode "0" is the only accepted outcome.
		discover.sendWeiBos(u.getUserId(), content, pics, trip.isEmpty() ? "" : "share_track", trip, p);
		assertEquals("0", await(p).getAsString("respCode"));
	}

	Activity myTimeline() {
		open(new Intent(ctx, HomeProfileActivity.class)).findViewById(R.id.txtProfileMyDiscover).performClick();
		Activity t = follow();
		assertEquals(UserDiscoverAct.class, t.getClass());
		return t;
	}

	static View row(ListView lv, int i) {
		// Offsets by the header count so i = 0 is the first post. A fresh view is built each call
		// (convertView null), so a view fetched earlier does not change, and tests fetch the row
		// again after each change.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	Activity feed() {
		Activity home = open(new Intent(ctx, HomeDiscoveryActivity.class));
		// Row 0 of the discovery home list leads to the feed.
		row(home.findViewById(R.id.lv_discover_1), 0).performClick();
		Activity feed = follow();
		assertEquals(FriendsCircleAct.class, feed.getClass());
		return feed;
	}

	@Test
	public void feedLikesCommentsOpensTripAndTimelineAndChangesCover() throws Exception {
		UserInfo me = signIn("13800000001");
		post(me, "看海去", "", "b01");
		Activity feed = feed();
		ListView lv = feed.findViewById(R.id.friendscircle_lv);
		assertTrue(until(() -> rows(lv) > 0));
		assertEquals("看海去", text(row(lv, 0), R.id.friendcircle_tv_content));

		// Every request after this point goes through the relay and gets no answer until the latch
		// opens.
		CountDownLatch network = slowNetwork();
		row(lv, 0).findViewById(R.id.friendcircle_tv_praiseCount).performClick();
		// Two seconds of app time pass while the praise request is held, then the network opens
		// and the praise still lands.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		network.countDown();
		assertTrue(until(() -> "取消赞".equals(text(row(lv, 0), R.id.friendcircle_tv_praiseCount))));
		assertEquals("张三觉得很赞", text(row(lv, 0), R.id.friendcircle_tv_title));

		row(lv, 0).findViewById(R.id.friendcircle_tv_commentCount).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_content)).setText("真美");
		d.findViewById(R.id.tv_submit).performClick();
		assertTrue(until(() -> "评论 +1".equals(text(row(lv, 0), R.id.friendcircle_tv_commentCount))));
		ListView comments = row(lv, 0).findViewById(R.id.friendcircle_lv_comments);
		assertEquals(1, comments.getAdapter().getCount());

		// The map icon opens the trip map for the post's trip id "b01"; the avatar opens the
		// poster's own timeline.
		row(lv, 0).findViewById(R.id.friendcircle_iv_map).performClick();
		Intent map = nextStarted();
		assertEquals(MyCarTripMapDetailAct.class.getName(), map.getComponent().getClassName());
		assertEquals("b01", map.getStringExtra("trackId"));
		row(lv, 0).findViewById(R.id.friendcircle_iv_logo).performClick();
		Intent timeline = nextStarted();
		assertEquals(UserDiscoverAct.class.getName(), timeline.getComponent().getClassName());
		assertEquals(me.getUserId(), timeline.getStringExtra("userId"));

		feed.findViewById(R.id.friendscircle_user_bg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.publishfun_btn_photo).performClick();
		File pic = new File(ctx.getCacheDir(), "sea.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Cover change follows the gallery-then-crop path: answer the pick with a file URI, then
		// write a JPEG to the crop's EXTRA_OUTPUT.
		shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = shadowOf(feed).getNextStartedActivity();
		java.nio.file.Files.copy(pic.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(feed).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(until(() -> "背景存储成功".equals(ShadowToast.getTextOfLatestToast())));
		Reply list = new Reply();
		discover.getFriendsCircle(me.getUserId(), 1, 15, list);
		// The server's feed record must now carry an http background URL.
		assertTrue(new FriendsCircleList(await(list)).getBackground().startsWith("http"));
	}

	/** Points the app at a relay to the server that passes nothing on until the latch is counted down: a slow network. */
	static CountDownLatch slowNetwork() throws IOException {
		CountDownLatch open = new CountDownLatch(1);
		// Port 0 takes any free port on loopback, with a backlog of 50.
		ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread relaying = new Thread(() -> {
			try {
				while (true) {
					// Each accepted connection gets its own connection to the real server. Waiting
					// on the latch here also stalls the accept loop, so later connections queue in
					// the backlog until it opens.
					Socket in = relay.accept(), out = new Socket(InetAddress.getLoopbackAddress(), server.port());
					// Once the latch is counted down, await returns at once for every later
					// connection.
					open.await();
					pipe(in, out);
					pipe(out, in);
				}
			} catch (Exception e) {
			}
		});
		// A daemon thread cannot keep the JVM alive once the tests end; any exception ends the
		// loop quietly.
		relaying.setDaemon(true);
		relaying.start();
		HttpAssistant.setServerURL("http://127.0.0.1:" + relay.getLocalPort() + ServerConfig.HTTP_URL);
		return open;
	}

	static void pipe(Socket from, Socket to) {
		new Thread(() -> {
			// Copies one direction until end of stream, then closes both sockets, which also ends
			// the copy running the other way.
			try (from; to) {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
			}
		}).start();
	}

	@Test
	public void aFeedPageThatFailedToLoadIsAskedForAgain() {
		UserInfo me = signIn(signUp("小周", ""));
		// 16 posts make one full first page of 15 and one post left for page 2.
		for (int i = 1; i <= 16; i++)
			post(me, "第" + i + "条", "", "");
		Activity feed = feed();
		ListView lv = feed.findViewById(R.id.friendscircle_lv);
		assertTrue(until(() -> rows(lv) == 15));
		// Points the app at port 1 on loopback, which this test does not serve, so the next page
		// request fails.
		HttpAssistant.setServerURL("http://127.0.0.1:1" + ServerConfig.HTTP_URL);
		// The last adapter view is the load-more row after the posts.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		assertTrue(until(() -> feed.getString(R.string.service_error).equals(ShadowToast.getTextOfLatestToast())));
		// The real URL is restored before the retry; the praise shows that the feed still works
		// after the failure.
		HttpAssistant.setServerURL("http://127.0.0.1:" + server.port() + ServerConfig.HTTP_URL);
		row(lv, 0).findViewById(R.id.friendcircle_tv_praiseCount).performClick();
		assertTrue(until(() -> "取消赞".equals(text(row(lv, 0), R.id.friendcircle_tv_praiseCount))));
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		assertTrue(until(() -> rows(lv) == 16));
		// Newest first, so the sixteenth row is the first post.
		assertEquals("第1条", text(row(lv, 15), R.id.friendcircle_tv_content));
	}

	@Test
	public void publishWithAPhotoAndATripShowsInTheFeed() {
		signIn("13800000002");
		Activity feed = feed();
		feed.findViewById(R.id.imgRight).performClick();
		Intent toPublish = nextStarted();
		Activity pub = open(toPublish);
		((EditText) pub.findViewById(R.id.publishfun_editText_something)).setText("新车到手");
		GridView grid = pub.findViewById(R.id.noScrollgridview);
		// Reports external storage as mounted before the camera option is taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.publishfun_btn_camera).performClick();
		shadowOf(pub).receiveResult(nextStarted(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Two grid items after the camera result.
		assertEquals(2, grid.getAdapter().getCount());

		pub.findViewById(R.id.ll_trip).performClick();
		Intent toTrips = nextStarted();
		Activity trips = open(toTrips);
		ListView tl = trips.findViewById(R.id.lsvTripRoad);
		assertTrue(until(() -> rows(tl) > 0));
		trips.findViewById(R.id.tv_date_title).performClick();
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 1 is February, hence "02" in the display below.
		// That day has 2 trips.
		pick.updateDate(2025, 1, 20);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> rows(tl) == 2));
		row(tl, 0).performClick();
		assertTrue(trips.isFinishing());
		// The trip list's result is forwarded by hand, as Robolectric delivers none.
		shadowOf(pub).receiveResult(toTrips, shadowOf(trips).getResultCode(), shadowOf(trips).getResultIntent());
		assertEquals("2025年02月20日", ((TrackInfo) shadowOf(trips).getResultIntent().getSerializableExtra("trackInfo")).getDisplayData());
		assertEquals(View.VISIBLE, pub.findViewById(R.id.iv_publicsh_trip_map).getVisibility());

		pub.findViewById(R.id.imgRight).performClick();
		assertTrue(until(pub::isFinishing));
		// The publish form finishes with result code 11; forwarding it to the feed with no data
		// makes the feed show the new post first.
		assertEquals(11, shadowOf(pub).getResultCode());
		shadowOf(feed).receiveResult(toPublish, 11, null);
		ListView lv = feed.findViewById(R.id.friendscircle_lv);
		// A post with a trip shows its text followed by a line about the shared trip.
		assertTrue(until(() -> rows(lv) > 0 && text(row(lv, 0), R.id.friendcircle_tv_content).startsWith("新车到手\n分享一段行程：从")));
		View r = row(lv, 0);
		assertEquals(1, ((GridView) r.findViewById(R.id.gv_pictures)).getAdapter().getCount());
		assertEquals(View.VISIBLE, r.findViewById(R.id.friendcircle_iv_map).getVisibility());
	}

	@Test
	public void myTimelineIsPagedAndOpensATripOrAPost() {
		UserInfo me = signIn("13800000003");
		for (int i = 1; i <= 16; i++)
			post(me, "第" + i + "条", "", i == 16 ? "b01" : "");
		Activity t = myTimeline();
		ListView lv = t.findViewById(R.id.lsvProfileMyDiscover);
		assertTrue(until(() -> rows(lv) == 15));
		assertEquals("第16条", text(row(lv, 0), R.id.mydis_tv_content));
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		assertTrue(until(() -> rows(lv) == 16));
		assertEquals("第1条", text(row(lv, 15), R.id.mydis_tv_content));

		t.findViewById(R.id.friendscircle_user_bg).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoAlbumDialog);
		row(lv, 0).findViewById(R.id.mydis_iv_map).performClick();
		assertEquals("b01", nextStarted().getStringExtra("trackId"));
		row(lv, 0).findViewById(R.id.mydis_linyout).performClick();
		Intent detail = nextStarted();
		assertEquals(UserMDParticularsAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("第16条", ((MyDiscoverInfo) detail.getSerializableExtra("particulars")).getContent());
	}

	@Test
	public void postDetailPraisesCommentsAndDeletesMyPost() throws Exception {
		UserInfo me = signIn("13800000002");
		File pic = new File(ctx.getCacheDir(), "car.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Reply up = new Reply();
		discover.photoUpload(pic, up);
		// photoUpload returns the stored name; the pictures field is that name followed by a
		// comma, and "c01" is the trip.
		post(me, "洗车了", await(up).getAsString("logoName") + ",", "c01");
		Activity t = myTimeline();
		ListView lv = t.findViewById(R.id.lsvProfileMyDiscover);
		assertTrue(until(() -> rows(lv) > 0));
		// Rows counted before deletion, to check that exactly one disappears.
		int before = rows(lv);
		row(lv, 0).findViewById(R.id.mydis_linyout).performClick();
		Intent toDetail = nextStarted();
		Activity d = open(toDetail);
		assertEquals(1, ((GridView) d.findViewById(R.id.mydis_par_gv_picture)).getAdapter().getCount());
		assertEquals(View.VISIBLE, d.findViewById(R.id.mydis_iv_map).getVisibility());

		d.findViewById(R.id.mydis_tv_praiseCount).performClick();
		assertTrue(until(() -> "取消赞".equals(text(d, R.id.mydis_tv_praiseCount))));
		assertEquals("李四觉得很赞", text(d, R.id.mydis_tv_title));
		d.findViewById(R.id.mydis_tv_praiseCount).performClick();
		// A second praise click undoes the first, setting the label back to "点赞".
		assertTrue(until(() -> "点赞".equals(text(d, R.id.mydis_tv_praiseCount))));

		d.findViewById(R.id.mydis_tv_commentCount).performClick();
		android.app.Dialog c = ShadowDialog.getLatestDialog();
		((EditText) c.findViewById(R.id.et_content)).setText("干净");
		c.findViewById(R.id.tv_submit).performClick();
		ListView comments = d.findViewById(R.id.lv_comments);
		assertTrue(until(() -> comments.getAdapter().getCount() == 1));

		d.findViewById(R.id.imgRight).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exitapp_sure).performClick();
		assertTrue(until(d::isFinishing));
		// Forwarding the detail's result removes the deleted post from the timeline without a
		// reload.
		shadowOf(t).receiveResult(toDetail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(before - 1, rows(lv));
		Reply mine = new Reply();
		discover.getMyDiscoverList(me.getUserId(), 1, 15, mine);
		assertTrue(!await(mine).toJSONString().contains("洗车了"));
	}

	@Test
	public void anEmptyCommentOrPostIsRefusedOnTheSpot() {
		UserInfo me = signIn("13800000001");
		post(me, "空评论", "", "");
		Activity feed = feed();
		ListView lv = feed.findViewById(R.id.friendscircle_lv);
		assertTrue(until(() -> rows(lv) > 0));
		row(lv, 0).findViewById(R.id.friendcircle_tv_commentCount).performClick();
		android.app.Dialog c = ShadowDialog.getLatestDialog();
		// Submitting with no text shows the empty-content toast, keeps the dialog open and leaves
		// the count at "评论 +0".
		c.findViewById(R.id.tv_submit).performClick();
		assertEquals(feed.getString(R.string.txDiscover_content_isempty), ShadowToast.getTextOfLatestToast());
		assertTrue(c.isShowing());
		assertEquals("评论 +0", text(row(lv, 0), R.id.friendcircle_tv_commentCount));

		feed.findViewById(R.id.imgRight).performClick();
		Activity pub = follow();
		// An empty post neither finishes the form nor starts anything.
		pub.findViewById(R.id.imgRight).performClick();
		assertTrue(!pub.isFinishing());
		assertEquals(null, nextStarted());
	}

	@Test
	public void someoneElsesTimelineAndPostShowTheirNameAndNoDelete() {
		UserInfo other = signIn("13800000002");
		post(other, "别人的动态", "", "");
		signIn("13800000003");
		open(new Intent(ctx, HomeProfileActivity.class));
		// The intent carries the other user's id and the display name, which becomes the screen
		// title.
		Activity t = open(UserDiscoverAct.createIntent("type_c_t_d", other.getUserId(), "李四", ""));
		assertEquals("李四", text(t, R.id.tvCenterTitle));
		ListView lv = t.findViewById(R.id.lsvProfileMyDiscover);
		assertTrue(until(() -> rows(lv) > 0));
		assertEquals("别人的动态", text(row(lv, 0), R.id.mydis_tv_content));
		row(lv, 0).findViewById(R.id.mydis_linyout).performClick();
		Activity d = follow();
		// The detail title shows the post's month and day.
		assertTrue(text(d, R.id.tvCenterTitle).matches("\\d+月\\d+日"));
		android.app.Dialog last = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.imgRight).performClick();
		// No new dialog: there is no delete on someone else's post.
		assertEquals(last, ShadowDialog.getLatestDialog());
	}
}
