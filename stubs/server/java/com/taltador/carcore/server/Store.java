/*
 * Stands in for the app's backend: its in-memory store, the seed data of the cars' devices and
 * outside services, and the figures derived from them.
 */
package com.taltador.carcore.server;

import com.taltador.carcore.server.StubServer.Fail;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

class Store {
	final Map<String, JSONObject> users = new ConcurrentHashMap<>(), cars = new ConcurrentHashMap<>(),
			devices = new ConcurrentHashMap<>();
	/** trackId -> the seed trip, with "obdId" added. */
	final Map<String, JSONObject> trips = new ConcurrentHashMap<>();
	final Map<String, String> codes = new ConcurrentHashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final List<JSONObject> friendships = new CopyOnWriteArrayList<>(), imails = new CopyOnWriteArrayList<>(),
			weibos = new CopyOnWriteArrayList<>(), events = new CopyOnWriteArrayList<>();
	final JSONArray brands = (JSONArray) seed("cars"), weather = (JSONArray) seed("weather");
	final JSONObject dtcs = (JSONObject) seed("dtc"), plates = (JSONObject) seed("plates"),
			peccancy = (JSONObject) seed("peccancy"), system = (JSONObject) seed("system");
	final JSONArray tips = (JSONArray) seed("tips");
	private final AtomicInteger seq = new AtomicInteger(1000);

	Store() {
		// The weather pictures the seed names, served under /files/ as uploads are.
		for (Object w : weather) {
			String name = ((JSONObject) w).getAsString("picture").replace("/files/", "");
			try (InputStream in = Store.class.getResourceAsStream("/server/" + name)) {
				files.put(name, in.readAllBytes());
			} catch (Exception e) {
				throw new IllegalStateException("seed " + name, e);
			}
		}
		for (Object o : (JSONArray) seed("devices")) {
			JSONObject d = (JSONObject) o;
			devices.put(d.getAsString("obdId"), d);
			for (Object t : (JSONArray) d.get("trips")) {
				((JSONObject) t).put("obdId", d.get("obdId"));
				trips.put(((JSONObject) t).getAsString("trackId"), (JSONObject) t);
			}
		}
		for (Object o : (JSONArray) seed("users")) {
			JSONObject s = (JSONObject) o, u = newUser("phone", s.getAsString("nickName"), s.getAsString("regionCode"));
			u.put("phone", s.get("phone"));
			u.put("password", s.get("password"));
			u.put("sex", s.get("sex"));
			if (s.containsKey("demo"))
				u.put("demo", s.get("demo"));
			if (s.containsKey("positionSwitch"))
				u.put("positionSwitch", s.get("positionSwitch"));
			JSONObject car = car(u);
			car.put("obdId", s.get("obdId"));
			car.put("plateNumber", s.get("plateNumber"));
			setModel(car, s.getAsString("modelId"), true);
		}
	}

	private static Object seed(String name) {
		try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/server/" + name + ".json"),
				StandardCharsets.UTF_8)) {
			return JSONValue.parse(in);
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	String id() {
		return String.valueOf(seq.incrementAndGet());
	}

	/** A new user with an empty car. */
	JSONObject newUser(String type, String nickName, String regionCode) {
		JSONObject u = new JSONObject(), c = new JSONObject();
		u.put("userId", id());
		u.put("carId", id());
		u.put("type", type);
		u.put("nickName", nickName);
		u.put("regionCode", regionCode);
		u.put("sex", "male");
		u.put("friendshipSwitch", "on");
		u.put("positionSwitch", "on");
		u.put("time", System.currentTimeMillis());
		c.put("carId", u.get("carId"));
		c.put("userId", u.get("userId"));
		users.put(u.getAsString("userId"), u);
		cars.put(c.getAsString("carId"), c);
		return u;
	}

	JSONObject user(String id) {
		JSONObject u = users.get(id);
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values())
			if (phone.equals(u.get("phone")))
				return u;
		return null;
	}

	JSONObject car(String carId) {
		JSONObject c = cars.get(carId);
		if (c == null)
			throw new Fail("车辆不存在");
		return c;
	}

	JSONObject car(JSONObject user) {
		return cars.get(user.getAsString("carId"));
	}

	/** The device bound to the car; refused while none is. */
	JSONObject device(JSONObject car) {
		JSONObject d = devices.get(str(car.get("obdId")));
		if (d == null)
			throw new Fail("车辆尚未绑定设备");
		return d;
	}

	JSONObject owner(JSONObject car) {
		return users.get(car.getAsString("userId"));
	}

	/** Sets brand, series, model and the fuel and tire options of the model; with pick, the first options. */
	void setModel(JSONObject car, String modelId, boolean pick) {
		for (Object b : brands)
			for (Object s : (JSONArray) ((JSONObject) b).get("series"))
				for (Object m : (JSONArray) ((JSONObject) s).get("models")) {
					JSONObject md = (JSONObject) m;
					if (!md.get("modelId").equals(modelId))
						continue;
					car.putAll(md);
					car.put("brandId", ((JSONObject) b).get("brandId"));
					car.put("brandName", ((JSONObject) b).get("brandName"));
					car.put("series", ((JSONObject) s).get("series"));
					car.put("fuelTypeStr", md.get("fuelType"));
					car.put("tireTypeStr", md.get("tireType"));
					car.put("fuelType", pick ? md.getAsString("fuelType").split(",")[0] : "");
					car.put("tireType", pick ? md.getAsString("tireType").split(",")[0] : "");
					return;
				}
		throw new Fail("车型不存在");
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static String fmt(String pattern, long ms) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static long parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (Exception e) {
			throw new Fail("日期格式不正确");
		}
	}

	static String num(double v, int digits) {
		return String.format("%." + digits + "f", v);
	}

	/** "12.3km" or "800m" between two "lat,lng" points. */
	static String distance(String a, String b) {
		double d = km(a, b);
		return d < 1 ? Math.round(d * 1000) + "m" : num(d, 1) + "km";
	}

	static double km(String a, String b) {
		String[] p = a.split(","), q = b.split(",");
		return km(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(q[0]), Double.parseDouble(q[1]));
	}

	static double km(double la1, double ln1, double la2, double ln2) {
		double r = Math.PI / 180, h = Math.pow(Math.sin((la2 - la1) * r / 2), 2)
				+ Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((ln2 - ln1) * r / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	/** The device's trips, newest first. */
	List<JSONObject> trips(JSONObject device) {
		List<JSONObject> l = new ArrayList<>();
		for (Object t : (JSONArray) device.get("trips"))
			l.add(trip((JSONObject) t));
		l.sort((a, b) -> Long.compare((Long) b.get("start"), (Long) a.get("start")));
		return l;
	}

	/** All figures of one seed trip: points are [lat, lng, speed km/h, rpm], one each interval seconds. */
	JSONObject trip(JSONObject t) {
		JSONArray pts = (JSONArray) t.get("points");
		int step = ((Number) t.get("interval")).intValue(), n = pts.size();
		long start = parse("yyyy-MM-dd HH:mm", t.getAsString("start")),
				dur = (n - 1) * step * 1000L;
		double km = 0, fuel = ((Number) t.get("fuel")).doubleValue(), maxSpeed = 0, maxRpm = 0;
		int high = 0, idle = 0, normal = 0;
		StringBuilder latlngs = new StringBuilder();
		for (int i = 0; i < n; i++) {
			JSONArray p = (JSONArray) pts.get(i);
			double speed = d(p.get(2));
			maxSpeed = Math.max(maxSpeed, speed);
			maxRpm = Math.max(maxRpm, d(p.get(3)));
			latlngs.append(i > 0 ? ";" : "").append(p.get(0)).append(',').append(p.get(1));
			if (i == n - 1)
				break;
			JSONArray q = (JSONArray) pts.get(i + 1);
			km += km(d(p.get(0)), d(p.get(1)), d(q.get(0)), d(q.get(1)));
			if (speed >= 80)
				high += step;
			else if (speed == 0)
				idle += step;
			else
				normal += step;
		}
		double avgFuel = km > 0 ? fuel * 100 / km : 0;
		int events = ((Number) t.get("accel")).intValue() + ((Number) t.get("brake")).intValue()
				+ ((Number) t.get("turn")).intValue();
		int driveScore = Math.max(0, 100 - 6 * events), fuelScore = (int) Math.max(0, Math.min(100, 100 - (avgFuel - 6) * 6));
		JSONObject o = new JSONObject();
		o.put("trackId", t.get("trackId"));
		o.put("start", start);
		o.put("km", km);
		o.put("litres", fuel);
		o.put("score", driveScore);
		o.put("title", t.get("from") + "—" + t.get("to"));
		o.put("startTime", fmt("HH:mm", start));
		o.put("stopTime", fmt("HH:mm", start + dur));
		o.put("startAddress", t.get("from"));
		o.put("stopAddress", t.get("to"));
		o.put("mileage", num(km, 1));
		o.put("fuel", num(fuel, 2));
		o.put("avgFuel", num(avgFuel, 2));
		o.put("fuelPrice", num(fuel * d(devices.get(t.getAsString("obdId")).get("fuelPrice")), 2));
		o.put("duration", hms(dur));
		o.put("displayDate", fmt("yyyy年MM月dd日", start));
		o.put("displayData", o.get("displayDate"));
		o.put("driveCount", "1");
		o.put("avgSpeed", num(dur > 0 ? km * 3600000 / dur : 0, 1));
		o.put("maxSpeed", num(maxSpeed, 0));
		o.put("highSpeed", num(maxRpm, 0));
		o.put("highDriveTime", high / 60 + ",分钟");
		o.put("normalDriveTime", normal / 60 + ",分钟");
		o.put("zeroDriveTime", idle / 60 + ",分钟");
		o.put("latlngs", latlngs.toString());
		o.put("co2", num(fuel * 2.36, 2));
		o.put("driveScore", String.valueOf(driveScore));
		o.put("fuelScore", String.valueOf(fuelScore));
		o.put("saveScore", String.valueOf((driveScore + fuelScore) / 2));
		o.put("heavyAccelTimes", str(t.get("accel")));
		o.put("brakesTimes", str(t.get("brake")));
		o.put("sharpTurnTimes", str(t.get("turn")));
		return o;
	}

	static double d(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o));
	}

	static String hms(long ms) {
		long s = ms / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** Totals of the trips into o: totalMileage, totalFuel, averageFuel and grade (mean drive score). */
	static JSONObject totals(JSONObject o, List<JSONObject> trips) {
		double km = 0, l = 0;
		int score = 0;
		for (JSONObject t : trips) {
			km += d(t.get("km"));
			l += d(t.get("litres"));
			score += ((Number) t.get("score")).intValue();
		}
		o.put("totalMileage", num(km, 1));
		o.put("totalFuel", num(l, 2));
		o.put("averageFuel", num(km > 0 ? l * 100 / km : 0, 2));
		o.put("grade", String.valueOf(trips.isEmpty() ? 0 : score / trips.size()));
		return o;
	}

	/** The trip as a list row, without the inner figures, with its map URL under base. */
	static JSONObject row(JSONObject t, String base, String... keys) {
		JSONObject o = pick(t, keys);
		o.put("mapUrl", base + "/maps/" + t.get("trackId") + ".png");
		return o;
	}

	static final String[] TRIP = { "trackId", "startTime", "stopTime", "startAddress", "stopAddress", "mileage", "fuel",
			"avgFuel", "fuelPrice", "duration", "displayDate", "driveCount" };

	/** The track drawn on a plain map tile as a PNG. */
	byte[] map(String trackId) throws Exception {
		JSONObject t = trips.get(trackId);
		if (t == null)
			return null;
		JSONArray pts = (JSONArray) t.get("points");
		double a = 90, b = 180, c = -90, e = -180;
		for (Object p : pts) {
			a = Math.min(a, d(((JSONArray) p).get(0)));
			c = Math.max(c, d(((JSONArray) p).get(0)));
			b = Math.min(b, d(((JSONArray) p).get(1)));
			e = Math.max(e, d(((JSONArray) p).get(1)));
		}
		double k = 280 / Math.max(1e-6, Math.max(c - a, e - b));
		BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEF2E6));
		g.fillRect(0, 0, 320, 320);
		g.setColor(new Color(0x2D7FF9));
		g.setStroke(new BasicStroke(4));
		int[] x = new int[pts.size()], y = new int[pts.size()];
		for (int i = 0; i < x.length; i++) {
			x[i] = 20 + (int) ((d(((JSONArray) pts.get(i)).get(1)) - b) * k);
			y[i] = 300 - (int) ((d(((JSONArray) pts.get(i)).get(0)) - a) * k);
		}
		g.drawPolyline(x, y, x.length);
		g.setColor(Color.GREEN);
		g.fillOval(x[0] - 6, y[0] - 6, 12, 12);
		g.setColor(Color.RED);
		g.fillOval(x[x.length - 1] - 6, y[y.length - 1] - 6, 12, 12);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Keeps an uploaded file under a unique name with its extension and returns the name. */
	String keep(String fileName, byte[] data) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String name = java.util.UUID.randomUUID() + (dot >= 0 ? fileName.substring(dot).toLowerCase() : ".jpg");
		files.put(name, data);
		return name;
	}

	/** The URL of a kept file; "" for none. */
	static String url(String base, String name) {
		return name == null || name.isEmpty() ? "" : name.startsWith("http") ? name : base + "/files/" + name;
	}

	/** Initials of the name in pinyin, upper case ("张三" -> "ZS"). */
	static String initials(String name) {
		StringBuilder b = new StringBuilder();
		for (char ch : name.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(ch);
			if (py != null && py.length > 0)
				b.append(Character.toUpperCase(py[0].charAt(0)));
			else if (Character.isLetterOrDigit(ch))
				b.append(Character.toUpperCase(ch));
		}
		return b.toString();
	}

	boolean friends(String a, String b) {
		return friendship(a, b) != null;
	}

	JSONObject friendship(String a, String b) {
		for (JSONObject f : friendships)
			if (f.get("a").equals(a) && f.get("b").equals(b) || f.get("a").equals(b) && f.get("b").equals(a))
				return f;
		return null;
	}

	void befriend(String a, String b) {
		if (friends(a, b))
			return;
		JSONObject f = new JSONObject();
		f.put("friendshipId", id());
		f.put("a", a);
		f.put("b", b);
		friendships.add(f);
	}

	List<String> friendsOf(String userId) {
		List<String> l = new ArrayList<>();
		for (JSONObject f : friendships)
			if (f.get("a").equals(userId))
				l.add(f.getAsString("b"));
			else if (f.get("b").equals(userId))
				l.add(f.getAsString("a"));
		return l;
	}

	/** Sends a mail of the type to the receiver and returns it. */
	JSONObject mail(String type, JSONObject sender, String receiverId, String title, String content) {
		JSONObject m = new JSONObject();
		m.put("imailId", id());
		m.put("receiverId", receiverId);
		m.put("senderId", sender == null ? "" : sender.get("userId"));
		m.put("senderName", sender == null ? "系统消息" : sender.get("nickName"));
		m.put("type", type);
		m.put("title", title);
		m.put("content", content);
		m.put("time", System.currentTimeMillis());
		m.put("readStatus", "unread");
		m.put("handleStatus", "request".equals(type) ? "pending" : "");
		imails.add(0, m);
		return m;
	}

	int unread(String userId, String type) {
		int n = 0;
		for (JSONObject m : imails)
			if (m.get("receiverId").equals(userId) && "unread".equals(m.get("readStatus"))
					&& (type == null || type.equals(m.get("type"))))
				n++;
		return n;
	}

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, from.get(k));
		return o;
	}
}
