/*
 * Shared base for wheel pickers. It draws the items around the current one, shifted by a pixel
 * offset, and two lines marking the selection row. Drags move the offset directly. Flings run a
 * Scroller whose steps computeScroll feeds into the same doScroll. Whenever the offset passes a
 * whole row, currentItem moves and subclasses are told. When motion ends, justify eases the offset
 * to 0 and then reports the end of scrolling.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮的共同部分：画出可见的几项和中间的选中框，拖动、甩动后停在某一项。
 * 子类给出项数和每项的画法，并通知自己的监听器。
 */
public abstract class AbsWheelView extends View {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the item drawn on the center line.
	 */
	protected int currentItem = 0;
	/**
	 * When true, indexes wrap around the ends instead of clamping.
	 */
	protected boolean cyclic = false;
	/**
	 * Rows the view asks for in height; 0 or less falls back to 5.
	 */
	protected int visibleItems = 5;
	/** 当前项离中线的像素偏移，向下为正 */
	private int offset = 0;
	/**
	 * Last scroller Y seen, so each step passes only the change since the previous frame.
	 */
	private int lastScrollY;
	/**
	 * Set by the first scroll or fling and cleared by justify once settled, so start and stop are
	 * each reported once per gesture.
	 */
	private boolean scrolling = false;
	private final Scroller scroller;
	private final GestureDetector detector;

	public AbsWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// Default text size of 18 sp, converted to pixels.
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap, so the finger takes over at once.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous position minus the current one, so it is negated; a
				// finger moving down gives a positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The fling always starts from 0 with very wide limits; computeScroll turns its
				// positions into deltas.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7fffff, 0x7fffff);
				invalidate();
				return true;
			}
		});
	}

	protected abstract int getItemsCount();

	/** 画出第index项，中线在centerY */
	protected abstract void drawItem(Canvas canvas, int index, int centerY);

	protected abstract void notifyChanged(int oldValue, int newValue);

	/** started为true表示开始滚动，false表示停下 */
	protected abstract void notifyScrolling(boolean started);

	protected int getItemHeight() {
		// Each row is twice the current text size tall.
		return (int) (paint.getTextSize() * 2);
	}

	protected void drawText(Canvas canvas, String text, int centerY) {
		// Shifting by half of ascent plus descent puts the text's vertical middle on centerY.
		canvas.drawText(text, getWidth() / 2f, centerY - (paint.ascent() + paint.descent()) / 2, paint);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) return;
		// Cyclic wraps, so -1 with 5 items becomes (-1 % 5 + 5) % 5 = 4; otherwise the index is
		// clamped to 0 through count - 1.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChanged(old, index);
		}
		// Redraws even when the item is unchanged, because scrolling changes the offset.
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			notifyScrolling(true);
		}
	}

	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) return;
		int h = getItemHeight();
		offset += delta;
		// Each whole row of offset moves one item. With h 48, currentItem 3 and offset 100: pos =
		// 3 - 2 = 1, and the offset becomes 4. Dragging down moves to earlier items.
		int pos = currentItem - offset / h;
		offset %= h;
		// At the first item, any further pull down is dropped, and at the last item any pull up,
		// so a non-cyclic wheel stops flat at its ends.
		if (!cyclic && (pos < 0 || pos == 0 && offset > 0)) {
			pos = 0;
			offset = 0;
		} else if (!cyclic && (pos >= count || pos == count - 1 && offset < 0)) {
			pos = count - 1;
			offset = 0;
		}
		setCurrentItem(pos);
	}

	/** 滚到最近的一项，停稳后通知滚动结束 */
	private void justify() {
		int h = getItemHeight();
		// Snaps to the nearest row. With h 48: offset 30 is past 24, so it moves 18 more to the
		// next row; offset -10 moves back 10 to 0.
		int delta = offset > h / 2 ? h - offset : offset < -h / 2 ? -h - offset : -offset;
		if (delta != 0) {
			lastScrollY = 0;
			// The snap runs for 300 ms, driven frame by frame by computeScroll.
			scroller.startScroll(0, 0, 0, delta, 300);
			invalidate();
		} else if (scrolling) {
			scrolling = false;
			notifyScrolling(false);
		}
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) return;
		int y = scroller.getCurrY();
		// Only the change since the last frame is applied, because doScroll adds deltas.
		doScroll(y - lastScrollY);
		lastScrollY = y;
		// A finished fling or snap calls justify; after a snap the delta is 0, which ends the
		// scrolling state.
		if (scroller.isFinished()) justify();
		else postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) return true;
		// An up event the detector does not consume, such as the end of a drag, snaps at once; a
		// fling snaps later, when its scroller finishes.
		if (!detector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) justify();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int n = visibleItems > 0 ? visibleItems : 5;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * n, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) return;
		int h = getItemHeight();
		int center = getHeight() / 2;
		// Rows drawn on each side of the center. With height 240 and h 48: center 120 and half 3,
		// so 7 rows, including partly visible ones at the edges.
		int half = center / h + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) index = (index % count + count) % count;
			else if (index < 0 || index >= count) continue;
			// Every row is shifted by the current offset, so the wheel moves smoothly between
			// items.
			drawItem(canvas, index, center + i * h + offset);
		}
		int color = paint.getColor();
		paint.setColor(Color.LTGRAY);
		// Two gray lines one row apart frame the selected row around the center.
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, paint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, paint);
		// Restores the text color, since subclasses draw with the same paint.
		paint.setColor(color);
	}
}
