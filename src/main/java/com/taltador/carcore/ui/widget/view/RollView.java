/*
 * Supplies the items for the wheel drawing and scrolling of AbsWheelView: the count and text come
 * from a WheelAdapter, and the label is appended only to the current item. Selection changes and
 * the start and end of scrolling reach every registered listener in the order added. Setters that
 * can change size request a layout as well as a redraw.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.taltador.carcore.ui.widget.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮，选中项后面显示单位（如"月"），可循环。
 */
public class RollView extends AbsWheelView {
	private WheelAdapter adapter;
	private String label;
	private final List<OnRollChangedListener> changingListeners = new ArrayList<OnRollChangedListener>();
	private final List<OnRollScrollListener> scrollingListeners = new ArrayList<OnRollScrollListener>();

	public RollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 字号，单位像素 */
	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	/**
	 * The lists allow duplicates, so a listener added twice is called twice.
	 */
	public void addChangingListener(OnRollChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnRollScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected int getItemsCount() {
		// With no adapter the wheel has zero items.
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void drawItem(Canvas canvas, int index, int centerY) {
		// With label "月" and item "6", the current item reads "6月" and every other item reads "6".
		drawText(canvas, adapter.getItem(index) + (index == currentItem && label != null ? label : ""), centerY);
	}

	@Override
	protected void notifyChanged(int oldValue, int newValue) {
		for (OnRollChangedListener l : changingListeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void notifyScrolling(boolean started) {
		for (OnRollScrollListener l : scrollingListeners) {
			if (started) l.onScrollingStarted(this);
			else l.onScrollingFinished(this);
		}
	}
}
