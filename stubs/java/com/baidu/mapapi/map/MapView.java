// Stand-in for the Baidu map SDK's map view: a plain view that keeps its overlays, draws their markers on a flat
// projection around its controller's centre, holds popups as child views and turns touches into map events.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final GestureDetector gestures;
	private MKMapTouchListener touch;
	private boolean zoomOnDoubleClick;
	private boolean traffic;

	/** Where a popup child stands: above its point by dy pixels. */
	static class Anchor extends ViewGroup.LayoutParams {
		final GeoPoint point;
		final int dy;

		Anchor(GeoPoint point, int dy) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.point = point;
			this.dy = dy;
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoomOnDoubleClick)
					controller.setZoom(controller.zoom + 1);
				if (touch != null)
					touch.onMapDoubleClick(fromPixels(e.getX(), e.getY()));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (touch != null)
					touch.onMapLongClick(fromPixels(e.getX(), e.getY()));
			}
		});
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setDoubleClickZooming(boolean zooming) {
		zoomOnDoubleClick = zooming;
	}

	/** No traffic data reaches this map: the layer is only switched on or off. */
	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
	}

	public boolean isTraffic() {
		return traffic;
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touch = listener;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putIntArray("map_center", new int[] { controller.center.getLatitudeE6(), controller.center.getLongitudeE6() });
		state.putFloat("map_zoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		int[] c = state.getIntArray("map_center");
		if (c != null) {
			controller.center = new GeoPoint(c[0], c[1]);
			controller.setZoom(state.getFloat("map_zoom"));
		}
	}

	/** Nothing renders in the background, so pausing and resuming have nothing to stop or restart. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		touch = null;
	}

	Point toPixels(GeoPoint p) {
		double s = MapController.scale(controller.zoom);
		return new Point(getWidth() / 2 + (int) ((p.getLongitudeE6() - controller.center.getLongitudeE6()) * s),
				getHeight() / 2 - (int) ((p.getLatitudeE6() - controller.center.getLatitudeE6()) * s));
	}

	GeoPoint fromPixels(float x, float y) {
		double s = MapController.scale(controller.zoom);
		return new GeoPoint(controller.center.getLatitudeE6() - (int) ((y - getHeight() / 2) / s),
				controller.center.getLongitudeE6() + (int) ((x - getWidth() / 2) / s));
	}

	/** Draws a marker with its bottom centre on the point. */
	void drawMarker(Canvas canvas, Drawable marker, GeoPoint point) {
		if (marker == null)
			return;
		Point p = toPixels(point);
		int w = marker.getIntrinsicWidth() / 2;
		marker.setBounds(p.x - w, p.y - marker.getIntrinsicHeight(), p.x + w, p.y);
		marker.draw(canvas);
	}

	/** A tap goes to the topmost itemized overlay that takes it: by item index when it hits one, else by point. */
	private void tap(float x, float y) {
		GeoPoint p = fromPixels(x, y);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> o = (ItemizedOverlay<?>) overlays.get(i);
				int hit = o.hit(this, x, y);
				if (hit >= 0 ? o.onTap(hit) : o.onTap(p, this))
					return;
			}
		}
		if (touch != null)
			touch.onMapClick(p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return controller.click && gestures.onTouchEvent(e);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay o : overlays)
			o.draw(canvas, this);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		measureChildren(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			Anchor a = (Anchor) v.getLayoutParams();
			Point p = toPixels(a.point);
			int x = p.x - v.getMeasuredWidth() / 2, y = p.y - a.dy - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}
}
