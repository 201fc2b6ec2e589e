// Stand-in for the Baidu map SDK's itemized overlay: keeps its items in the order added, computes their spans,
// draws their markers and answers taps by item index.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** How far from its point, in pixels, a tap still hits an item. */
	private static final int HIT = 30;
	private final Drawable marker;
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		marker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	@SuppressWarnings("unchecked")
	public Item getItem(int index) {
		return (Item) items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	public int getLatSpanE6() {
		return span(true);
	}

	public int getLonSpanE6() {
		return span(false);
	}

	private int span(boolean lat) {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (OverlayItem item : items) {
			GeoPoint p = item.getPoint();
			int v = lat ? p.getLatitudeE6() : p.getLongitudeE6();
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return items.isEmpty() ? 0 : max - min;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		for (OverlayItem item : items)
			view.drawMarker(canvas, item.marker != null ? item.marker : marker, item.getPoint());
	}

	/** The index of the item nearest to the pixel within HIT, or -1. */
	int hit(MapView view, float x, float y) {
		int found = -1;
		double best = HIT * HIT;
		for (int i = 0; i < items.size(); i++) {
			Point p = view.toPixels(items.get(i).getPoint());
			double d = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
			if (d <= best) {
				best = d;
				found = i;
			}
		}
		return found;
	}
}
