/*
 * Pages adapter views horizontally by scrolling this view itself. Each loaded child is laid out
 * one full width apart, at its position times the width. Only pages within sideBuffer of
 * currentPosition are kept as children, keyed by position in loadedViews. fill trims and tops up
 * that window whenever the position changes, and reload rebuilds it when the adapter or its data
 * changes. Drags scroll freely; on release snapToScreen starts a Scroller animation, which
 * computeScroll steps frame by frame.
 */
package com.talvotra.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.talvotra.R;

/**
 * 横向翻页：每页占满整个宽度，第 n 页放在 n*宽度 处；只保留当前页前后 sideBuffer 页的View
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling speed in pixels per second, matching computeCurrentVelocity(1000). Above it a release
	 * turns one page instead of snapping to the nearest.
	 */
	private static final int SNAP_VELOCITY = 1000;

	public static interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Position-to-child map whose keys are the only record of which pages are loaded. onLayout
	 * places each child by its key.
	 */
	private final SparseArray<View> loadedViews = new SparseArray<View>();
	private Adapter adapter;
	/**
	 * Pages kept on each side of the current one; with 2, at most five children exist at once.
	 */
	private int sideBuffer = 2;
	private int currentPosition;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private float lastMotionX;
	private boolean dragging;

	/**
	 * 当前显示的页
	 */
	protected View currentView;
	/**
	 * 有两个手指按下时为 true
	 */
	protected boolean twoPoints;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload();
		}

		@Override
		public void onInvalidated() {
			reload();
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, int sideBuffer) {
		super(context);
		this.sideBuffer = sideBuffer;
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		sideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, sideBuffer);
		a.recycle();
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// Reset so a new adapter starts on its first page; fill then clamps it to the count.
		currentPosition = 0;
		reload();
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public void setSelection(int position) {
		// Stops any running snap so computeScroll cannot pull the view away from the page jumped
		// to.
		scroller.forceFinished(true);
		currentPosition = position;
		reload();
		scrollTo(position * getWidth(), 0);
	}

	private void reload() {
		// Emptied first, so fill recreates every page from the adapter, including ones whose data
		// changed.
		removeAllViewsInLayout();
		loadedViews.clear();
		fill();
	}

	/**
	 * 丢掉缓冲范围外的页，补齐范围内缺少的页
	 */
	private void fill() {
		int count = adapter == null ? 0 : adapter.getCount();
		// With an empty or null adapter, count - 1 is -1 and the max with 0 gives 0. The add loop
		// then makes no pass and currentView ends up null.
		currentPosition = Math.max(0, Math.min(currentPosition, count - 1));
		// Walks backward because removeAt shifts later entries. At position 5 with buffer 2, keys
		// 2 and 8 are dropped and 3 to 7 stay.
		for (int i = loadedViews.size() - 1; i >= 0; i--) {
			int p = loadedViews.keyAt(i);
			if (Math.abs(p - currentPosition) > sideBuffer) {
				removeViewInLayout(loadedViews.valueAt(i));
				loadedViews.removeAt(i);
			}
		}
		for (int p = Math.max(0, currentPosition - sideBuffer); p <= Math.min(count - 1, currentPosition + sideBuffer); p++) {
			if (loadedViews.get(p) == null) {
				View child = adapter.getView(p, null, this);
				LayoutParams lp = child.getLayoutParams();
				// addViewInLayout avoids a layout request per child; a single requestLayout
				// follows the loop.
				addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
				loadedViews.put(p, child);
			}
		}
		currentView = loadedViews.get(currentPosition);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly this view's size, so each page fills the view.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < loadedViews.size(); i++) {
			// Example: width 480 and key 3 put the page at x 1440 to 1920.
			int x = loadedViews.keyAt(i) * width;
			loadedViews.valueAt(i).layout(x, 0, x + width, bottom - top);
		}
		// Realigns only on a size change with no snap running, so a layout pass does not cut an
		// animation short.
		if (changed && scroller.isFinished()) {
			scrollTo(currentPosition * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 横向移动超过 touchSlop 后由自己处理触摸
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch during a running snap is taken over at once, so the user can catch a moving
			// page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			twoPoints = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel beyond touchSlop starts a drag. lastMotionX is reset so
			// onTouchEvent scrolls from here, not from the down point.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			twoPoints = false;
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			twoPoints = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scroll is clamped to 0 to (count-1)*width. With 4 pages at width 480 the limit is
			// 1440, so a drag stops at the first or last page's edge.
			int max = (adapter.getCount() - 1) * getWidth();
			int x = (int) (getScrollX() + lastMotionX - ev.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			// A cancel counts as zero velocity, so it only snaps to the nearest page.
			float velocity = ev.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getXVelocity() : 0;
			// A positive velocity is a swipe to the right, which shows the previous page.
			if (velocity > SNAP_VELOCITY) {
				snapToScreen(currentPosition - 1);
			} else if (velocity < -SNAP_VELOCITY) {
				snapToScreen(currentPosition + 1);
			} else {
				snapToDestination();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			twoPoints = false;
			dragging = false;
			break;
		}
		return true;
	}

	/**
	 * 滚到离当前位置最近的一页
	 */
	void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Adding half a width rounds to the nearest page. At width 480, scrollX 700 gives
			// (700+240)/480 = 1, and 720 gives 2.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int position) {
		// Clamped to the adapter range, so a fling past either end settles on the end page.
		position = Math.max(0, Math.min(position, adapter.getCount() - 1));
		int dx = position * getWidth() - getScrollX();
		// Duration in ms equals the distance in pixels, so a 480 pixel move lasts 480 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// fill shifts the loaded window only when the page changes; the animation already started
		// keeps its target.
		if (position != currentPosition) {
			currentPosition = position;
			fill();
		}
	}
}
