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

public class AccountServiceTest extends ServerTest {

	@Test
	public void codeThenSignUpThenLogin() {
		SystemService system = RESTfulClient.getInstance().getClientProxy(SystemService.class);
		UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);
		String phone = "13912345678", pwd = Base64.encodeBytes("secret1".getBytes(StandardCharsets.UTF_8));

		Reply code = new Reply();
		system.getPhoneMsgCode(phone, code);
		assertTrue(new BaseResponse().parse(await(code)).isSuccess());

		Reply signUp = new Reply();
		users.signUp(phone, server.smsCode(phone, "regist"), pwd, "小明", "", signUp);
		assertTrue(new BaseResponse().parse(await(signUp)).isSuccess());

		Reply login = new Reply();
		users.login(phone, pwd, "", "android", login);
		UserInfo user = new UserInfo(await(login));
		assertTrue(user.isSuccess());
		assertEquals(new UserInfo(signUp.result).getCarId(), user.getCarId());
	}
}
