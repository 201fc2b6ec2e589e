/*
 * Reuses MyMeasureListView's full-content height measurement unchanged, adding only the
 * constructor that layout inflation calls.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论列表，嵌在列表项和滚动视图里，显示全部评论。
 */
public class CommentsListView extends MyMeasureListView {

	public CommentsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
