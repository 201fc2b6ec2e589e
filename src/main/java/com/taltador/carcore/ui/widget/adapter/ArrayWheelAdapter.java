/*
 * Shows an array of any objects in a wheel, one centered text row per item from its toString. Rows
 * reuse a cached TextView when one is given. Text size and color are applied to each row as it is
 * bound.
 */
package com.taltador.carcore.ui.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器，每项是居中的一行文字。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	private final T[] items;
	private int textSize = 18;
	/**
	 * Opaque near-black in ARGB form.
	 */
	private int textColor = 0xFF101010;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** 字号，单位sp */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parentGroup) {
		TextView tv = (TextView) getEmptyItem(cachedView, parentGroup);
		tv.setText(items[index].toString());
		// TextView.setTextSize with one argument takes scaled pixels, matching the setter's unit.
		tv.setTextSize(textSize);
		tv.setTextColor(textColor);
		tv.setGravity(Gravity.CENTER);
		// Vertical padding is in raw pixels, not density units.
		tv.setPadding(0, 10, 0, 10);
		return tv;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parentGroup) {
		// A cached view is reused only if it is a TextView; anything else gets a fresh view.
		return cachedView instanceof TextView ? cachedView : new TextView(context);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/** 数组不会变，无需通知 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * Items never change, so no observer is kept.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
