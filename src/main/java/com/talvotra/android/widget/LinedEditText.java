/*
 * EditText that paints horizontal rule lines under its text, one per text-line height, down the
 * whole view.
 */
package com.talvotra.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 文本编辑控件
 * <p>
 */
public class LinedEditText extends EditText {
	
	private Rect mRect;
	private Paint mPaint;
	private int linecount;
	private float basicline;
	private float linedistance;
	private static final String TAG = "getLine";
	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x56727081);
		linecount = 15;
		basicline = 35.0f;
		linedistance = 39;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getLineCount();
		Rect r=mRect;  
        Paint paint=mPaint;  
        this.getLineBounds(0,r); 
		// Integer division counts the whole rows that fit: height 400 and line height 39 give 10,
		// so rules are drawn for i = 1..9 at y = 40, 79, ... 352, each as wide as the first line's
		// bounds.
		int rowcount = getHeight() / getLineHeight();
		int h=this.getLineHeight(); 
		for (int i = 1; i < rowcount; i++) {
			int baseline = (i * h);
			canvas.drawLine(0, baseline + 1, r.right, baseline + 1, paint);
		}
		// Drawing the parent last puts the text above the rules.
		super.onDraw(canvas);
	}

}
