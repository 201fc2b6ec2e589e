// Stand-in for the Baidu map SDK's overlay: one layer of a MapView, drawn by the view.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {
	void draw(Canvas canvas, MapView view) {
	}
}
