/*
 * Drives the user-center screens end to end against the test server that ServerTest provides. Each
 * test signs up a user, opens a screen, clicks its views, then checks both what the screen shows
 * and what the server holds, reading the server back through fromServer. Screens that start other
 * screens are checked through the intents nextStarted reports. Screens opened for a result go
 * through result, which hands their result code and intent back to the caller. Waits use idleUntil
 * wherever background requests decide the outcome, and restart checks that saved values are still
 * there afterwards.
 */
package com.taltador.carcore.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.HomeActivity;
import com.talvotra.android.utils.restful.RESTfulClient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.taltador.carcore.ui.commons.URLActivity;
import com.taltador.carcore.ui.widget.dialog.ShareDialog;
import com.taltador.carcore.ui.widget.regionwheel.RegionData;
import com.taltador.carcore.ui.widget.regionwheel.WheelView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import org.robolectric.RuntimeEnvironment;

public class ProfileJobsTest extends ServerTest {

	/**
	 * Proxy used only to read users back, so assertions can compare the screens with what the
	 * server stored rather than trust the screen alone.
	 */
	private final UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);

	/** A new user in Guangzhou, signed in as SignInActivity does. */
	private static UserInfo signUp(String name) {
		return signIn(signUp(name, "440100"));
	}

	/**
	 * Posts the load into a Reply, waits on it with await and wraps the answer in a fresh
	 * UserInfo. Inside an idleUntil condition this asks the server again on every poll.
	 */
	private UserInfo fromServer(String userId) {
		Reply r = new Reply();
		users.loadUser(userId, r);
		return new UserInfo(await(r));
	}

	private static void clickRow(Activity a, int listId, int row) {
		ListView l = (ListView) a.findViewById(listId);
		// Rows appear only after the list lays out, so wait for them first. getChildAt indexes
		// attached children, so row counts from the first row shown.
		idleUntil(() -> l.getChildCount() > row);
		l.getChildAt(row).performClick();
	}

	@Test
	public void profileTabShowsUserAndBadgeAndLinks() {
		signUp("小王");
		HomeActivity home = (HomeActivity) open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		home.findViewById(R.id.rbProfile).performClick();
		// Clicking rbProfile shows the profile tab, which the home screen hosts as the local
		// activity with id "tab4".
		Activity tab = home.getLocalActivityManager().getActivity("tab4");
		// The badge turns visible only once the user's data has loaded. For a freshly signed-up
		// user it is expected to read 1.
		assertTrue(idleUntil(() -> tab.findViewById(R.id.tv_count).getVisibility() == View.VISIBLE));
		assertEquals("小王", text(tab, R.id.tv_user_name));
		assertEquals("1", text(tab, R.id.tv_count));
		int[] ids = { R.id.linProfileUser, R.id.txtProfileMyDiscover, R.id.txtProfileMyAction, R.id.txtProfileMyMessage };
		Class<?>[] next = { ProfileUserCenterAct.class, com.taltador.carcore.ui.commons.UserDiscoverAct.class, ProfileMyActionAct.class, ProfileMyMessageAct.class };
		while (nextStarted() != null);
		// ids and next are paired by index, e.g. txtProfileMyAction (index 2) must start
		// ProfileMyActionAct.
		for (int i = 0; i < ids.length; i++) {
			tab.findViewById(ids[i]).performClick();
			assertEquals(next[i].getName(), nextStarted().getComponent().getClassName());
		}
		clickRow(tab, R.id.lvprofilesMenu1, 0);
		assertEquals(ProfileCarManageAct.class.getName(), nextStarted().getComponent().getClassName());
		clickRow(tab, R.id.lvprofilesMenu3, 0);
		assertEquals(ProfileMySettingAct.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Opens the screen the last click started for a result, lets the test act on it, then hands its result back. */
	private static Activity result(Activity caller, java.util.function.Consumer<Activity> act) {
		// The request intent is kept so that receiveResult can match the answer to the request the
		// caller made.
		Intent req = nextStarted();
		Activity a = open(req);
		act.accept(a);
		shadowOf(caller).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return a;
	}

	@Test
	public void myInfoChangesAreSavedAndShownAgain() throws Exception {
		UserInfo u = signUp("老赵");
		Activity me = open(new Intent(RuntimeEnvironment.getApplication(), ProfileUserCenterAct.class));
		idleUntil(() -> true);
		assertEquals("广东省-广州市", text(me, R.id.tvProfileRegion));
		me.findViewById(R.id.linProfileName).performClick();
		// Editing the name and tapping imgRight is expected to save it. The poll below rereads the
		// server until the new name shows.
		result(me, a -> {
			((EditText) a.findViewById(R.id.common_et)).setText("赵大哥");
			a.findViewById(R.id.imgRight).performClick();
		});
		assertTrue(idleUntil(() -> "赵大哥".equals(fromServer(u.getUserId()).getName())));
		me.findViewById(R.id.linProfileSex).performClick();
		// Choosing female and leaving with btnLeft is enough for the choice to reach the server.
		result(me, a -> {
			a.findViewById(R.id.lin_female).performClick();
			a.findViewById(R.id.btnLeft).performClick();
		});
		assertTrue(idleUntil(() -> "female".equals(fromServer(u.getUserId()).getSex())));
		me.findViewById(R.id.linProfileRegion).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		RegionData rd = RegionData.getInstance();
		// p is the province's position on the wheel. It is reused below to check that a cancelled
		// turn does not stick.
		int p = rd.getProvinceName().indexOf("浙江省");
		((WheelView) d.findViewById(R.id.dialog_region_wvProvince)).setCurrentItem(p);
		((WheelView) d.findViewById(R.id.dialog_region_wvCity)).setCurrentItem(rd.getCityName(p).indexOf("杭州市"));
		d.findViewById(R.id.dialog_region_tv_finish).performClick();
		// Picking the province and city and tapping finish must store the matching region code,
		// here 330100 for the pair chosen.
		assertTrue(idleUntil(() -> "330100".equals(fromServer(u.getUserId()).getRegionCode())));
		me.findViewById(R.id.tbProfileFriends).performClick();
		// The friends toggle must turn off both on the server and in the session's cached user,
		// since later screens read the cached copy.
		assertTrue(idleUntil(() -> "off".equals(fromServer(u.getUserId()).getFriendSwitch())
				&& "off".equals(SessionManager.getInstance(me).getUser(me).getFriendSwitch())));
		assertEquals("浙江省-杭州市", text(me, R.id.tvProfileRegion));
		// a province turned to and cancelled is not offered next time
		me.findViewById(R.id.linProfileRegion).performClick();
		d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.dialog_region_wvProvince)).setCurrentItem(p + 1);
		d.findViewById(R.id.dialog_region_tv_cancel).performClick();
		me.findViewById(R.id.linProfileRegion).performClick();
		// Reopening the dialog must show the province saved last (p), not the p + 1 that was
		// turned to and cancelled.
		assertEquals(p, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_region_wvProvince)).getCurrentItem());

		// After the restart the screen has to rebuild everything from stored data, which shows the
		// changes were persisted and not just held in memory.
		restart();
		Activity again = open(new Intent(me, ProfileUserCenterAct.class));
		idleUntil(() -> true);
		// Joins the five values into one string so a failure shows all of them at once. "false
		// true" means friends is off and the untouched location switch is still on.
		assertEquals("赵大哥 女 浙江省-杭州市 false true", text(again, R.id.tvProfileName) + " " + text(again, R.id.tvProfileSex) + " "
				+ text(again, R.id.tvProfileRegion) + " " + ((CompoundButton) again.findViewById(R.id.tbProfileFriends)).isChecked() + " "
				+ ((CompoundButton) again.findViewById(R.id.tbProfileLocation)).isChecked());
		// The location switch was never touched, so the server must still hold "on".
		assertEquals("on", fromServer(u.getUserId()).getPositionSwitch());
	}

	@Test
	public void emergencyPhoneIsCheckedThenSaved() throws Exception {
		UserInfo u = signUp("小刘");
		Activity tab = open(new Intent(RuntimeEnvironment.getApplication(), HomeProfileActivity.class));
		// The tab's own user load must land first, or its older copy could overwrite the saved phone.
		awaitBackgroundWork();
		idleUntil(() -> true);
		Navigator.goToProfileEmergencyContactAct();
		Activity a = follow();
		EditText et = (EditText) a.findViewById(R.id.common_et);
		// This 11-digit number is expected to be rejected. The screen shows the tx_phone_hint
		// toast, stays open and starts nothing.
		et.setText("12345678901");
		a.findViewById(R.id.imgRight).performClick();
		assertEquals(a.getString(R.string.tx_phone_hint), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		et.setText("13912345678");
		a.findViewById(R.id.imgRight).performClick();
		// A valid number makes the screen finish once the save is done, so the server is read only
		// after that.
		assertTrue(idleUntil(a::isFinishing));
		assertEquals("13912345678", fromServer(u.getUserId()).getEmergencyPhone());
		restart();
		// After the restart the session still holds the new phone, which shows it was stored
		// locally too.
		assertEquals("13912345678", SessionManager.getInstance(tab).getUser(tab).getEmergencyPhone());
	}

	/** The share dialog that the row's click shows once the looper has run. */
	private static Dialog sharing() {
		// dialog() is polled because the row shows the share dialog only after the looper runs.
		assertTrue(idleUntil(() -> dialog() instanceof ShareDialog && dialog().isShowing()));
		return dialog();
	}

	@Test
	public void settingsShareToWeiboAndWechatAndAboutLinks() {
		signUp("小周");
		Activity set = open(new Intent(RuntimeEnvironment.getApplication(), ProfileMySettingAct.class));
		clickRow(set, R.id.lsvProfileMyDiscover, 0);
		Dialog share = sharing();
		share.findViewById(R.id.feature_sina).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		((EditText) preview.findViewById(R.id.et_content)).setText("一起来用吧");
		preview.findViewById(R.id.tv_submit).performClick();
		assertTrue(idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// The platform keeps a list of what it shared. Its first entry must carry the text typed
		// in the preview dialog.
		assertEquals("一起来用吧", ShareSDK.getPlatform(set, SinaWeibo.NAME).shared.get(0).text);
		// A finished share also closes the share dialog.
		assertFalse(share.isShowing());

		clickRow(set, R.id.lsvProfileMyDiscover, 0);
		sharing().findViewById(R.id.feature_qq_wx).performClick();
		// The WeChat choice ends in the client-unavailable toast.
		assertTrue(idleUntil(() -> set.getString(R.string.wechat_client_inavailable).equals(ShadowToast.getTextOfLatestToast())));
		clickRow(set, R.id.lsvProfileMyDiscover, 0);
		sharing().findViewById(R.id.feature_sms).performClick();
		Intent sms = nextStarted();
		// Sharing by SMS starts an intent whose sms_body extra is the invite text.
		assertEquals(set.getString(R.string.friend_contact_invite_content), sms.getStringExtra("sms_body"));

		// Row 1 of the settings list opens the about screen. Its version text and list fill in
		// only after loading.
		clickRow(set, R.id.lsvProfileMyDiscover, 1);
		Activity about = follow();
		assertTrue(idleUntil(() -> ((ListView) about.findViewById(R.id.lsvProfileAboutApp)).getAdapter() != null));
		assertEquals("Android版 1.0.0版", text(about, R.id.tv_version));
		clickRow(about, R.id.lsvProfileAboutApp, 2);
		Activity web = follow();
		assertEquals(URLActivity.class, web.getClass());
		assertEquals("联系我们", text(web, R.id.tvCenterTitle));
		// Row 2 of the about list opens a web page titled 联系我们. Its URL is built on the test
		// server's address, 127.0.0.1.
		assertEquals("http://127.0.0.1/about/contact.html", shadowOf(((WebView) web.findViewById(R.id.webView))).getLastLoadedUrl());
	}

	@Test
	public void plateAndWifiFormsOpenWithTheirViews() {
		// No user is signed in here: these forms only have to open and check their input.
		Activity query = open(new Intent(RuntimeEnvironment.getApplication(), ProfileOtherPeccancyAct.class));
		((TextView) query.findViewById(R.id.tv_car_number)).setText("粤A 12345");
		query.findViewById(R.id.ll_car_num).performClick();
		Activity plate = follow();
		assertEquals("粤A", text(plate, R.id.tv_carnum));
		assertEquals("12345", text(plate, R.id.et_carnum));
		Navigator.goToProfileWifiAct();
		Activity wifi = follow();
		((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText("car");
		// With only the SSID filled in, submitting neither closes the form nor starts another
		// screen.
		wifi.findViewById(R.id.btnSubmit).performClick();
		assertFalse(wifi.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void cameraPictureIsCroppedAt480AndBecomesTheAvatar() throws Exception {
		UserInfo u = signUp("小陈");
		Activity me = open(new Intent(RuntimeEnvironment.getApplication(), ProfileUserCenterAct.class));
		me.findViewById(R.id.linProfileIcon).performClick();
		// The avatar dialog's camera button starts a capture intent, whose EXTRA_OUTPUT names the
		// photo file.
		ShadowDialog.getLatestDialog().findViewById(R.id.publishfun_btn_camera).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted();
		// The crop request works on that same photo URI and asks for 480-pixel output.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		assertEquals(480, crop.getIntExtra("outputX", 0));
		// Writes a real 100x100 JPEG where the crop was told to put its output, because no crop
		// app runs here and the upload needs a file to read.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The upload is done once the server's logo URL ends in .jpg. The session must then hold
		// the same URL.
		assertTrue(idleUntil(() -> fromServer(u.getUserId()).getLogoUrl().endsWith(".jpg")));
		assertEquals(fromServer(u.getUserId()).getLogoUrl(), SessionManager.getInstance(me).getUser(me).getLogoUrl());
	}

	@Test
	public void nicknameMustBeFilledValidAndChanged() {
		UserInfo u = signUp("老孙");
		Activity me = open(new Intent(RuntimeEnvironment.getApplication(), ProfileUserCenterAct.class));
		idleUntil(() -> true);
		me.findViewById(R.id.linProfileName).performClick();
		Activity edit = result(me, a -> {
			// Three tries in one screen. Empty text gets the fill-in toast, "a" gets the nickname
			// tip and keeps the screen open, and the unchanged name "老孙" closes it.
			EditText et = (EditText) a.findViewById(R.id.common_et);
			et.setText("");
			a.findViewById(R.id.imgRight).performClick();
			assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
			et.setText("a");
			a.findViewById(R.id.imgRight).performClick();
			assertEquals(a.getString(R.string.toast_nickname_tip), ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			et.setText("老孙");
			a.findViewById(R.id.imgRight).performClick();
		});
		assertTrue(edit.isFinishing());
		// Submitting the same name ends with RESULT_CANCELED, so the caller keeps "老孙" and the
		// server still holds it.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		assertEquals("老孙", text(me, R.id.tvProfileName));
		assertEquals("老孙", fromServer(u.getUserId()).getName());
	}

	@Test
	public void aGuestsSwitchFlipsBack() {
		UserInfo u = signUp("游客");
		// Re-inits the session with the user marked as a demo user, so the profile screen treats
		// them as a guest.
		u.setDemo(true);
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(u, RuntimeEnvironment.getApplication());
		Activity me = open(new Intent(RuntimeEnvironment.getApplication(), ProfileUserCenterAct.class));
		idleUntil(() -> true);
		CompoundButton friends = (CompoundButton) me.findViewById(R.id.tbProfileFriends);
		friends.performClick();
		idleUntil(() -> true);
		// The guest's click does not stick: the switch stays checked and the server keeps "on".
		assertTrue(friends.isChecked());
		assertEquals("on", fromServer(u.getUserId()).getFriendSwitch());
	}
}
