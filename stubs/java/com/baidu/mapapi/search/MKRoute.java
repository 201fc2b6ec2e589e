// Stand-in for the Baidu map SDK's route: its start, end and the points it passes, in order.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	private GeoPoint[] points = {};

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[] points) {
		this.points = points;
	}

	public GeoPoint[] getPoints() {
		return points;
	}
}
