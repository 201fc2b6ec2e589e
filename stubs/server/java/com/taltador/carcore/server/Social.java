/*
 * Stands in for the app's backend: friends, mails (imails), the friends circle (weibos) and events.
 */
package com.taltador.carcore.server;

import static com.taltador.carcore.server.StubServer.list;
import static com.taltador.carcore.server.StubServer.ok;

import com.taltador.carcore.server.StubServer.Fail;
import com.taltador.carcore.server.StubServer.Req;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Social {
	private static final String[] TYPES = { "sys", "request", "msg", "pos", "track" },
			NAMES = { "系统消息", "好友请求", "私信", "位置分享", "轨迹分享" };
	private final Store st;

	Social(StubServer s) {
		st = s.store;
		// friends
		s.on("GET", "/friendships/friend/list/{userId}", r -> {
			String me = st.user(r.s("userId")).getAsString("userId");
			List<JSONObject> l = new ArrayList<>();
			for (String f : st.friendsOf(me))
				l.add(friend(r, st.users.get(f), me));
			l.sort((a, b) -> (a.getAsString("groupKey") + a.get("pinyinAbbr")).compareTo(b.getAsString("groupKey") + b.get("pinyinAbbr")));
			return list(l, r, "获取成功");
		});
		s.on("GET", "/friendships/friend/list", r -> {
			String k = r.need("keyword", "请输入手机号或昵称");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject u : st.users.values())
				if (k.equals(u.get("phone")) || u.getAsString("nickName").contains(k))
					l.add(friend(r, u, null));
			if (l.isEmpty())
				throw new Fail("未找到该用户");
			return list(l, r, "找到" + l.size() + "位用户");
		});
		s.on("GET", "/friendships/friend/detail/{userId}/{friendId}", r -> {
			String me = st.user(r.s("userId")).getAsString("userId");
			JSONObject u = st.user(r.s("friendId")), car = st.car(u), o = ok("获取成功");
			JSONObject fs = st.friendship(me, u.getAsString("userId")), d = st.devices.get(Store.str(car.get("obdId")));
			for (String k : new String[] { "userId", "nickName", "regionCode", "sex", "phone", "friendshipSwitch" })
				o.put(k, Store.str(u.get(k)));
			o.put("logoUrl", Store.url(r.base, (String) u.get("logo")));
			o.put("modelName", Store.str(car.get("modelName")));
			o.put("plateNumber", Store.str(car.get("plateNumber")));
			o.put("carLogoUrl", "");
			o.put("friend", fs != null);
			o.put("friendshipId", fs == null ? "" : fs.get("friendshipId"));
			boolean shown = d != null && (fs != null || "on".equals(u.get("positionSwitch")));
			o.put("latlng", shown ? d.get("position") : "");
			JSONObject mine = st.devices.get(Store.str(st.car(st.users.get(me)).get("obdId")));
			o.put("distance", shown && mine != null ? Store.distance(mine.getAsString("position"), d.getAsString("position")) : "");
			JSONArray pics = new JSONArray();
			for (JSONObject w : st.weibos)
				if (w.get("senderId").equals(u.get("userId")))
					for (Object p : (List<?>) w.get("pictures"))
						pics.add(Store.url(r.base, (String) p));
			o.put("picList", pics);
			return o;
		});
		s.on("DELETE", "/friendships/delete/{friendshipId}", r -> {
			for (JSONObject f : st.friendships)
				if (f.get("friendshipId").equals(r.s("friendshipId"))) {
					st.friendships.remove(f);
					return ok("已删除好友");
				}
			throw new Fail("你们已经不是好友了");
		});
		s.on("POST", "/friendships/add", r -> {
			JSONObject me = st.user(r.s("ownerId")), u = st.user(r.s("friendId"));
			if (me == u)
				throw new Fail("不能添加自己为好友");
			if (st.friends(me.getAsString("userId"), u.getAsString("userId")))
				throw new Fail("你们已经是好友了");
			if ("off".equals(u.get("friendshipSwitch"))) {
				st.befriend(me.getAsString("userId"), u.getAsString("userId"));
				return ok("已添加为好友");
			}
			String msg = r.s("message");
			st.mail("request", me, u.getAsString("userId"), "好友请求", msg.isEmpty() ? "我是" + me.get("nickName") + "，请求添加你为好友" : msg);
			return ok("好友请求已发送，等待对方验证");
		});
		s.on("GET", "/friendships/near/friend/list", r -> {
			JSONObject me = st.user(r.s("userId"));
			String at = r.need("latlng", "无法获取您的位置");
			if (!at.matches("-?[\\d.]+,-?[\\d.]+"))
				throw new Fail("位置格式不正确");
			me.put("latlng", at);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject u : st.users.values()) {
				JSONObject car = st.car(u), d = st.devices.get(Store.str(car.get("obdId")));
				boolean friend = st.friends(me.getAsString("userId"), u.getAsString("userId"));
				if (u == me || d == null || !friend && !"on".equals(u.get("positionSwitch"))
						|| Store.km(at, d.getAsString("position")) > 50)
					continue;
				JSONObject o = new JSONObject();
				o.put("friendId", u.get("userId"));
				o.put("nickName", u.get("nickName"));
				o.put("logoUrl", Store.url(r.base, (String) u.get("logo")));
				o.put("brandName", Store.str(car.get("brandName")));
				o.put("plateNumber", Store.str(car.get("plateNumber")));
				o.put("sex", u.get("sex"));
				o.put("friend", friend);
				o.put("km", Store.km(at, d.getAsString("position")));
				o.put("distance", Store.distance(at, d.getAsString("position")));
				o.put("latlng", d.get("position"));
				l.add(o);
			}
			l.sort((a, b) -> Double.compare((Double) a.get("km"), (Double) b.get("km")));
			l.forEach(o -> o.remove("km"));
			return list(l, r, l.isEmpty() ? "附近暂无车友" : "获取成功");
		});
		s.on("POST", "/users/book/match", r -> {
			String me = st.user(r.s("userId")).getAsString("userId");
			List<JSONObject> l = new ArrayList<>();
			for (String p : r.s("phones").split(",")) {
				JSONObject u = st.userByPhone(p.trim());
				if (u == null || u.get("userId").equals(me))
					continue;
				JSONObject o = new JSONObject();
				o.put("phone", p.trim());
				o.put("userId", u.get("userId"));
				o.put("friend", st.friends(me, u.getAsString("userId")));
				l.add(o);
			}
			return list(l, r, "匹配到" + l.size() + "位车友");
		});
		// mails
		s.on("POST", "/imails/add", r -> {
			JSONObject me = st.user(r.s("senderId"));
			String type = r.s("type"), title = me.get("nickName") + ("msg".equals(type) ? "的私信" : "pos".equals(type) ? "分享的位置" : "分享的轨迹");
			if ("track".equals(type) && !st.trips.containsKey(r.s("trackId")))
				throw new Fail("该行程不存在");
			if ("pos".equals(type) && !r.need("latlng", "无法获取您的位置").matches("-?[\\d.]+,-?[\\d.]+"))
				throw new Fail("位置格式不正确");
			String content = "msg".equals(type) ? r.need("content", "请输入内容") : title;
			List<JSONObject> to = new ArrayList<>();
			for (String id : r.need("receiverIds", "请选择好友").split(","))
				if (!id.trim().isEmpty())
					to.add(st.user(id.trim()));
			for (JSONObject u : to) {
				JSONObject m = st.mail(type, me, u.getAsString("userId"), title, content);
				m.put("latlng", r.s("latlng"));
				m.put("trackId", r.s("trackId"));
			}
			return ok("msg".equals(type) ? "发送成功" : "分享成功");
		});
		s.on("GET", "/imails/list", r -> {
			String me = st.user(r.s("userId")).getAsString("userId");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : st.imails)
				if (m.get("receiverId").equals(me) && m.get("type").equals(r.s("type")))
					l.add(mail(r, m));
			return list(l, r, l.isEmpty() ? "暂无消息" : "获取成功");
		});
		s.on("POST", "/imails/operate", r -> {
			JSONObject m = mail(r.need("imailId", "请选择消息"));
			if ("delete".equals(r.s("status"))) {
				st.imails.remove(m);
				return ok("消息已删除");
			}
			m.put("readStatus", "read");
			return ok("已读");
		});
		s.on("POST", "/imails/operate/all", r -> {
			String me = st.user(r.s("userId")).getAsString("userId"), type = r.need("type", "请选择消息类型");
			for (JSONObject m : st.imails)
				if (m.get("receiverId").equals(me) && m.get("type").equals(type)) {
					if ("delete".equals(r.s("status")))
						st.imails.remove(m);
					else
						m.put("readStatus", "read");
				}
			return ok("delete".equals(r.s("status")) ? "已全部清空" : "已全部标记为已读");
		});
		s.on("POST", "/imails/request/handle", r -> {
			JSONObject m = mail(r.need("imailId", "请选择请求"));
			String status = r.s("status");
			if (!"request".equals(m.get("type")) || !"pending".equals(m.get("handleStatus")))
				throw new Fail("该请求已处理");
			if (!status.equals("approve") && !status.equals("refuge"))
				throw new Fail("处理方式不正确");
			m.put("handleStatus", status);
			m.put("readStatus", "read");
			if (status.equals("approve") && st.users.containsKey(m.getAsString("senderId")))
				st.befriend(m.getAsString("senderId"), m.getAsString("receiverId"));
			JSONObject o = ok(status.equals("approve") ? "已同意，你们现在是好友了" : "已拒绝该请求");
			o.put("handleStatus", status);
			return o;
		});
		s.on("GET", "/imails/type/list/{userId}", r -> {
			String me = st.user(r.s("userId")).getAsString("userId");
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; i < TYPES.length; i++) {
				JSONObject o = new JSONObject();
				o.put("type", TYPES[i]);
				o.put("name", NAMES[i]);
				o.put("msgCount", st.unread(me, TYPES[i]));
				l.add(o);
			}
			return list(l, r, "获取成功");
		});
		new Circle(s, this);
	}

	/** A user as a row of a friends list, grouped by the pinyin initial of the nickname. */
	JSONObject friend(Req r, JSONObject u, String me) {
		JSONObject o = new JSONObject(), fs = me == null ? null : st.friendship(me, u.getAsString("userId"));
		String abbr = Store.initials(u.getAsString("nickName"));
		o.put("friendId", u.get("userId"));
		o.put("nickName", u.get("nickName"));
		o.put("logoUrl", Store.url(r.base, (String) u.get("logo")));
		o.put("pinyinAbbr", abbr);
		o.put("groupKey", !abbr.isEmpty() && abbr.charAt(0) >= 'A' && abbr.charAt(0) <= 'Z' ? abbr.substring(0, 1) : "#");
		o.put("friendshipId", fs == null ? "" : fs.get("friendshipId"));
		return o;
	}

	private JSONObject mail(String id) {
		for (JSONObject m : st.imails)
			if (m.get("imailId").equals(id))
				return m;
		throw new Fail("该消息不存在");
	}

	private JSONObject mail(Req r, JSONObject m) {
		JSONObject o = new JSONObject();
		for (String k : Arrays.asList("imailId", "senderId", "senderName", "type", "title", "content", "latlng",
				"readStatus", "trackId", "handleStatus"))
			o.put(k, Store.str(m.get(k)));
		o.put("sendTime", Store.fmt("yyyy-MM-dd HH:mm", (Long) m.get("time")));
		JSONObject u = st.users.get(m.getAsString("senderId"));
		o.put("logoUrl", u == null ? "" : Store.url(r.base, (String) u.get("logo")));
		return o;
	}
}
