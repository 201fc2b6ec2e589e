package com.taltador.carcore.ui.widget.view;

/**
 * Listener told when a WheelView starts and finishes scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动
     *
     * @param wheel
     *            滚轮view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 完成滚动
     *
     * @param wheel
     *            滚轮view
     */
    void onScrollingFinished(WheelView wheel);
}
