/*
 * Feeds a fixed list of strings to a region wheel, with a caller-given width.
 */
package com.taltador.carcore.ui.widget.regionwheel;

import java.util.List;

/**
 * 字符串列表的滚轮适配器，maxLength是滚轮宽度（像素）。
 */
public class ListWheelAdapter implements WheelAdapter {
	private final List<String> items;
	private final int maxLength;

	public ListWheelAdapter(List<String> items, int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		return items.get(index);
	}

	@Override
	public int getMaximumLength() {
		// WheelView uses this value as its measured width in pixels.
		return maxLength;
	}
}
