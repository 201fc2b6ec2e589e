package com.taltador.carcore.ui.widget.view;

/**
 * Listener told when a RollView starts and finishes scrolling.
 */
public interface OnRollScrollListener {
    /**
     * 开始滚动
     *
     * @param wheel
     *            滚轮view
     */
    void onScrollingStarted(RollView wheel);

    /**
     * 完成滚动
     *
     * @param wheel
     *            滚轮view
     */
    void onScrollingFinished(RollView wheel);
}
