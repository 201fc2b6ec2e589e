/*
 * Supplies the integers from minValue to maxValue inclusive to a wheel, each formatted with the
 * given pattern.
 */
package com.taltador.carcore.ui.widget.adapter;

/**
 * 数字滚轮适配器：min到max，按format显示（如"%02d"）。
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 0 to 59 gives 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format(format, minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Uses the last item's length as the widest. For example, "%02d" over 0 to 59 gives "59",
		// length 2.
		return getItem(getItemsCount() - 1).length();
	}
}
