// Stand-in for the Baidu map SDK's map controller: holds the centre and zoom level of its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	static final float MIN = 3, MAX = 19;
	private final MapView view;
	/** Starts over Beijing, as a fresh map does. */
	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12;
	boolean click = true;

	MapController(MapView view) {
		this.view = view;
	}

	/** Pixels per micro-degree at the zoom level. */
	static double scale(float zoom) {
		return 256 * Math.pow(2, zoom) / 360E6;
	}

	public void enableClick(boolean click) {
		this.click = click;
	}

	public void setZoom(float zoom) {
		this.zoom = Math.max(MIN, Math.min(MAX, zoom));
		view.refresh();
	}

	public void animateTo(GeoPoint point) {
		center = point;
		view.refresh();
	}

	/** The closest zoom at which the spans fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		float z = MAX;
		while (z > MIN && (lonSpanE6 * scale(z) > view.getWidth() || latSpanE6 * scale(z) > view.getHeight()))
			z--;
		setZoom(z);
	}
}
