/*
 * Text wheel for region lists. It takes its items and width from a WheelAdapter, draws each item
 * as centered text and tells its registered listeners when the current item changes. Scroll start
 * and stop are not reported.
 */
package com.taltador.carcore.ui.widget.regionwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.taltador.carcore.ui.widget.view.AbsWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区文字滚轮，宽度取适配器给出的最大长度。
 */
public class WheelView extends AbsWheelView {
	/** 字号，单位像素 */
	public int TEXT_SIZE = 24;
	private WheelAdapter adapter;
	/**
	 * Called in order of registration each time the current item changes.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter can change the width and the item count, so both layout and redraw are
		// requested.
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected int getItemHeight() {
		// The text size is set before the base class computes height, so the row height is twice
		// TEXT_SIZE, 48 pixels for the default 24.
		paint.setTextSize(TEXT_SIZE);
		return super.getItemHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (adapter != null) {
			// The width is replaced with the adapter's maximum length, resolved against the
			// parent's limits; the height from the base class is kept.
			setMeasuredDimension(resolveSize(adapter.getMaximumLength(), widthMeasureSpec), getMeasuredHeight());
		}
	}

	@Override
	protected void drawItem(Canvas canvas, int index, int centerY) {
		// The adapter cannot be null here: without one the item count is 0, and the base class
		// draws nothing at count 0.
		drawText(canvas, adapter.getItem(index), centerY);
	}

	@Override
	protected void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void notifyScrolling(boolean started) {
	}
}
