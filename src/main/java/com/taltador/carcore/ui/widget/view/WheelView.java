/*
 * Draws each wheel item by binding it into one View from a WheelViewAdapter, then measuring and
 * laying it out at the wheel's width and item height, and painting it centered on the row's y. The
 * item height is measured once from the first item and cached until setViewAdapter clears it.
 * Listeners are called in order of registration.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.taltador.carcore.ui.widget.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮，每项是适配器给出的View。
 */
public class WheelView extends AbsWheelView {
	private WheelViewAdapter adapter;
	/**
	 * A single view reused for every item and passed back to the adapter as the view to recycle.
	 */
	private View itemView;
	private int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		itemView = null;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/** 按几项的高度测量，0表示不限 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 项高取第一项的自然高度 */
	@Override
	protected int getItemHeight() {
		// A zero height (no items yet, or a zero-height first item) is not cached, so measuring is
		// retried on the next call and the base-class height is used meanwhile.
		if (itemHeight == 0 && getItemsCount() > 0) {
			itemView = adapter.getItem(0, itemView, null);
			itemView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = itemView.getMeasuredHeight();
		}
		return itemHeight > 0 ? itemHeight : super.getItemHeight();
	}

	@Override
	protected void drawItem(Canvas canvas, int index, int centerY) {
		int h = getItemHeight();
		itemView = adapter.getItem(index, itemView, null);
		itemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		itemView.layout(0, 0, getWidth(), h);
		canvas.save();
		// Shifts the canvas so the item's top is half a height above centerY: with h=40 and
		// centerY=100 it draws from 80. save/restore keeps the shift from carrying to the next
		// item.
		canvas.translate(0, centerY - h / 2);
		itemView.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void notifyScrolling(boolean started) {
		for (OnWheelScrollListener l : scrollingListeners) {
			if (started) l.onScrollingStarted(this);
			else l.onScrollingFinished(this);
		}
	}
}
