// Stand-in for the Baidu map SDK's route overlay: its items are the points of the routes it holds.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RouteOverlay extends ItemizedOverlay {
	public ArrayList<MKRoute> mRoute = new ArrayList<MKRoute>();

	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKRoute route) {
		mRoute.add(route);
		removeAll();
		for (MKRoute r : mRoute)
			for (GeoPoint p : r.getPoints())
				addItem(new OverlayItem(p, "", ""));
	}
}
