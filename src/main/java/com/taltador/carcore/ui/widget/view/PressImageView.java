/*
 * Darkens an ImageView with a color filter while a finger is down and clears it on release or
 * cancel, using one static listener shared by every instance.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下时变暗的图片。
 */
public class PressImageView extends ImageView {

	/** 按下加暗色，抬起或取消时去掉；返回false，点击事件照常触发 */
	public static View.OnTouchListener bgTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// The cast means the listener may only be attached to ImageViews; other actions, such
			// as moves, leave the filter as it is.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((ImageView) v).setColorFilter(0x66000000);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				((ImageView) v).clearColorFilter();
				break;
			}
			return false;
		}
	};

	public PressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(bgTouchListener);
	}
}
