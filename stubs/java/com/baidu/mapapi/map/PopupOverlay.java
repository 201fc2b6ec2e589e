// Stand-in for the Baidu map SDK's popup overlay: shows one view at a time as a child of the map, above its point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView map;
	private View shown;

	/** The listener only hears clicks on bitmap popups; a view popup handles its own clicks. */
	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		map = mapView;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		shown = view;
		map.addView(view, new MapView.Anchor(point, yOffset));
	}

	public void hidePop() {
		if (shown != null)
			map.removeView(shown);
		shown = null;
	}
}
