package com.taltador.carcore.ui.widget.view;

/**
 * Listener for value changes on a RollView, receiving both old and new values.
 */
public interface OnRollChangedListener {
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
    public void onChanged(RollView wheel, int oldValue, int newValue);
}
