/*
 * A GridView that measures all its rows and reports their full height, ignoring the parent's
 * height limit, as MyMeasureListView does.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容测量高度的GridView，显示一条动态的所有图片。
 */
public class PictureGridView extends GridView {

	public PictureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
