/*
 * Drives SystemService and UserService proxies from RESTfulClient against the per-class
 * StubServer. Each call is made synchronous by ask, which idles the main looper until the callback
 * arrives.
 */
package com.taltador.carcore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltador.carcore.ServerTest;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.UserInfo;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.utils.Base64;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The server stand-in joined to the app's own REST client: a code, a sign-up with it, a login. */
public class AccountServiceTest extends ServerTest {

	@Test
	public void codeThenSignUpThenLogin() {
		SystemService system = RESTfulClient.getInstance().getClientProxy(SystemService.class);
		UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);
		// The password is Base64 encoded the same way for sign-up and login, so both send the same
		// string.
		String phone = "13912345678", pwd = Base64.encodeBytes("secret1".getBytes(StandardCharsets.UTF_8));

		assertTrue(new BaseResponse().parse(ask(r -> system.getPhoneMsgCode(phone, r))).isSuccess());
		// smsCode reads the code the request above made the server issue for this phone under the
		// regist purpose.
		UserInfo signedUp = new UserInfo(ask(r -> users.signUp(phone, server.smsCode(phone, "regist"), pwd, "小明", "", r)));
		assertTrue(signedUp.isSuccess());
		UserInfo user = new UserInfo(ask(r -> users.login(phone, pwd, "", "android", r)));
		assertTrue(user.isSuccess());
		// A matching carId shows login found the account that sign-up created.
		assertEquals(signedUp.getCarId(), user.getCarId());
	}
}
