/*
 * Checks that what SessionManager.init stores is read back after restart clears the stored-state
 * singletons. It covers every user field, the remembered account list, and a demo user being left
 * out of that list. The tests use Robolectric with a plain Application. Each test starts from
 * restart, so no instance built earlier carries state in.
 */
package com.taltador.carcore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.taltador.carcore.ServerTest.restart;

import android.app.Application;
import android.content.Context;

import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.AccountInfo;
import com.taltador.carcore.data.pojo.UserInfo;

import net.minidev.json.JSONValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionManagerTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Drops singletons another test may have built, so reads come only from what was saved.
		restart();
	}

	/**
	 * Builds a successful reply with every field set, so each getter can be checked after the
	 * round trip; demo sets isDemo.
	 */
	private static UserInfo signIn(String userId, boolean demo) {
		return new UserInfo(JSONValue.parse("{\"respCode\":\"0\",\"userId\":\"" + userId + "\",\"carId\":\"c7\","
				+ "\"nickName\":\"张三\",\"sex\":\"male\",\"phone\":\"13800138000\",\"type\":\"phone\","
				+ "\"logoUrl\":\"http://127.0.0.1/logo/a.jpg\",\"regionCode\":\"440100\",\"friendshipSwitch\":\"on\","
				+ "\"positionSwitch\":\"off\",\"emergencyPhone\":\"13900139000\",\"obdId\":\"OBD01\","
				+ "\"plateNumber\":\"粤A12345\",\"updatePwd\":true,\"isDemo\":" + demo + "}"));
	}

	@Test
	public void userAndAccountsSurviveARestart() throws Exception {
		SessionManager.getInstance(ctx).init(signIn("u1", false), ctx);
		String stored = Profile.getInstance(ctx).getValue("phone");
		// The stored phone must be present but must differ from the plain number, so it is not
		// kept as given.
		assertFalse(stored.isEmpty());
		assertNotEquals("13800138000", stored);

		// From here the values can only come from storage, not from the objects init filled.
		restart();
		UserInfo user = SessionManager.getInstance(ctx).getUser(ctx);
		assertEquals("u1", user.getUserId());
		assertEquals("c7", user.getCarId());
		assertEquals("张三", user.getName());
		assertEquals("male", user.getSex());
		assertEquals("13800138000", user.getPhone());
		assertEquals("phone", user.getType());
		assertEquals("http://127.0.0.1/logo/a.jpg", user.getLogoUrl());
		assertEquals("440100", user.getRegionCode());
		assertEquals("on", user.getFriendSwitch());
		assertEquals("off", user.getPositionSwitch());
		assertEquals("13900139000", user.getEmergencyPhone());
		assertEquals("OBD01", user.getObdId());
		assertEquals("粤A12345", user.getPlateNumber());
		assertTrue(user.canUpdatePwd());
		assertFalse(user.isDemo());

		// A non-demo sign-in adds exactly one account entry, carrying its id, nick name and logo.
		List<AccountInfo> accounts = SessionManager.getInstance(ctx).getAccountList(ctx);
		assertEquals(1, accounts.size());
		assertEquals("u1", accounts.get(0).getUserId());
		assertEquals("张三", accounts.get(0).getNickName());
		assertEquals("http://127.0.0.1/logo/a.jpg", accounts.get(0).getLogoUrl());
	}

	@Test
	public void aDemoUserIsNeverRemembered() throws Exception {
		SessionManager.getInstance(ctx).init(signIn("demo", true), ctx);

		restart();
		// The demo user is still restored after restart; only the account list stays empty.
		assertTrue(SessionManager.getInstance(ctx).getUser(ctx).isDemo());
		assertTrue(SessionManager.getInstance(ctx).getAccountList(ctx).isEmpty());
	}
}
