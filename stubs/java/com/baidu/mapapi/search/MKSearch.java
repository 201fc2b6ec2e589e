// Stand-in for the Baidu map SDK's search service: driving routes go straight from start to end, reverse geocoding
// names the nearest city of a small table; answers arrive on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private static final String[] CITY = { "北京市", "上海市", "广州市", "深圳市", "重庆市", "成都市", "杭州市", "武汉市", "西安市",
			"南京市", "哈尔滨市", "乌鲁木齐市" };
	/** Latitude and longitude of each city, in turn. */
	private static final double[] LAT_LNG = { 39.904, 116.407, 31.230, 121.474, 23.129, 113.264, 22.543, 114.058, 29.563,
			106.551, 30.573, 104.066, 30.274, 120.155, 30.593, 114.305, 34.342, 108.940, 32.060, 118.797, 45.803, 126.535,
			43.826, 87.617 };
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		double lat = point.getLatitudeE6() / 1E6, lng = point.getLongitudeE6() / 1E6, best = Double.MAX_VALUE;
		MKAddrInfo info = new MKAddrInfo();
		for (int i = 0; i < CITY.length; i++) {
			double dy = LAT_LNG[2 * i] - lat, dx = (LAT_LNG[2 * i + 1] - lng) * Math.cos(Math.toRadians(lat));
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				info.addressComponents.city = CITY[i];
			}
		}
		main.post(() -> listener.onGetAddrResult(info, 0));
		return 0;
	}

	public int drivingSearch(String startName, MKPlanNode start, String endName, MKPlanNode end) {
		MKRoute route = new MKRoute();
		route.customizeRoute(start.pt, end.pt, new GeoPoint[] { start.pt, end.pt });
		MKDrivingRouteResult result = new MKDrivingRouteResult(start, new MKRoutePlan(route));
		main.post(() -> listener.onGetDrivingRouteResult(result, 0));
		return 0;
	}
}
