/*
 * Stands in for the app's backend: accounts (SMS codes, sign-up, sign-in, profile, passwords) and
 * the system services (version, about links, recommended apps, weather, traffic violations).
 */
package com.taltador.carcore.server;

import static com.taltador.carcore.server.StubServer.list;
import static com.taltador.carcore.server.StubServer.ok;

import com.taltador.carcore.server.StubServer.Fail;
import com.taltador.carcore.server.StubServer.Req;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

class Accounts {
	private final Store st;
	private final Random random = new Random();

	Accounts(StubServer s) {
		st = s.store;
		s.on("POST", "/users/code/rand", r -> {
			String phone = phone(r), type = r.s("type");
			JSONObject u = st.userByPhone(phone);
			if ("regist".equals(type) && u != null)
				throw new Fail("该手机号已注册");
			if ("forget".equals(type) && u == null)
				throw new Fail("该手机号尚未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			st.codes.put(type + ":" + phone, code);
			// The code only goes to this server's console output; no SMS is sent, although the
			// reply says one was.
			System.out.println("[短信] " + phone + " (" + type + ") 验证码: " + code);
			return ok("验证码已发送，请注意查收短信");
		});
		s.on("POST", "/users/register", r -> {
			String phone = phone(r);
			if (st.userByPhone(phone) != null)
				throw new Fail("该手机号已注册");
			checkCode(r, "regist", phone);
			String pwd = password(r, "password");
			JSONObject u = st.newUser("phone", r.need("nickName", "请输入昵称"), r.s("regionCode"));
			u.put("phone", phone);
			u.put("password", pwd);
			st.mail("sys", null, u.getAsString("userId"), "欢迎", u.get("nickName") + "，欢迎加入！绑定车载设备后即可查看行程和车况。");
			return user(r, u, "注册成功");
		});
		s.on("POST", "/users/login", r -> {
			// the demo account's "phone" is no phone number
			JSONObject u = st.userByPhone(r.s("phone"));
			if (u == null && phone(r) != null)
				throw new Fail("该手机号尚未注册");
			if (!u.get("password").equals(password(r, "password")))
				throw new Fail("密码错误");
			return user(r, u, "登录成功");
		});
		s.on("POST", "/users/v3/login", r -> {
			String uid = r.need("userId", "第三方账号信息不完整"), type = r.need("type", "第三方账号信息不完整");
			for (JSONObject u : st.users.values())
				if (type.equals(u.get("type")) && uid.equals(u.get("uid")))
					return user(r, u, "登录成功");
			JSONObject u = st.newUser(type, r.need("nickName", "第三方账号信息不完整"), "");
			u.put("uid", uid);
			u.put("logo", r.s("logoUrl"));
			return user(r, u, "登录成功");
		});
		s.on("GET", "/users/detail/{userId}", r -> user(r, st.user(r.s("userId")), "获取成功"));
		s.on("GET", "/users/push/count/{userId}", r -> {
			JSONObject o = ok("获取成功");
			o.put("imailCount", st.unread(st.user(r.s("userId")).getAsString("userId"), null));
			return o;
		});
		s.on("POST", "/users/logout", r -> {
			st.user(r.s("userId")).remove("pushToken");
			return ok("已退出登录");
		});
		s.on("POST", "/users/emergency/update", r -> {
			JSONObject u = st.user(r.s("userId"));
			u.put("emergencyPhone", phone(r));
			return ok("紧急联系电话已保存");
		});
		s.on("POST", "/users/push/update", r -> {
			st.user(r.s("userId")).put("pushToken", r.need("pushToken", "推送标识为空"));
			return ok("推送标识已更新");
		});
		s.on("POST", "/users/info/update", r -> {
			JSONObject u = st.user(r.s("userId"));
			u.put("nickName", r.need("nickName", "昵称不能为空"));
			for (String k : new String[] { "sex", "regionCode", "friendshipSwitch", "positionSwitch" })
				if (!r.s(k).isEmpty())
					u.put(k, r.s(k));
			if (!r.s("logo").isEmpty())
				u.put("logo", file(r.s("logo")));
			return ok("个人资料已更新");
		});
		s.on("POST", "/users/pwd/update", r -> {
			JSONObject u = st.user(r.s("userId"));
			if (!"phone".equals(u.get("type")))
				throw new Fail("第三方账号不能修改密码");
			if (!u.get("password").equals(password(r, "oldPassword")))
				throw new Fail("原密码错误");
			u.put("password", password(r, "newPassword"));
			return ok("密码修改成功");
		});
		s.on("POST", "/users/pwd/reset", r -> {
			String phone = phone(r);
			JSONObject u = st.userByPhone(phone);
			if (u == null)
				throw new Fail("该手机号尚未注册");
			checkCode(r, "forget", phone);
			u.put("password", password(r, "password"));
			return ok("密码已重置，请重新登录");
		});
		s.on("POST", "/users/photo/upload", r -> {
			if (r.file == null || r.file.length == 0)
				throw new Fail("请选择要上传的图片");
			String name = st.keep(r.fileName, r.file);
			JSONObject o = ok("上传成功");
			o.put("logoName", name);
			o.put("logoUrl", Store.url(r.base, name));
			return o;
		});
		s.on("POST", "/users/background/update", r -> {
			st.user(r.s("userId")).put("background", file(r.need("background", "请先上传封面图片")));
			return ok("封面已更新");
		});
		s.on("GET", "/files/{name}", r -> st.files.get(r.s("name")));
		s.on("GET", "/maps/{name}", r -> st.map(r.s("name").replaceFirst("\\.png$", "")));

		s.on("GET", "/versions/detect/{curVersion}/{platform}", r -> {
			JSONObject v = (JSONObject) st.system.get("version"), o = ok("检测完成");
			String cur = r.need("curVersion", "版本号为空");
			boolean newer = compare(cur, v.getAsString("latest")) < 0;
			o.put("hasNewVersion", newer);
			o.put("needUpdateToLatestVersion", compare(cur, v.getAsString("minimum")) < 0);
			o.put("msg", newer ? "发现新版本" + v.get("latest") + "：" + v.get("msg") : "已是最新版本");
			o.put("upgradeUrl", newer ? v.get("upgradeUrl") : "");
			return o;
		});
		s.on("GET", "/gallerys/about/{type}", r -> list((JSONArray) st.system.get("about"), r, "获取成功"));
		s.on("GET", "/gallerys/list", r -> {
			JSONArray apps = (JSONArray) st.system.get("apps");
			List<JSONObject> l = new ArrayList<>();
			for (Object a : apps) {
				JSONObject o = new JSONObject((JSONObject) a);
				o.put("logoUrl", Store.url(r.base, ((JSONObject) a).getAsString("logoUrl").replace("/files/", "")));
				l.add(o);
			}
			return list(l, r, l.isEmpty() ? "暂无推荐应用" : "获取成功");
		});
		s.on("GET", "/users/weather/{type}/{cityName}", r -> {
			String key = r.need("cityName", "城市为空").replaceFirst("市$", ""), by = "code".equals(r.s("type")) ? "cityId" : "name";
			for (Object w : st.weather)
				if (key.equals(((JSONObject) w).get(by))) {
					JSONObject o = ok("获取成功");
					o.putAll((JSONObject) w);
					o.put("picture", r.base + o.get("picture"));
					return o;
				}
			throw new Fail("暂无该城市的天气信息");
		});
		s.on("POST", "/users/peccancy/platetype/list", r -> list((JSONArray) st.peccancy.get("plateTypes"), r, "获取成功"));
		s.on("POST", "/users/query/peccancy/list", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject v : violations(r))
				if (v.get("oprStatus").equals(r.s("queryType"))) {
					JSONObject o = new JSONObject();
					for (String k : new String[] { "vioid", "vioinf", "vioAddress" })
						o.put(k, v.get(k));
					o.put("displayDate", v.getAsString("viotime").substring(0, 10));
					o.put("vioState", state(v));
					o.put("vioPayStatus", "2".equals(v.get("oprStatus")) ? "已缴款" : "未缴款");
					o.put("vioMoney", v.get("viomoney") + "元");
					o.put("message", "");
					l.add(o);
				}
			return list(l, r, l.isEmpty() ? "暂无违章记录" : "查询成功");
		});
		s.on("POST", "/users/query/peccancy/detail", r -> {
			for (JSONObject v : violations(r))
				if (v.get("vioid").equals(r.s("vioid"))) {
					JSONObject o = ok("查询成功");
					o.putAll(v);
					o.put("viono", v.get("vioid"));
					o.put("displayDate", v.getAsString("viotime").substring(0, 10));
					o.put("oprStatus", state(v));
					o.put("payState", "2".equals(v.get("oprStatus")) ? "已缴款" : "未缴款");
					o.put("message", "");
					return o;
				}
			throw new Fail("该违章记录不存在");
		});
	}

	private String phone(Req r) {
		String p = r.need("phone", "请输入手机号");
		if (!p.matches("1\\d{10}"))
			throw new Fail("手机号格式不正确");
		return p;
	}

	/** The plain text of a Base64 password field. */
	private static String password(Req r, String key) {
		try {
			return new String(Base64.getDecoder().decode(r.need(key, "请输入密码")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new Fail("密码格式不正确");
		}
	}

	private void checkCode(Req r, String type, String phone) {
		String code = r.need("code", "请输入验证码");
		if (!code.equals(st.codes.get(type + ":" + phone)))
			throw new Fail("验证码错误");
		st.codes.remove(type + ":" + phone);
	}

	private String file(String name) {
		if (!st.files.containsKey(name))
			throw new Fail("图片不存在，请重新上传");
		return name;
	}

	/** The whole user with the car's device and plate, as the app caches it. */
	private JSONObject user(Req r, JSONObject u, String desc) {
		JSONObject o = ok(desc), car = st.car(u);
		for (String k : new String[] { "userId", "carId", "nickName", "sex", "phone", "type", "regionCode",
				"friendshipSwitch", "positionSwitch", "emergencyPhone" })
			o.put(k, Store.str(u.get(k)));
		o.put("logoUrl", Store.url(r.base, (String) u.get("logo")));
		o.put("obdId", Store.str(car.get("obdId")));
		o.put("plateNumber", Store.str(car.get("plateNumber")));
		o.put("updatePwd", "phone".equals(u.get("type")));
		o.put("isDemo", Boolean.TRUE.equals(u.get("demo")));
		return o;
	}

	/** The seeded violations of the plate; refused when the frame number doesn't belong to it. */
	private List<JSONObject> violations(Req r) {
		String plate = r.need("carPlate", "请输入车牌号").toUpperCase(), frame = r.need("vehicleFrame", "请输入车架号").toUpperCase();
		List<JSONObject> l = new ArrayList<>();
		for (Object o : (JSONArray) st.peccancy.get("records")) {
			JSONObject v = (JSONObject) o;
			if (!plate.equals(v.get("carPlate")) || !r.s("plateType").equals(v.get("plateType")))
				continue;
			String f = v.getAsString("vehicleFrame");
			if (!f.endsWith(frame) || frame.length() < 6)
				throw new Fail("车架号与车牌不匹配");
			l.add(v);
		}
		return l;
	}

	private static String state(JSONObject v) {
		switch (v.getAsString("oprStatus")) {
		case "0":
			return "未处理";
		case "1":
			return "已处理未缴款";
		default:
			return "已处理已缴款";
		}
	}

	/** Compares dotted version numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	private static int num(String s) {
		String d = s.replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}
}
