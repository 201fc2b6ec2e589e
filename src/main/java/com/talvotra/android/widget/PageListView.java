/*
 * ListView with a tap-to-load-more footer. A tap on the footer switches it to a progress display
 * and calls the registered listener. The caller ends the cycle with onLoadMoreComplete, which
 * restores the tap label. mRefreshState is shared by the click handler and these methods, and it
 * blocks repeated taps while a load runs. The footer can also be detached and reattached.
 */
package com.talvotra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.R;

/**
 * ListView
 */
public class PageListView extends ListView {

	private static final String TAG = "PageListView";

	private LayoutInflater mInflater;

	private static final int REFRESHING = 2;
	private static final int TAP_TO_REFRESH = 1;

	private RelativeLayout mRefreshMoreView;
	private TextView mRefreshMoreViewText;
	private ProgressBar mRefreshMoreViewProgress;

	/**
	 * Either TAP_TO_REFRESH or REFRESHING, and starts as TAP_TO_REFRESH.
	 */
	private int mRefreshState;
	private OnRefreshListener mOnLoadMoreListener;

	public PageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRefreshState = TAP_TO_REFRESH;

		// Inflating against this list with attachToRoot false gives the footer the list's layout
		// params without attaching it, because addFooterView below does the attaching.
		mRefreshMoreView = (RelativeLayout) mInflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		mRefreshMoreViewText = (TextView) mRefreshMoreView.findViewById(R.id.pull_to_refresh_more_text);
		mRefreshMoreViewProgress = (ProgressBar) mRefreshMoreView.findViewById(R.id.pull_to_refresh_more_progress);

		mRefreshMoreView.setOnClickListener(new OnClickLoadMoreListener());
		addFooterView(mRefreshMoreView);

	}

	/**
	 * 隐藏ListView 更多View
	 */
	public void hideFotterMoreView() {
		// The visibility check pairs with showFooterMoreView, so the footer is removed once and
		// only re-added after it has been hidden.
		if (mRefreshMoreView != null && mRefreshMoreView.getVisibility() == VISIBLE) {
			mRefreshMoreView.setVisibility(GONE);
			removeFooterView(mRefreshMoreView);
		}
	}

	/**
	 * 显示ListView 更多View
	 */
	public void showFooterMoreView() {
		if (mRefreshMoreView != null && mRefreshMoreView.getVisibility() == GONE) {
			mRefreshMoreView.setVisibility(VISIBLE);
			addFooterView(mRefreshMoreView);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setOnLoadMoreListener(OnRefreshListener onRefreshListener) {
		mOnLoadMoreListener = onRefreshListener;
	}

	/**
	 * Does nothing when already idle, so repeated completion calls leave the label and progress
	 * bar untouched.
	 */
	private void resetFooter() {
		if (mRefreshState != TAP_TO_REFRESH) {
			mRefreshState = TAP_TO_REFRESH;

			mRefreshMoreViewText.setText(R.string.pull_to_refresh_tap_more_label);
			mRefreshMoreViewProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Public, so callers can enter the loading state themselves, and taps are then ignored until
	 * onLoadMoreComplete.
	 */
	public void prepareForRefreshMore() {
		mRefreshMoreViewProgress.setVisibility(View.VISIBLE);
		mRefreshMoreViewText.setText(R.string.pull_to_refresh_refreshing_label);

		mRefreshState = REFRESHING;
	}

	public void onLoadMore() {
		Log.d(TAG, "onLoadMore");
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onRefresh();
		}
	}

	public void onLoadMoreComplete() {
		Log.d(TAG, "onLoadMoreComplete");
		resetFooter();
	}

	/** 点击加载更多 */
	private class OnClickLoadMoreListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Ignores taps while a load is in progress, so the listener is not called a second
			// time.
			if (mRefreshState != REFRESHING) {

				prepareForRefreshMore();

				onLoadMore();
			}
		}
	}
}
