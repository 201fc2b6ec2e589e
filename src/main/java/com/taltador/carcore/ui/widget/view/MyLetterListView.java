/*
 * Draws a list of strings top to bottom, each in an equal-height band, and maps touch positions
 * back to band indexes. The field choose holds the touched index, or -1 for none; onDraw paints
 * that entry blue and the rest gray, and onTouchEvent updates it and reports each new entry to the
 * single listener.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排的字母索引条，手指划到某个字母时通知监听器。
 */
public class MyLetterListView extends View {
	private List<String> letters = new ArrayList<String>();
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Keeps the caller's list itself, so later edits to it show on the next redraw.
	 */
	public void setLetterList(List<String> letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.isEmpty()) return;
		float h = getHeight() / (float) letters.size();
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// Centers each string in its band: with band height 20, ascent -11 and descent 3, the
			// baseline is 20*i + (20+11-3)/2 = 20*i + 14.
			canvas.drawText(letters.get(i), getWidth() / 2f, h * i + (h - paint.ascent() - paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Slot from the touch's share of the height: y=135 in a 260px view with 26 entries gives
		// (int) 13.5 = 13.
		int i = (int) (event.getY() / getHeight() * letters.size());
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (i != choose && i >= 0 && i < letters.size()) {
			choose = i;
			if (listener != null) listener.onTouchingLetterChanged(letters.get(i));
		}
		invalidate();
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
