/*
 * Header bar with a left button, a centered title and a right text button. It inflates its own
 * layout, then applies backgrounds, texts and visibility from the ActionBar styleable attributes.
 * Page code can change the title and the right text later. The clickable flag only greys the right
 * button, so click handlers must check it themselves.
 */
package com.taltador.carcore.ui.widget.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;

/**
 * 页头：左按钮、标题、右按钮（文字）。右按钮不可点时变灰，由调用方在点击时判断isRightTextClickable。
 * 右按钮在布局以showRight="false"隐藏时，页面代码setRightText给出文字后才显示。
 */
public class TitleHeaderBar extends LinearLayout {
	private TextView tvTitle;
	private Button btnRight;
	private boolean rightTextClickable = true;

	public TitleHeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
		tvTitle = (TextView) findViewById(R.id.tvCenterTitle);
		btnRight = (Button) findViewById(R.id.imgRight);
		View btnLeft = findViewById(R.id.btnLeft);
		// 下标是R.styleable.ActionBar里的位置
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		// A background is replaced only when one is given; otherwise the layout's own stays.
		Drawable leftBackground = a.getDrawable(0);
		if (leftBackground != null) btnLeft.setBackgroundDrawable(leftBackground);
		if (a.hasValue(3)) tvTitle.setText(a.getText(3));
		Drawable rightBackground = a.getDrawable(4);
		if (rightBackground != null) btnRight.setBackgroundDrawable(rightBackground);
		if (a.hasValue(6)) btnRight.setText(a.getText(6));
		// Both buttons default to visible; hiding uses INVISIBLE, so the title keeps its centered
		// place.
		btnLeft.setVisibility(a.getBoolean(7, true) ? View.VISIBLE : View.INVISIBLE);
		btnRight.setVisibility(a.getBoolean(8, true) ? View.VISIBLE : View.INVISIBLE);
		a.recycle();
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setRightText(String text) {
		btnRight.setText(text);
		// Setting text always shows the right button, even when the layout attribute hid it.
		btnRight.setVisibility(View.VISIBLE);
	}

	public void setRightTextClickable(boolean clickable) {
		rightTextClickable = clickable;
		// Only the look changes: 50% alpha when disabled, and clicks still reach any listener.
		btnRight.setAlpha(clickable ? 1f : 0.5f);
	}

	public boolean isRightTextClickable() {
		return rightTextClickable;
	}
}
