// Stand-in for the Baidu map SDK's my-location overlay: keeps the last location set and draws its marker there.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;
	private Drawable marker;

	public MyLocationOverlay(MapView mapView) {
	}

	public LocationData getMyLocation() {
		return data;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		if (data != null)
			view.drawMarker(canvas, marker, new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)));
	}
}
