/*
 * Stands in for the app's backend: the friends circle (weibos) and events.
 */
package com.taltador.carcore.server;

import static com.taltador.carcore.server.StubServer.list;
import static com.taltador.carcore.server.StubServer.ok;

import com.taltador.carcore.server.StubServer.Fail;
import com.taltador.carcore.server.StubServer.Req;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

class Circle {
	private final Store st;

	Circle(StubServer s, Social social) {
		st = s.store;
		s.on("POST", "/weibos/publish", r -> {
			JSONObject me = st.user(r.s("userId")), w = post(me);
			List<String> pics = new ArrayList<>();
			for (String n : r.s("logoNames").split(","))
				if (!n.trim().isEmpty()) {
					if (!st.files.containsKey(n.trim()))
						throw new Fail("图片不存在，请重新上传");
					pics.add(n.trim());
				}
			String type = r.s("type"), track = r.s("trackId");
			if ("share_track".equals(type) && !st.trips.containsKey(track))
				throw new Fail("该行程不存在");
			if (r.s("content").isEmpty() && pics.isEmpty() && type.isEmpty())
				throw new Fail("请输入内容或添加图片");
			w.put("weiboId", w.remove("id"));
			w.put("content", r.s("content"));
			w.put("pictures", pics);
			w.put("type", type);
			w.put("objId", "share_track".equals(type) ? track : "");
			st.weibos.add(0, w);
			return ok("发表成功");
		});
		s.on("POST", "/weibos/interactive", r -> {
			JSONObject me = st.user(r.s("userId")), w = find(st.weibos, "weiboId", r.s("weiboId"));
			interact(r, me, w, "praise".equals(r.s("type")) ? "praisers" : null);
			JSONObject o = ok("comment".equals(r.s("type")) ? "评论成功" : praisedBy(w, me) ? "已赞" : "已取消赞");
			o.putAll(weibo(r, w, me));
			return Store.pick(o, "respCode", "respDesc", "praise", "praiseInfo", "praiseCount", "commentCount");
		});
		s.on("DELETE", "/weibos/delete/{weiboId}", r -> {
			st.weibos.remove(find(st.weibos, "weiboId", r.s("weiboId")));
			return ok("已删除");
		});
		s.on("GET", "/weibos/list", r -> {
			JSONObject me = st.user(r.s("userId"));
			List<String> who = st.friendsOf(me.getAsString("userId"));
			who.add(me.getAsString("userId"));
			return weibos(r, me, who, me);
		});
		s.on("GET", "/weibos/my/list", r -> {
			JSONObject u = st.user(r.s("userId"));
			return weibos(r, u, List.of(u.getAsString("userId")), null);
		});
		s.on("GET", "/weibos/comment/list/{weiboId}", r -> list(comments(r, find(st.weibos, "weiboId", r.s("weiboId"))), r, "获取成功"));

		s.on("GET", "/events/category/list", r -> {
			List<JSONObject> l = new ArrayList<>();
			l.add(category("", "全部"));
			for (Object c : (JSONArray) st.system.get("categories"))
				l.add(category(((JSONObject) c).getAsString("categoryId"), ((JSONObject) c).getAsString("categoryName")));
			return list(l, r, "获取成功");
		});
		s.on("POST", "/events/publish", r -> {
			JSONObject me = st.user(r.s("userId")), e = post(me);
			long start = r.l("startTime.time"), end = r.l("endTime.time");
			String title = r.need("title", "请填写活动标题"), cat = r.need("categoryId", "请选择活动类型");
			if (name(cat).isEmpty())
				throw new Fail("活动类型不存在");
			if (start <= 0 || end <= 0)
				throw new Fail("请选择活动时间");
			if (end < start)
				throw new Fail("结束时间不能早于开始时间");
			if (!r.s("picture").isEmpty() && !st.files.containsKey(r.s("picture")))
				throw new Fail("图片不存在，请重新上传");
			e.put("eventId", e.remove("id"));
			e.put("title", title);
			e.put("categoryId", cat);
			e.put("content", r.need("content", "请填写活动内容"));
			e.put("place", r.need("place", "请填写活动地点"));
			e.put("regionCode", r.s("regionCode"));
			e.put("picture", r.s("picture"));
			e.put("start", start);
			e.put("end", end);
			e.put("participants", new CopyOnWriteArraySet<String>());
			st.events.add(0, e);
			return ok("活动发布成功");
		});
		s.on("GET", "/events/list", r -> {
			JSONObject me = st.user(r.s("userId"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject e : st.events)
				if ((r.s("categoryId").isEmpty() || r.s("categoryId").equals(e.get("categoryId")))
						&& (!"local".equals(r.s("type")) || Store.str(me.get("regionCode")).equals(e.get("regionCode"))))
					l.add(event(r, e));
			return list(l, r, l.isEmpty() ? "暂无活动" : "获取成功");
		});
		s.on("GET", "/events/my/list", r -> {
			String me = st.user(r.s("userId")).getAsString("userId"), type = r.s("type");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject e : st.events)
				if ("publish".equals(type) ? e.get("senderId").equals(me)
						: ((Set<?>) e.get("praise".equals(type) ? "praisers" : "participants")).contains(me))
					l.add(event(r, e));
			return list(l, r, l.isEmpty() ? "暂无活动" : "获取成功");
		});
		s.on("GET", "/events/detail/{userId}/{eventId}", r -> {
			JSONObject me = st.user(r.s("userId")), e = find(st.events, "eventId", r.s("eventId"));
			return detail(r, e, me);
		});
		s.on("GET", "/events/comment/list/{eventId}", r -> list(comments(r, find(st.events, "eventId", r.s("eventId"))), r, "获取成功"));
		s.on("DELETE", "/events/delete/{eventId}", r -> {
			st.events.remove(find(st.events, "eventId", r.s("eventId")));
			return ok("活动已删除");
		});
		s.on("POST", "/events/interactive", r -> {
			JSONObject me = st.user(r.s("userId")), e = find(st.events, "eventId", r.s("eventId"));
			String type = r.s("type");
			interact(r, me, e, "praise".equals(type) ? "praisers" : "parti".equals(type) ? "participants" : null);
			JSONObject o = detail(r, e, me);
			o.put("respDesc", "comment".equals(type) ? "评论成功" : "praise".equals(type) ? (o.get("praise") == Boolean.TRUE ? "已感兴趣" : "已取消感兴趣")
					: o.get("participate") == Boolean.TRUE ? "报名成功" : "已取消报名");
			return Store.pick(o, "respCode", "respDesc", "praise", "participate", "praiseCount", "participateCount", "commentCount");
		});
	}

	/** A new weibo or event by the user, with its empty praises and comments. */
	private JSONObject post(JSONObject me) {
		JSONObject w = new JSONObject();
		w.put("id", st.id());
		w.put("senderId", me.get("userId"));
		w.put("time", System.currentTimeMillis());
		w.put("praisers", new CopyOnWriteArraySet<String>());
		w.put("comments", new CopyOnWriteArrayList<JSONObject>());
		return w;
	}

	/** Toggles the user in the set named key, or adds the comment when key is null. */
	@SuppressWarnings("unchecked")
	private void interact(Req r, JSONObject me, JSONObject post, String key) {
		String id = me.getAsString("userId");
		if (key != null) {
			Set<String> set = (Set<String>) post.get(key);
			if (!set.remove(id))
				set.add(id);
			return;
		}
		if (!"comment".equals(r.s("type")))
			throw new Fail("操作类型不正确");
		JSONObject c = new JSONObject();
		c.put("userId", id);
		c.put("content", r.need("content", "请输入评论内容"));
		c.put("time", System.currentTimeMillis());
		((List<JSONObject>) post.get("comments")).add(c);
	}

	private static JSONObject find(List<JSONObject> l, String key, String id) {
		for (JSONObject o : l)
			if (o.get(key).equals(id))
				return o;
		throw new Fail("内容不存在或已被删除");
	}

	private static boolean praisedBy(JSONObject post, JSONObject me) {
		return ((Set<?>) post.get("praisers")).contains(me.get("userId"));
	}

	/** The paged weibos of the senders, newest first, with the owner's cover; mine adds month and day. */
	private JSONObject weibos(Req r, JSONObject owner, List<String> senders, JSONObject viewer) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject w : st.weibos)
			if (senders.contains(w.getAsString("senderId"))) {
				JSONObject o = weibo(r, w, viewer == null ? owner : viewer);
				long t = (Long) w.get("time");
				o.put("month", Integer.parseInt(Store.fmt("M", t)) + "月");
				o.put("day", Integer.parseInt(Store.fmt("d", t)));
				l.add(o);
			}
		JSONObject o = list(l, r, l.isEmpty() ? "还没有动态" : "获取成功");
		o.put("background", Store.url(r.base, (String) owner.get("background")));
		return o;
	}

	private JSONObject weibo(Req r, JSONObject w, JSONObject viewer) {
		JSONObject o = new JSONObject(), u = st.users.get(w.getAsString("senderId"));
		o.put("weiboId", w.get("weiboId"));
		o.put("senderId", w.get("senderId"));
		o.put("nickName", u.get("nickName"));
		o.put("logoUrl", Store.url(r.base, (String) u.get("logo")));
		o.put("content", w.get("content"));
		o.put("displayTime", Store.fmt("yyyy-MM-dd HH:mm", (Long) w.get("time")));
		Set<?> praisers = (Set<?>) w.get("praisers");
		List<String> names = new ArrayList<>();
		for (Object p : praisers)
			if (st.users.containsKey(p.toString()))
				names.add(st.users.get(p.toString()).getAsString("nickName"));
		o.put("praiseCount", praisers.size());
		o.put("praise", praisedBy(w, viewer));
		o.put("praiseInfo", names.isEmpty() ? "" : String.join(",", names) + "觉得很赞");
		List<JSONObject> cs = comments(r, w);
		o.put("commentCount", cs.size());
		JSONArray ca = new JSONArray();
		ca.addAll(cs);
		o.put("comments", ca);
		JSONArray pics = new JSONArray();
		for (Object p : (List<?>) w.get("pictures")) {
			JSONObject pic = new JSONObject();
			pic.put("logoUrl", Store.url(r.base, p.toString()));
			pic.put("smallLogoUrl", pic.get("logoUrl"));
			pics.add(pic);
		}
		o.put("pictures", pics);
		o.put("type", w.get("type"));
		o.put("objId", w.get("objId"));
		o.put("mapUrl", w.getAsString("objId").isEmpty() ? "" : r.base + "/maps/" + w.get("objId") + ".png");
		return o;
	}

	@SuppressWarnings("unchecked")
	private List<JSONObject> comments(Req r, JSONObject post) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : (List<JSONObject>) post.get("comments")) {
			JSONObject o = new JSONObject(), u = st.users.get(c.getAsString("userId"));
			o.put("content", c.get("content"));
			o.put("nickName", u == null ? "" : u.get("nickName"));
			o.put("logoUrl", u == null ? "" : Store.url(r.base, (String) u.get("logo")));
			o.put("displayTime", Store.fmt("yyyy-MM-dd HH:mm", (Long) c.get("time")));
			l.add(o);
		}
		return l;
	}

	private static JSONObject category(String id, String name) {
		JSONObject o = new JSONObject();
		o.put("categoryId", id);
		o.put("categoryName", name);
		o.put("name", name);
		return o;
	}

	private String name(String categoryId) {
		for (Object c : (JSONArray) st.system.get("categories"))
			if (((JSONObject) c).get("categoryId").equals(categoryId))
				return ((JSONObject) c).getAsString("categoryName");
		return "";
	}

	private JSONObject event(Req r, JSONObject e) {
		JSONObject o = new JSONObject(), u = st.users.get(e.getAsString("senderId"));
		long start = (Long) e.get("start"), end = (Long) e.get("end"), now = System.currentTimeMillis();
		o.put("eventId", e.get("eventId"));
		o.put("title", e.get("title"));
		o.put("publisher", u.get("nickName"));
		o.put("logoUrl", Store.url(r.base, (String) u.get("logo")));
		o.put("picture", Store.url(r.base, e.getAsString("picture")));
		o.put("smallPicture", o.get("picture"));
		o.put("place", e.get("place"));
		o.put("displayTime1", now < start ? "未开始" : now > end ? "已结束" : "进行中");
		o.put("displayTime2", Store.fmt("MM-dd HH:mm", start) + " 至 " + Store.fmt("MM-dd HH:mm", end));
		o.put("commentCount", ((List<?>) e.get("comments")).size());
		o.put("participateCount", ((Set<?>) e.get("participants")).size());
		o.put("praiseCount", ((Set<?>) e.get("praisers")).size());
		return o;
	}

	private JSONObject detail(Req r, JSONObject e, JSONObject me) {
		JSONObject o = ok("获取成功");
		o.putAll(event(r, e));
		o.put("content", e.get("content"));
		o.put("categoryName", name(e.getAsString("categoryId")));
		o.put("startTime", Store.fmt("yyyy-MM-dd HH:mm", (Long) e.get("start")));
		o.put("endTime", Store.fmt("yyyy-MM-dd HH:mm", (Long) e.get("end")));
		o.put("praise", praisedBy(e, me));
		o.put("participate", ((Set<?>) e.get("participants")).contains(me.get("userId")));
		return o;
	}
}
