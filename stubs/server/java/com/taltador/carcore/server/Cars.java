/*
 * Stands in for the app's backend: the car, its bound device's trips, position, readings and
 * checks, and the car catalogues.
 */
package com.taltador.carcore.server;

import static com.taltador.carcore.server.StubServer.list;
import static com.taltador.carcore.server.StubServer.ok;

import com.taltador.carcore.server.StubServer.Fail;
import com.taltador.carcore.server.StubServer.Req;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Cars {
	private static final String[] FILE = { "carId", "modelId", "plateNumber", "fuelType", "fuelTypeStr", "tireType",
			"tireTypeStr", "ownerName", "ownerPhone", "registDate", "chassisNumber", "inspectDate", "inspectValid",
			"inspectUnit", "inspectOpinion", "maintenanceCycle", "currentMileage", "prevMaintenanceMileage",
			"insuranceCompany", "custServicePhone", "policyEffectDate", "policyExpireDate", "adjusterName",
			"adjusterPhone", "brandName", "series", "modelName", "displacement", "gearbox", "pubYear", "weight" };
	private static final String[][] SYSTEMS = { { "P", "动力系统" }, { "B", "车身系统" }, { "C", "底盘系统" }, { "U", "网络通讯" } };
	private final Store st;

	Cars(StubServer s) {
		st = s.store;
		s.on("POST", "/users/car/update", r -> {
			JSONObject car = st.car(r.s("carId"));
			String obd = r.need("obdId", "请输入设备号"), plate = r.need("plateNumber", "请输入车牌号");
			if (!st.devices.containsKey(obd))
				throw new Fail("设备号不存在，请核对后重试");
			for (JSONObject c : st.cars.values())
				if (obd.equals(c.get("obdId")) && c != car)
					throw new Fail("该设备已被其他车辆绑定");
			if (!plate.matches("\\p{IsHan}[A-Z] ?[A-Z0-9]{5,6}"))
				throw new Fail("车牌号格式不正确");
			car.put("obdId", obd);
			car.put("plateNumber", plate);
			return ok("绑定成功");
		});
		s.on("GET", "/users/car/detail/{carId}", r -> {
			JSONObject car = st.car(r.s("carId")), o = ok("获取成功");
			for (String k : FILE)
				o.put(k, Store.str(car.get(k)));
			o.put("carLogoUrl", "");
			return o;
		});
		s.on("POST", "/users/car/detail/update", r -> {
			JSONObject car = st.car(r.s("carId"));
			String model = r.s("modelId");
			if (!model.isEmpty() && !model.equals(car.get("modelId")))
				st.setModel(car, model, false);
			for (String k : FILE) {
				String v = r.p.containsKey(k + ".time") ? date(r.s(k + ".time")) : r.s(k);
				if (r.p.containsKey(k) || r.p.containsKey(k + ".time"))
					car.put(k, v);
			}
			return ok("车辆档案已保存");
		});
		s.on("GET", "/users/car/brand/list", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (Object b : st.brands)
				l.add(Store.pick((JSONObject) b, "brandId", "brandName"));
			l.forEach(b -> b.put("logoUrl", ""));
			return list(l, r, "获取成功");
		});
		s.on("GET", "/users/car/model/list/{brandId}", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (Object o : (JSONArray) brand(r).get("series"))
				l.add(Store.pick((JSONObject) o, "series", "seriesAbbr", "seriesInfo"));
			l.sort((a, b) -> a.getAsString("seriesAbbr").compareTo(b.getAsString("seriesAbbr")));
			return list(l, r, "获取成功");
		});
		s.on("GET", "/users/car/model/list/{brandId}/{series}", r -> {
			for (Object o : (JSONArray) brand(r).get("series"))
				if (((JSONObject) o).get("series").equals(r.s("series")))
					return list((JSONArray) ((JSONObject) o).get("models"), r, "获取成功");
			throw new Fail("该车系不存在");
		});
		s.on("GET", "/users/car/plate/list/{regionCode}", r -> {
			JSONArray l = (JSONArray) st.plates.get(r.s("regionCode"));
			return list(l == null ? new JSONArray() : l, r, l == null ? "该区域暂无数据" : "获取成功");
		});
		s.on("GET", "/users/position/{carId}", r -> {
			JSONObject o = ok("定位成功");
			o.put("latlng", device(r).get("position"));
			return o;
		});
		s.on("GET", "/users/my/car/{carId}", r -> {
			JSONObject car = st.car(r.s("carId"));
			List<JSONObject> trips = st.trips(st.device(car));
			JSONObject o = Store.totals(ok("获取成功"), trips);
			o.put("plateNumber", car.get("plateNumber"));
			o.put("modelName", Store.str(car.get("modelName")));
			o.put("logoUrl", "");
			day(o, trips.isEmpty() ? System.currentTimeMillis() : (Long) trips.get(0).get("start"));
			o.put("results", rows(r, trips.subList(0, Math.min(15, trips.size()))));
			return o;
		});
		s.on("GET", "/users/more/track", r -> list(rows(r, st.trips(device(r))), r, "获取成功"));
		s.on("GET", "/users/date/track", r -> {
			long day = Store.parse("yyyy-MM-dd", r.need("date", "请选择日期"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject t : st.trips(device(r)))
				if (Store.fmt("yyyy-MM-dd", (Long) t.get("start")).equals(Store.fmt("yyyy-MM-dd", day)))
					l.add(t);
			JSONObject o = day(Store.totals(ok(l.isEmpty() ? "当天没有行程" : "获取成功"), l), day);
			o.put("results", rows(r, l));
			return o;
		});
		s.on("GET", "/users/month/track", r -> {
			List<JSONObject> trips = st.trips(device(r));
			Map<String, List<JSONObject>> months = new LinkedHashMap<>();
			for (JSONObject t : trips)
				months.computeIfAbsent(Store.fmt("yyyy年MM月", (Long) t.get("start")), k -> new ArrayList<>()).add(t);
			List<JSONObject> l = new ArrayList<>();
			months.forEach((m, ts) -> {
				JSONObject row = Store.totals(new JSONObject(), ts);
				long ms = 0;
				double price = 0;
				for (JSONObject t : ts) {
					ms += Store.parse("HH:mm:ss", t.getAsString("duration")) - Store.parse("HH:mm:ss", "00:00:00");
					price += Store.d(t.get("fuelPrice"));
				}
				JSONObject o = new JSONObject();
				o.put("displayDate", m);
				o.put("driveCount", String.valueOf(ts.size()));
				o.put("mileage", row.get("totalMileage"));
				o.put("fuel", row.get("totalFuel"));
				o.put("avgFuel", row.get("averageFuel"));
				o.put("duration", Store.hms(ms));
				o.put("fuelPrice", Store.num(price, 2));
				l.add(o);
			});
			JSONObject o = list(l, r, "获取成功"), all = Store.totals(new JSONObject(), trips);
			for (String k : new String[] { "totalMileage", "totalFuel", "averageFuel" })
				o.put(k, all.get(k));
			return o;
		});
		s.on("GET", "/users/track/detail/{trackId}", r -> {
			JSONObject t = st.trips.get(r.s("trackId"));
			if (t == null)
				throw new Fail("该行程不存在");
			JSONObject f = st.trip(t), o = ok("获取成功");
			o.putAll(f);
			for (String k : new String[] { "start", "km", "litres", "score" })
				o.remove(k);
			o.put("mapUrl", r.base + "/maps/" + t.get("trackId") + ".png");
			return o;
		});
		s.on("GET", "/users/obd/detail/{carId}", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (Object o : (JSONArray) device(r).get("readings")) {
				JSONObject g = (JSONObject) o, v = new JSONObject();
				v.put("name", g.get("name"));
				v.put("value", g.get("value") + Store.str(g.get("unit")));
				l.add(v);
			}
			return list(l, r, "获取成功");
		});
		s.on("GET", "/users/car/check/{carId}", r -> {
			JSONObject d = device(r);
			List<JSONObject> l = new ArrayList<>();
			int faults = 0, bad = 0;
			for (String[] sys : SYSTEMS) {
				List<String> codes = new ArrayList<>();
				for (Object c : (JSONArray) d.get("dtc"))
					if (c.toString().startsWith(sys[0]))
						codes.add(c.toString());
				JSONObject o = row("dtc", sys[1]);
				o.put("dtcCount", codes.size());
				o.put("dtcCodes", String.join(",", codes));
				o.put("normal", String.valueOf(codes.isEmpty()));
				faults += codes.size();
				l.add(o);
			}
			for (Object g : (JSONArray) d.get("readings")) {
				JSONObject v = (JSONObject) g, o = row("other", v.getAsString("name"));
				double x = Store.d(v.get("value"));
				boolean normal = x >= Store.d(v.get("min")) && x <= Store.d(v.get("max"));
				o.put("detailName", v.get("name"));
				o.put("detailValue", v.get("value") + v.getAsString("unit"));
				o.put("detailRange", v.get("min") + "~" + v.get("max") + v.getAsString("unit"));
				o.put("detailMeaning", v.get("meaning"));
				o.put("normal", String.valueOf(normal));
				bad += normal ? 0 : 1;
				l.add(o);
			}
			JSONObject o = list(l, r, "检测完成");
			o.put("grade", Math.max(0, 100 - 10 * faults - 5 * bad));
			o.put("checkInfo", faults + bad == 0 ? "车况良好，未发现异常" : "发现" + faults + "个故障码，" + bad + "项参数异常");
			return o;
		});
		s.on("GET", "/users/dtc/code/{dtcCodes}", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (String c : r.need("dtcCodes", "没有故障码").split(",")) {
				JSONObject e = (JSONObject) st.dtcs.get(c.trim().toUpperCase()), o = new JSONObject();
				if (c.trim().isEmpty())
					continue;
				o.put("code", c.trim().toUpperCase());
				if (e != null)
					o.putAll(e);
				else {
					o.put("flag", "");
					o.put("category", "");
					o.put("chDefinition", "未收录的故障码");
					o.put("enDefinition", "");
					o.put("meaning", "请到维修店读取详细信息");
				}
				l.add(o);
			}
			return list(l, r, "获取成功");
		});
		s.on("GET", "/users/check/tip", r -> list(st.tips, r, "获取成功"));
		s.on("GET", "/users/drive/rank/{carId}", r -> {
			JSONObject mine = st.car(r.s("carId"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : st.cars.values()) {
				if (!st.devices.containsKey(Store.str(c.get("obdId"))))
					continue;
				JSONObject u = st.owner(c), o = Store.totals(new JSONObject(), st.trips(st.device(c)));
				o.put("carId", c.get("carId"));
				o.put("userId", u.get("userId"));
				o.put("nickName", u.get("nickName"));
				o.put("logoUrl", Store.url(r.base, (String) u.get("logo")));
				o.put("brandName", Store.str(c.get("brandName")));
				l.add(o);
			}
			l.sort((a, b) -> Integer.parseInt(b.getAsString("grade")) - Integer.parseInt(a.getAsString("grade")));
			JSONObject o = list(l, r, "获取成功");
			o.put("rank", 0);
			for (int i = 0; i < l.size(); i++)
				if (l.get(i).get("carId").equals(mine.get("carId"))) {
					o.put("rank", i + 1);
					o.put("grade", l.get(i).get("grade"));
					o.put("averageFuel", l.get(i).get("averageFuel"));
				}
			return o;
		});
		s.on("GET", "/users/welcome/{carId}", r -> {
			JSONObject car = st.car(r.s("carId")), u = st.owner(car), d = st.devices.get(Store.str(car.get("obdId")));
			JSONObject o = Store.totals(ok(d == null ? "车辆尚未绑定设备" : "获取成功"), d == null ? List.of() : st.trips(d));
			if (d == null)
				o.put("respCode", "2");
			o.put("grade", Integer.parseInt(o.getAsString("grade")));
			o.put("nickName", u.get("nickName"));
			o.put("imailCount", st.unread(u.getAsString("userId"), null));
			o.put("latlng", d == null ? "" : d.get("position"));
			return o;
		});
	}

	private JSONObject device(Req r) {
		return st.device(st.car(r.s("carId")));
	}

	private JSONObject brand(Req r) {
		for (Object b : st.brands)
			if (((JSONObject) b).get("brandId").equals(r.s("brandId")))
				return (JSONObject) b;
		throw new Fail("该品牌不存在");
	}

	private static JSONObject row(String type, String name) {
		JSONObject o = new JSONObject();
		o.put("type", type);
		o.put("dtcName", name);
		o.put("dtcCount", 0);
		o.put("dtcCodes", "");
		for (String k : new String[] { "detailName", "detailRange", "detailMeaning", "detailValue" })
			o.put(k, "");
		return o;
	}

	private static JSONObject day(JSONObject o, long ms) {
		o.put("date", Store.fmt("yyyy-MM-dd", ms));
		o.put("displayDate", Store.fmt("yyyy年MM月dd日", ms));
		return o;
	}

	private static List<JSONObject> rows(Req r, List<JSONObject> trips) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject t : trips)
			l.add(Store.row(t, r.base, Store.TRIP));
		return l;
	}

	/** "yyyy-MM-dd" of epoch millis, "" for 0; a date text passes as it is. */
	private static String date(String v) {
		if (v.isEmpty() || v.equals("0"))
			return "";
		return v.matches("\\d+") ? Store.fmt("yyyy-MM-dd", Long.parseLong(v)) : v;
	}
}
