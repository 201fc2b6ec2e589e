package com.taltador.carcore.ui.widget.view;

/**
 * Listener told which item index was tapped on a WheelView.
 */
public interface OnWheelClickedListener {
    /**
     * 滚轮点击时触发
     *
     * @param wheel
     *            滚轮view
     * @param itemIndex
     *            被点击项的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
