/*
 * Drives the discover section's event screens end to end against a server reached through
 * DiscoverService. It covers the list with its all and local tabs, paging and category filter, and
 * an event's detail with interest, joining, comments, sharing and deletion. It also covers the
 * publish form with its wheel pickers and photo, and the user's own event lists. Some helpers seed
 * data straight through the API (publish, published); others act on views the way a finger would
 * (turn, chooseType, pickTime, fill). Tests then wait with idleUntil until the screen reflects the
 * server's reply. The @Before method resets shared static preferences so a category or region
 * chosen in one test does not carry into the next.
 */
package com.taltador.carcore.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.ActionTypeInfo;
import com.taltador.carcore.data.pojo.AddressData;
import com.taltador.carcore.data.pojo.PreferencesInfo;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.usercenter.HomeProfileActivity;
import com.taltador.carcore.ui.widget.dialog.ShareDialog;
import com.taltador.carcore.ui.widget.view.AbsWheelView;
import com.taltador.carcore.ui.widget.view.SlitherTabView;
import com.talvotra.android.utils.restful.RESTfulClient;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class EventJobsTest extends ServerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void currentVersionNoChoicesYet() {
		// Pins the version name the app reads from the package manager, so every test starts from
		// the same installed version.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.3.0";
		// A null category and an empty region code mean nothing is chosen yet;
		// aTimeAndARegionFinishedAsOfferedAreTaken relies on the region being written fresh.
		PreferencesInfo.setCategory_Id(null);
		PreferencesInfo.setRegionCode("");
	}

	/**
	 * Builds a DiscoverService proxy from the shared RESTfulClient on each call; the tests use it
	 * to seed and check server state behind the screens.
	 */
	private static DiscoverService events() {
		return RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
	}

	/** A new user in the region, signed in as SignInActivity does. */
	private static UserInfo signedIn(String region) {
		return signIn(signUp("车友", region));
	}

	private void publish(UserInfo u, String title, String cat, String region) throws Exception {
		long now = System.currentTimeMillis();
		// The event starts one hour after now (3600000 ms) and ends two hours after (7200000 ms),
		// so it is upcoming and its end follows its start. cat is a category id sent as a string.
		ask(r -> events().actionPublish(u.getUserId(), "介绍", cat, title, now + 3600000, now + 7200000, region, "广场", "", r));
	}

	/** An event published through the API by the user; returns its id. */
	private String published(UserInfo u, String title, String cat, String region) throws Exception {
		publish(u, title, cat, region);
		// Searches only the first page (page 1, 15 rows) of the user's "publish" list, so an event
		// past the fifteenth is not found and ends in the AssertionError below. If titles repeat,
		// the first match wins.
		for (Object o : (JSONArray) ask(r -> events().getMyActionList(u.getUserId(), "publish", 1, 15, r)).get("results"))
			if (title.equals(((JSONObject) o).get("title")))
				return ((JSONObject) o).getAsString("eventId");
		throw new AssertionError("not published: " + title);
	}

	private static Activity screen(Class<?> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The titles the list shows, rows laid out. */
	private static String titles(ListView l) {
		// Robolectric lays out no rows until populateItems runs; without it getChildCount is 0 and
		// the result is empty.
		shadowOf(l).populateItems();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++) {
			View t = l.getChildAt(i).findViewById(R.id.activity_tv_title);
			// Rows without a title view are skipped, so in the list screens child 0 adds nothing,
			// and tests click child 1 to open the first event. The result puts ';' after each
			// title, e.g. "别处聚会;本地聚会;".
			if (t != null)
				b.append(((TextView) t).getText()).append(';');
		}
		return b.toString();
	}

	private static ListView tab(Activity a, int i) {
		ViewPager p = (ViewPager) a.findViewById(R.id.vPager);
		// Reaches into the pager adapter's page views by tab index. On the event list, 0 is all
		// regions and 1 is local; on my events, 0 is joined, 1 is published and 2 is interesting.
		return (ListView) ((SlitherTabView.MyPagerAdapter) p.getAdapter()).mListViews.get(i).findViewById(R.id.activity_lv_list);
	}

	/** The user's finger turns the wheel by n items (n > 0: on to later items) and lets go. */
	private static void turn(View wheel, int n) {
		AbsWheelView w = (AbsWheelView) wheel;
		long t = SystemClock.uptimeMillis();
		// The press starts at (10, 400), leaving room to drag either way.
		float x = 10, y = 400;
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// turned counts changes of the current item, not pixels, so the drag distance one item
		// needs does not matter. For n = -2, y rises one pixel per move until the item has changed
		// twice.
		for (int turned = 0, item = w.getCurrentItem(); turned < Math.abs(n);) {
			// For n > 0, y falls, so the finger drags up toward later items. Each move is stamped
			// 5 ms after the last.
			y -= Math.signum(n);
			w.dispatchTouchEvent(MotionEvent.obtain(t, t += 5, MotionEvent.ACTION_MOVE, x, y, 0));
			if (w.getCurrentItem() != item) {
				item = w.getCurrentItem();
				turned++;
			}
		}
		// Holding still for 300 ms before lifting brings the drag's velocity to about zero, so the
		// wheel settles on the reached item instead of flinging on.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t += 300, MotionEvent.ACTION_MOVE, x, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void clickRight(Activity a) {
		// The page header's right-hand button: share on a detail, publish on the list, post on the
		// publish form.
		a.findViewById(R.id.pageHeader).findViewById(R.id.imgRight).performClick();
	}

	/** Picks the category by name in the open SendTypeDialog and finishes it. */
	private static void chooseType(String name) {
		ListView l = (ListView) dialog().findViewById(R.id.acttype_lv_type);
		shadowOf(l).populateItems();
		// Clicks every row whose category name matches, so duplicates are all clicked. With no
		// match, finish is pressed with nothing newly picked.
		for (int i = 0; i < l.getCount(); i++)
			if (name.equals(((ActionTypeInfo) l.getItemAtPosition(i)).getCategoryName()))
				shadowOf(l).performItemClick(i);
		dialog().findViewById(R.id.acttype_tv_finish).performClick();
	}

	@Test
	public void listShowsAllAndLocalEventsPagedAndFilteredByTheChosenCategory() throws Exception {
		// Seeds 15 local category-1 events and one local category-2 event in region 990100, plus
		// one category-2 event by another user in 990200. Seeding in this order lets newest-first
		// lists be checked by prefix.
		UserInfo u = signedIn("990100");
		for (int i = 0; i < 15; i++)
			publish(u, "本地自驾" + i, "1", "990100");
		publish(u, "本地聚会", "2", "990100");
		publish(signedIn("990200"), "别处聚会", "2", "990200");
		SessionManager.getInstance(ctx).init(u, ctx);
		ListView entries = (ListView) screen(HomeDiscoveryActivity.class).findViewById(R.id.lv_discover_1);
		shadowOf(entries).populateItems();
		// Row 1 of the discovery home list leads to the event list.
		entries.getChildAt(1).performClick();
		Activity list = follow();
		// The all tab shows both regions newest first, so the other region's event leads.
		assertTrue(idleUntil(() -> titles(tab(list, 0)).startsWith("别处聚会;本地聚会;")));
		assertTrue(idleUntil(() -> titles(tab(list, 1)).startsWith("本地聚会;本地自驾14;")));
		assertFalse(titles(tab(list, 1)).contains("别处"));
		// the local tab's next page
		click(list, R.id.txtWidgetSlitherTitle2);
		ListView local = tab(list, 1);
		// 16 local events, a first page of 15, plus two rows that are not events. Clicking the
		// last row fetches page 2, which adds the sixteenth event (16 + 2).
		assertEquals(15 + 2, local.getCount());
		local.getChildAt(local.getChildCount() - 1).performClick();
		assertTrue(idleUntil(() -> local.getCount() == 16 + 2));
		// the category 车友聚会 on the local tab
		click(list, R.id.activity_iv_type);
		// Here the category dialog offers 5 entries; on the publish form it offers 4.
		assertTrue(idleUntil(() -> ((ListView) dialog().findViewById(R.id.acttype_lv_type)).getCount() == 5));
		chooseType("车友聚会");
		// Only the one local category-2 event survives the filter, showing that the local tab
		// filters by the chosen category.
		assertTrue(idleUntil(() -> "本地聚会;".equals(titles(local))));
		assertEquals("车友聚会", text(list, R.id.activity_tv_settype));
		// the dialog keeps the choice
		click(list, R.id.activity_iv_type);
		ListView types = (ListView) dialog().findViewById(R.id.acttype_lv_type);
		shadowOf(types).populateItems();
		// Child 2 is the same row chosen before; its radio button being checked shows the dialog
		// restores the previous choice.
		assertTrue(((CompoundButton) types.getChildAt(2).findViewById(R.id.acttype_radio)).isChecked());
	}

	/** Interest, join, leave, comment and share on an event's detail screen (either kind). */
	private void interactOn(Activity d, String title) {
		assertTrue(idleUntil(() -> title.equals(text(d, R.id.particulars_tv_title))));
		click(d, R.id.particulars_tv_praise);
		// Interest is checked by both the count label and the toast.
		assertTrue(idleUntil(() -> "1人感兴趣".equals(text(d, R.id.particulars_tv_praiseCount))));
		assertEquals("已感兴趣", ShadowToast.getTextOfLatestToast());
		// Participate toggles: joined (1), left (0), joined again (1), so the user ends the helper
		// as a participant.
		click(d, R.id.particulars_btn_participate);
		assertTrue(idleUntil(() -> "1人参加".equals(text(d, R.id.particulars_tv_participateCount))));
		click(d, R.id.particulars_btn_participate);
		assertTrue(idleUntil(() -> "0人参加".equals(text(d, R.id.particulars_tv_participateCount))));
		click(d, R.id.particulars_btn_participate);
		assertTrue(idleUntil(() -> "1人参加".equals(text(d, R.id.particulars_tv_participateCount))));
		// comment
		click(d, R.id.particulars_tv_write);
		Dialog c = dialog();
		((EditText) c.findViewById(R.id.et_content)).setText("我也去");
		c.findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		// The comment count is read only after another second of main-looper time, because the
		// success toast arrives before the count label updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("1人评论", text(d, R.id.particulars_tv_commentCount));
		ListView comments = (ListView) d.findViewById(R.id.particulars_lv_comment);
		assertTrue(idleUntil(() -> comments.getAdapter().getCount() == 1));
		// share to Weibo
		clickRight(d);
		// Picks the Sina Weibo feature in the share dialog, then submits.
		dialog().findViewById(R.id.feature_sina).performClick();
		dialog().findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		Platform wb = ShareSDK.getPlatform(ctx, SinaWeibo.NAME);
		// The platform's shared list records each share; the newest entry must begin with the
		// event's share tag followed by the title.
		assertTrue(wb.shared.get(wb.shared.size() - 1).text.startsWith("#酷车宝-车友活动#：" + title));
	}

	@Test
	public void anEventsDetailTakesInterestJoinLeaveCommentAndShare() throws Exception {
		// The publisher and the viewer are two new users in the same region; the second call
		// leaves the viewer signed in, so all counts start from 0.
		publish(signedIn("990300"), "周末洗车", "4", "990300");
		signedIn("990300");
		Activity list = screen(ActionListAct.class);
		ListView local = tab(list, 1);
		assertTrue(idleUntil(() -> titles(local).startsWith("周末洗车;")));
		local.getChildAt(1).performClick();
		interactOn(follow(), "周末洗车");
	}

	/** Sets a time through the DateTimePickerDialog: the month wheel turned by n. */
	private static void pickTime(Activity a, int id, int n) {
		click(a, id);
		// Only the month wheel moves, by n items from the month the picker offers.
		turn(dialog().findViewById(R.id.month), n);
		dialog().findViewById(R.id.times_tv_finish).performClick();
	}

	private static File picture() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Writes an 8×8 JPEG at quality 90 into a new temp file on each call, giving a real
			// image for gallery and crop results.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Months from now for start and end: later ones, or earlier ones late in the year (the picker has no year wheel). */
	private static final boolean AHEAD = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) < 10;

	/** Fills the publish form with the title and everything else it needs but address and photo. */
	private static void fill(Activity pub, String title) {
		((EditText) pub.findViewById(R.id.postact_et_inputtitle)).setText(title);
		((EditText) pub.findViewById(R.id.postact_et_introduce)).setText("一起看夜景");
		// the type list is offered once its loading progress closes
		assertTrue(idleUntil(() -> !dialog().isShowing()));
		click(pub, R.id.postact_tv_selecttype);
		assertTrue(idleUntil(() -> ((ListView) dialog().findViewById(R.id.acttype_lv_type)).getCount() == 4));
		chooseType("自驾游");
		// Start at +1 month and end at +2, or at -2 and -1, so the end always lies after the
		// start.
		pickTime(pub, R.id.postact_tv_starttime, AHEAD ? 1 : -2);
		pickTime(pub, R.id.postact_tv_endtime, AHEAD ? 2 : -1);
		click(pub, R.id.postact_tv_selectregion);
		Dialog region = dialog();
		turn(region.findViewById(R.id.country), 18);
		turn(region.findViewById(R.id.city), 1);
		region.findViewById(R.id.region_tv_finish).performClick();
		// The label must read "广东省-广州市" after 18 turns of the country wheel and 1 of the city
		// wheel. Changing either count or the wheel data picks another region.
		assertTrue(idleUntil(() -> "广东省-广州市".equals(text(pub, R.id.postact_tv_selectregion))));
	}

	@Test
	public void publishingWaitsForEveryRequiredFieldAndFailsOnAnEndBeforeTheStart() throws Exception {
		signedIn("440100");
		Activity pub = screen(ActionPublishAct.class);
		fill(pub, "");
		View post = pub.findViewById(R.id.pageHeader).findViewById(R.id.imgRight);
		// With the title empty, the post button stays unclickable; typing a title is enough to
		// enable it.
		assertFalse(post.isClickable());
		((EditText) pub.findViewById(R.id.postact_et_inputtitle)).setText("看车展");
		assertTrue(post.isClickable());
		// Pushes the times out of order. If AHEAD, start goes from +1 to +4 months, after the end
		// at +2. Otherwise, end goes from -1 to -4, before the start at -2.
		pickTime(pub, AHEAD ? R.id.postact_tv_starttime : R.id.postact_tv_endtime, AHEAD ? 3 : -3);
		((EditText) pub.findViewById(R.id.postact_et_inputaddress)).setText("会展中心");
		post.performClick();
		assertTrue(idleUntil(() -> "结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast())));
		// A refused post leaves the form open, with what was typed still there.
		assertFalse(pub.isFinishing());
	}

	@Test
	public void aTimeAndARegionFinishedAsOfferedAreTaken() throws Exception {
		signedIn("440100");
		Activity pub = screen(ActionPublishAct.class);
		click(pub, R.id.postact_tv_starttime);
		dialog().findViewById(R.id.times_tv_finish).performClick();
		// The picker's offered time, finished untouched, shows as yyyy-MM-dd HH:mm.
		assertTrue(text(pub, R.id.postact_tv_starttime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		click(pub, R.id.postact_tv_selectregion);
		dialog().findViewById(R.id.region_tv_finish).performClick();
		assertTrue(idleUntil(() -> AddressData.PROVINCES[1].equals(text(pub, R.id.postact_tv_selectregion))));
		// The default region is entry 1 of AddressData; its stored code is P_ID[1] followed by
		// "0000".
		assertEquals(AddressData.P_ID[1] + "0000", PreferencesInfo.getRegionCode());
	}

	@Test
	public void publishingAnEventFromTheListPutsItThere() throws Exception {
		UserInfo u = signedIn("440100");
		Activity list = screen(ActionListAct.class);
		clickRight(list);
		Activity pub = follow();
		fill(pub, "珠江夜游");
		((EditText) pub.findViewById(R.id.postact_et_inputaddress)).setText("天字码头");
		// the photo from the gallery, cropped
		click(pub, R.id.postact_iv_addphoto);
		dialog().findViewById(R.id.publishfun_btn_photo).performClick();
		// Answers the gallery request with the temp picture's file URI; the app then starts a crop
		// request.
		shadowOf(pub).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		Intent crop = nextStarted();
		// Places a real JPEG where the crop intent's EXTRA_OUTPUT points, so the upload after
		// RESULT_OK has an image to send.
		java.nio.file.Files.copy(picture().toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(pub).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
		clickRight(pub);
		assertTrue(idleUntil(pub::isFinishing));
		assertEquals("活动发布成功", ShadowToast.getTextOfLatestToast());
		Activity again = screen(ActionListAct.class);
		ListView local = tab(again, 1);
		assertTrue(idleUntil(() -> titles(local).startsWith("珠江夜游;")));
		// substring(5) drops the "yyyy-" prefix from the form's labels; the list row shows "MM-dd
		// HH:mm" for start and end.
		String start = text(pub, R.id.postact_tv_starttime).substring(5);
		assertEquals("时间：" + start + " 至 " + text(pub, R.id.postact_tv_endtime).substring(5),
				text(local.getChildAt(1), R.id.activity_tv_displayTime));
		assertEquals("地点：天字码头", text(local.getChildAt(1), R.id.activity_tv_place));
		// get(0) is taken as the newest published event; its stored picture name must end in
		// ".jpg".
		JSONObject e = (JSONObject) ((JSONArray) ask(r -> events().getMyActionList(u.getUserId(), "publish", 1, 15, r)).get("results")).get(0);
		assertTrue(e.getAsString("picture").endsWith(".jpg"));
	}

	private static Activity myEvents() {
		click(screen(HomeProfileActivity.class), R.id.txtProfileMyAction);
		return follow();
	}

	@Test
	public void myEventsListJoinedPublishedAndInterestingOnes() throws Exception {
		// B publishes two events; A, in the same region, publishes one, joins B's party ("parti")
		// and marks B's care event as interesting ("praise"). Each of A's three tabs then holds
		// exactly one event.
		UserInfo b = signedIn("990400");
		String party = published(b, "B的聚会", "2", "990400"), care = published(b, "B的保养", "4", "990400");
		UserInfo a = signedIn("990400");
		publish(a, "A的自驾", "1", "990400");
		ask(r -> events().sendInteraction(a.getUserId(), party, "parti", null, r));
		ask(r -> events().sendInteraction(a.getUserId(), care, "praise", null, r));
		Activity mine = myEvents();
		ListView joined = tab(mine, 0);
		assertTrue(idleUntil(() -> "B的聚会;".equals(titles(joined))));
		// no deleting what I only joined
		joined.getChildAt(1).performClick();
		// The delete icon is GONE on an event the viewer only joined.
		assertEquals(View.GONE, follow().findViewById(R.id.particulars_iv_delete).getVisibility());
		// Tabs 2 and 3 are opened by their titles before their lists are checked.
		click(mine, R.id.txtWidgetSlitherTitle2);
		assertTrue(idleUntil(() -> "A的自驾;".equals(titles(tab(mine, 1)))));
		click(mine, R.id.txtWidgetSlitherTitle3);
		assertTrue(idleUntil(() -> "B的保养;".equals(titles(tab(mine, 2)))));
	}

	@Test
	public void myPublishedEventsDetailInteractsAndDeletesItFromTheList() throws Exception {
		UserInfo a = signedIn("990500");
		publish(a, "旧车交流", "2", "990500");
		publish(a, "新车试驾", "1", "990500");
		Activity mine = myEvents();
		click(mine, R.id.txtWidgetSlitherTitle2);
		ListView pub = tab(mine, 1);
		assertTrue(idleUntil(() -> "新车试驾;旧车交流;".equals(titles(pub))));
		// The published tab lists newest first, so child 2 is "旧车交流".
		pub.getChildAt(2).performClick();
		// The started intent is kept so the detail's result can be handed back to the list.
		Intent started = nextStarted();
		Activity d = open(started);
		interactOn(d, "旧车交流");
		click(d, R.id.particulars_iv_delete);
		dialog().findViewById(R.id.exitapp_sure).performClick();
		assertTrue(idleUntil(() -> "活动已删除".equals(ShadowToast.getTextOfLatestToast())));
		// After the "活动已删除" toast, a further second of looper time must pass before the detail is
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(d.isFinishing());
		// Robolectric delivers no activity result by itself; forwarding the detail's code and
		// intent makes the list drop the deleted row.
		shadowOf(mine).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("新车试驾;", titles(pub));
		assertEquals(1, ((JSONArray) ask(r -> events().getMyActionList(a.getUserId(), "publish", 1, 15, r)).get("results")).size());
	}

	@Test
	public void onADetailADemoUserIsAskedToSignUpAndAGoneEventIsReported() throws Exception {
		UserInfo a = signedIn("990600");
		String id = published(a, "临时活动", "3", "990600");
		signIn("00001111");
		Activity d = open(new Intent(ctx, ActionParticularsAct.class).putExtra("EventId", id));
		assertTrue(idleUntil(() -> "临时活动".equals(text(d, R.id.particulars_tv_title))));
		click(d, R.id.particulars_tv_praise);
		// The praise is refused with an alert, and the server's praiseCount stays 0.
		assertEquals("游客帐号不能体验此功能，注册一个属于自己的帐号吧！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ask(r -> events().ActivityParticulars(a.getUserId(), id, r)).getAsNumber("praiseCount").intValue());
		// the owner deletes it while another screen still shows it
		SessionManager.getInstance(ctx).init(a, ctx);
		Activity shown = open(new Intent(ctx, ActionParticularsAct.class).putExtra("EventId", id));
		// The event is deleted through the API while the owner's detail still shows it; the next
		// action must report it gone.
		ask(r -> events().deleteAction(id, r));
		click(shown, R.id.particulars_btn_participate);
		assertTrue(idleUntil(() -> "内容不存在或已被删除".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aGoneEventsDetailIsReportedAndItsShareWaitsForTheDetail() throws Exception {
		signedIn("990700");
		// No event has the id "gone", so loading the detail fails with the gone toast.
		Activity d = open(new Intent(ctx, ActionParticularsAct.class).putExtra("EventId", "gone"));
		clickRight(d);
		assertTrue(idleUntil(() -> "内容不存在或已被删除".equals(ShadowToast.getTextOfLatestToast())));
		clickRight(d);
		// Since the detail never loaded, a second share click opens no ShareDialog.
		assertFalse(dialog() instanceof ShareDialog);
	}
}
