/*
 * Exercises account screens end to end under Robolectric against StubServer: sign-up, sign-in by
 * password, third-party and demo, password reset and change, sign-out, the account manager and the
 * upgrade check. Helpers type into fields, click views and idle the main looper. started waits
 * until the app asks for a screen, and the test then opens that intent itself, since Robolectric
 * only records started activities. The base class resets the stored-state singletons before each
 * test.
 */
package com.taltador.carcore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.usercenter.ProfileAccountManagerAct;
import com.taltador.carcore.ui.usercenter.ProfileUserCenterAct;
import com.taltador.carcore.ui.usercenter.ProfilesAddAccountAct;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.utils.Base64;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class AccountJobsTest extends ServerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Returns the activity so calls can nest, typing several fields in one expression.
	 */
	private static Activity type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		return a;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Idles until the app starts a screen and returns its intent. */
	private static Intent started() {
		// A one-element array lets the lambda keep the intent it took, since nextStarted consumes
		// it.
		Intent[] next = new Intent[1];
		assertTrue("no screen was started", idleUntil(() -> (next[0] = nextStarted()) != null));
		return next[0];
	}

	private static void assertOpens(Class<?> cls) {
		assertEquals(cls.getName(), started().getComponent().getClassName());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A new user signed in as SignInActivity does; returns the phone. */
	private static String signedInNewUser() {
		// signUp gives each call a new phone, so several such users can coexist in one test.
		return signIn(signUp("测试", "")).getPhone();
	}

	/**
	 * Logs in through the service directly, without screens, to check which password the server
	 * holds.
	 */
	private static JSONObject login(String phone, String pwd) {
		return ask(r -> RESTfulClient.getInstance().getClientProxy(UserService.class).login(phone, Base64.encodeBytes(pwd.getBytes()), "", "android", r));
	}

	private static Activity screen(Class<?> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private static Activity signIn() {
		return screen(SignInActivity.class);
	}

	@Test
	public void signUpSignsTheNewUserInAndItsBindingSkipGoesHome() {
		String phone = "13970000001";
		click(signIn(), R.id.tv_regist);
		Activity up = follow();
		type(up, R.id.et_phone, phone);
		click(up, R.id.cb_get_phone_code);
		// The code request runs in the background, so the test waits until the server has issued a
		// code before typing it.
		assertTrue(idleUntil(() -> server.smsCode(phone, "regist") != null));
		type(type(type(type(up, R.id.et_check_code, server.smsCode(phone, "regist")), R.id.et_user_name, "新用户"), R.id.et_pwd, "abcdef"),
				R.id.et_check_pwd, "abcdef");
		click(up, R.id.cb_privacy_policy);
		click(up, R.id.btn_sign_up);
		Intent bind = started();
		assertEquals("regedit", bind.getStringExtra("type"));
		// The session is already set when the binding screen is asked for, before any binding
		// step.
		assertEquals("新用户", SessionManager.getInstance(ctx).getUser(ctx).getName());
		click(open(bind), R.id.tv_ignore);
		assertOpens(HomeActivity.class);
	}

	@Test
	public void signInWithPhoneAndPasswordGoesHome() {
		Activity in = type(type(signIn(), R.id.etPhone, "13800000002"), R.id.etPassword, "123456");
		click(in, R.id.btnSignIn);
		assertOpens(HomeActivity.class);
		assertEquals("李四", SessionManager.getInstance(ctx).getUser(ctx).getName());
	}

	@Test
	public void signInChecksThePasswordLocallyThenShowsTheServersMessage() {
		Activity in = type(type(signIn(), R.id.etPhone, "13800000002"), R.id.etPassword, "123");
		click(in, R.id.btnSignIn);
		// A three-character password is refused on the screen before any request, so the toast is
		// there without idling.
		assertEquals("密码至少六位", toast());
		type(in, R.id.etPassword, "654321");
		click(in, R.id.btnSignIn);
		// The wrong password does reach the server, and its message arrives later. The test idles
		// for it, then checks that no screen was started.
		assertTrue(idleUntil(() -> "密码错误".equals(toast())));
		assertNull(nextStarted());
	}

	private UserInfo thirdPartySignIn(int button) {
		click(signIn(), button);
		assertOpens(HomeActivity.class);
		return SessionManager.getInstance(ctx).getUser(ctx);
	}

	private static void signOut() {
		click(screen(ProfileUserCenterAct.class), R.id.btnProfileSignOut);
		assertOpens(SignInActivity.class);
	}

	@Test
	public void signInWithWeiboOrQQFindsOrCreatesTheUserAndGoesHome() {
		Platform wb = ShareSDK.getPlatform(ctx, SinaWeibo.NAME);
		UserInfo u = thirdPartySignIn(R.id.feature_sina);
		// The new user takes its nick name from the platform's stored data, and its type records
		// the platform.
		assertEquals(wb.getDb().getUserName(), u.getName());
		assertEquals("wb", u.getType());
		signOut();
		// Sign-out drops the Weibo authorisation. Signing in again still finds the same user,
		// while QQ creates a different one.
		assertFalse(wb.isValid());
		assertEquals(u.getUserId(), thirdPartySignIn(R.id.feature_sina).getUserId());
		signOut();
		UserInfo qq = thirdPartySignIn(R.id.feature_qq);
		assertEquals("qq", qq.getType());
		assertFalse(u.getUserId().equals(qq.getUserId()));
	}

	@Test
	public void demoSignInMeetsTheSignUpPrompt() {
		click(signIn(), R.id.tv_login_test);
		assertOpens(HomeActivity.class);
		assertTrue(SessionManager.getInstance(ctx).getUser(ctx).isDemo());
		// Cleared so getLatestAlertDialog returns the prompt from this click, not an earlier
		// dialog.
		ShadowAlertDialog.reset();
		Activity center = screen(ProfileUserCenterAct.class);
		center.findViewById(R.id.pageHeader).findViewById(R.id.imgRight).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游客帐号不能体验此功能，注册一个属于自己的帐号吧！", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertOpens(SignUpActivity.class);
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
		String phone = signedInNewUser();
		// Clears the session so the sign-in screen opens as for a signed-out user; the account on
		// the server remains.
		SessionManager.getInstance(ctx).clear(ctx);
		signIn().findViewById(R.id.pageHeader).findViewById(R.id.imgRight).performClick();
		Activity forget = follow();
		type(forget, R.id.etPhone, phone);
		click(forget, R.id.btnNext);
		Activity reset = follow();
		click(reset, R.id.cb_get_phone_code);
		// Reset codes are issued under the forget purpose, apart from sign-up codes.
		assertTrue(idleUntil(() -> server.smsCode(phone, "forget") != null));
		type(type(type(reset, R.id.et_check_code, server.smsCode(phone, "forget")), R.id.et_fg_pwd_new, "newpwd1"), R.id.et_fg_pwd_query, "newpwd1");
		click(reset, R.id.btn_complete);
		assertOpens(SignInActivity.class);
		// respCode 0 from a direct login shows the server now holds the new password.
		assertEquals("0", login(phone, "newpwd1").getAsString("respCode"));
	}

	@Test
	public void changePasswordThenSignInWithTheNewOne() throws Exception {
		String phone = signedInNewUser();
		click(screen(ProfileUserCenterAct.class), R.id.linProfilepwd);
		Activity pwd = follow();
		type(type(type(pwd, R.id.etOldpwd, "123456"), R.id.etNewPwd, "7654321"), R.id.etSurePwd, "7654321");
		click(pwd, R.id.btnProfileSignOut);
		// Waits for the screen to finish before logging in with the new password.
		assertTrue(idleUntil(pwd::isFinishing));
		assertEquals("0", login(phone, "7654321").getAsString("respCode"));
	}

	@Test
	public void signOutClearsTheUserAndOpensSignIn() throws Exception {
		signedInNewUser();
		signOut();
		// restart shows that sign-out cleared what was saved, not only the in-memory user; getUser
		// then has an empty userId.
		restart();
		assertEquals("", SessionManager.getInstance(ctx).getUser(ctx).getUserId());
	}

	@Test
	public void accountsAreListedSwitchedDeletedAndAdded() throws Exception {
		String first = signedInNewUser();
		signedInNewUser();
		signedInNewUser();
		ListView list = (ListView) screen(ProfileAccountManagerAct.class).findViewById(R.id.lsvProfileAccounts);
		// Three sign-ins in turn leave three remembered accounts.
		assertEquals(3, list.getCount());
		// switch to the first
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		assertOpens(HomeActivity.class);
		assertEquals(first, SessionManager.getInstance(ctx).getUser(ctx).getPhone());
		// delete the second
		Activity mgr = screen(ProfileAccountManagerAct.class);
		// The header's right button is pressed before the row's edit and delete taps, and again
		// before adding.
		mgr.findViewById(R.id.pageHeader).findViewById(R.id.imgRight).performClick();
		list = (ListView) mgr.findViewById(R.id.lsvProfileAccounts);
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.iv_profile_account_editbtn).performClick();
		list.getChildAt(1).findViewById(R.id.tv_profile_account_delete).performClick();
		// restart makes the list come from storage, showing the deletion was saved.
		restart();
		assertEquals(2, SessionManager.getInstance(ctx).getAccountList(ctx).size());
		// add one by phone
		mgr.findViewById(R.id.pageHeader).findViewById(R.id.imgRight).performClick();
		click(mgr, R.id.btnAccountAdd);
		Activity add = type(type(follow(), R.id.etName, "13800000003"), R.id.etPwd, "123456");
		add.findViewById(R.id.pageHeader).findViewById(R.id.imgRight).performClick();
		assertOpens(HomeActivity.class);
		// Back to three accounts, and the added user becomes the current one.
		assertEquals(3, SessionManager.getInstance(ctx).getAccountList(ctx).size());
		assertEquals("王五", SessionManager.getInstance(ctx).getUser(ctx).getName());
	}

	@Test
	public void aSwitchThatCannotReachTheServerKeepsTheCurrentAccount() {
		signedInNewUser();
		String current = signedInNewUser();
		ListView list = (ListView) screen(ProfileAccountManagerAct.class).findViewById(R.id.lsvProfileAccounts);
		// With no active network the switch is expected to be refused, leaving the current user in
		// place.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		assertEquals(current, SessionManager.getInstance(ctx).getUser(ctx).getPhone());
	}

	@Test
	public void addingAWeiboAccountFirstDropsTheHeldAuthorisation() {
		signedInNewUser();
		Platform wb = ShareSDK.getPlatform(ctx, SinaWeibo.NAME);
		// Plants a held Weibo user id; adding an account must replace it with the new sign-in's.
		wb.getDb().putUserId("wb-7");
		click(screen(ProfilesAddAccountAct.class), R.id.feature_sina);
		assertOpens(HomeActivity.class);
		assertFalse("wb-7".equals(wb.getDb().getUserId()));
		assertEquals(wb.getDb().getUserName(), SessionManager.getInstance(ctx).getUser(ctx).getName());
		// The added Weibo user joins the one signed in before, giving two accounts.
		assertEquals(2, SessionManager.getInstance(ctx).getAccountList(ctx).size());
	}

	private void setVersion(String v) throws Exception {
		// Changes the version name Robolectric reports for this package, which the upgrade check
		// reads.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = v;
	}

	@Test
	public void aForcedUpgradeOpensUpgradeUntilNoNewerVersionIsFound() throws Exception {
		setVersion("0.9.0");
		signIn();
		Activity upgrade = open(started());
		assertTrue(((TextView) upgrade.findViewById(R.id.tvUpgradeMsg)).getText().toString().startsWith("发现新版本1.3.0"));
		// The forced upgrade leaves the saved check time at 0, so the check runs again on the next
		// sign-in.
		assertEquals(0, Profile.getInstance(ctx).getLatestUpdateTime());
		setVersion("1.3.0");
		signIn();
		// At this version the check completes: the time is saved and no screen is started.
		assertTrue(idleUntil(() -> Profile.getInstance(ctx).getLatestUpdateTime() > 0));
		assertNull(nextStarted());
	}

	@Test
	public void anOptionalUpgradeAsksOnceAndTheCheckIsNotRepeatedToday() throws Exception {
		ShadowAlertDialog.reset();
		signIn();
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Declining the optional upgrade still saves the check time.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(idleUntil(() -> Profile.getInstance(ctx).getLatestUpdateTime() > 0));
		ShadowAlertDialog.reset();
		signIn();
		long end = System.currentTimeMillis() + 300;
		// idleUntil serves only as a timed wait of about 300 ms here, and its result is ignored.
		// No dialog may appear in that time, since the check already ran today.
		idleUntil(() -> System.currentTimeMillis() > end);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
