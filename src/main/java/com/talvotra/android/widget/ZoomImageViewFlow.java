/*
 * Stops the page flow from taking a drag while the current page is a zoomed ZoomImageView, calling
 * snapToDestination and declining the event so the image pans instead.
 */
package com.talvotra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @ClassName: ZoomImageViewFlow
 * @Description: 放大后的图片禁止滑动
 */
public class ZoomImageViewFlow extends ViewFlow {

	public ZoomImageViewFlow(Context context) {
		super(context);
	}

	public ZoomImageViewFlow(Context context, int sideBuffer) {
		super(context, sideBuffer);
	}

	public ZoomImageViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.getChildCount() == 0)
			return false;

		// Every page must be a ZoomImageView for this cast; unzoomed pages fall through to
		// ViewFlow's own interception.
		if (currentView != null) {
			ZoomImageView ziv = (ZoomImageView) currentView;
			if (ziv.isScale()) {
				snapToDestination();
				return false;
			}
		} else if (twoPoints) {
			snapToDestination();
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
