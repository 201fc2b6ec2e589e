package com.taltador.carcore.ui.widget.view;

/**
 * Listener for value changes on a WheelView, receiving both old and new values.
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮滚动时触发
     *
     * @param wheel
     *            滚轮view
     * @param oldValue
     *            旧值
     * @param newValue
     *            新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
