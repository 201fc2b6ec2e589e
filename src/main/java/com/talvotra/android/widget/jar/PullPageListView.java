/*
 * Adds pull-to-refresh and tap-for-more paging to a list. init builds the header and footer views
 * in code and routes touch listeners through PullTouchListener. That listener measures the
 * downward pull while the first row is at the top and moves HeaderView between hidden, pull-tip
 * and loading states. A long enough release or a footer tap calls the matching listener, and
 * onLoadComplete returns both ends to rest; while the header loads, pull handling pauses.
 */
package com.talvotra.android.widget.jar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullPageListView extends AbsPageListView {
	private static final String TAG = PullPageListView.class.getSimpleName();

	private HeaderView headerView;
	private FooterView footerView;
	private OnRefreshListener headerFreshListener;
	private OnRefreshListener footerFreshListener;

	/**
	 * Labels are read when the header or footer changes state, so a later change shows only at the
	 * next state change.
	 */
	private String textLoading = "加载中...";
	private String textHeaderPullTip = "下拉可以刷新...";
	private String textHeaderTip = "放开可以刷新...";
	private String textFooterMore = "更多...";

	public String getTextLoading() {
		return textLoading;
	}

	@Override
	public void setTextLoading(String textLoading) {
		this.textLoading = textLoading;
	}

	public String getTextHeaderPullTip() {
		return textHeaderPullTip;
	}

	@Override
	public void setTextHeaderPullTip(String textHeaderPullTip) {
		this.textHeaderPullTip = textHeaderPullTip;
	}

	public String getTextHeaderTip() {
		return textHeaderTip;
	}

	@Override
	public void setTextHeaderTip(String textHeaderTip) {
		this.textHeaderTip = textHeaderTip;
	}

	public String getTextFooterMore() {
		return textFooterMore;
	}

	@Override
	public void setTextFooterMore(String textFooterMore) {
		this.textFooterMore = textFooterMore;
	}

	
	public PullPageListView(Context context) {
		super(context);
		init(context);
	}

	public PullPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		//添加一个OnTouchListener以改变默认处理，即添加Pull Refresh功能
		this.setOnTouchListener(null);

		LayoutInflater Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//添加原有的head,及自定义的Header.
		headerView = new HeaderView(context, Inflater);
		// The header is then put into its loading state; no listener is set yet, so nothing is
		// requested, and pulls are ignored until onLoadComplete hides it.
		addHeaderView(headerView.getView());
		//初始化headerView 进度条，不用显示点击。
		headerView.showLoading();
		//添加原有的Footer，及自定义的footer。
		footerView = new FooterView(context, Inflater);
		addFooterView(footerView.getView());

	}

	public void showHeaderLoading() {
		headerView.showLoadingNoExec();
	}

	/**
	 * Each call wraps the given listener in a fresh PullTouchListener, so pull handling always
	 * runs first and each new wrapper starts with cleared pull state.
	 */
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(new PullTouchListener(l));
	}

	/**
	 * Shows the loading header without calling the new listener; the header stays that way until
	 * onLoadComplete.
	 */
	public void setHeaderRefreshListener(OnRefreshListener headerFreshListener) {
		this.headerFreshListener = headerFreshListener;
		headerView.showLoadingNoExec();
	}

	public void setFooterRefreshListener(OnRefreshListener footerFreshListener) {
		this.footerFreshListener = footerFreshListener;
	}

	/**
	 * If the header was loading, selects position 1, the first row after the header at position 0.
	 * footerHide hides the footer right after showMore made it visible.
	 */
	public void onLoadComplete(boolean footerHide) {
		boolean select = headerView.isLoading;
		headerView.hideView();
		footerView.showMore();
		//刷新完成 调到第一条。
		if (select) {
			setSelection(1);
		}
		if (footerHide) {
			footerView.hideView();
		}
	}

	
	/** 下方刷新控件实现实例 */
	private class FooterView {
		private RelativeLayout footerView;
		private ProgressBar footerProgress;
		private TextView footerText;
		/**
		 * Set by showLoading and cleared by hideView and showMore; the click handler checks it, so
		 * taps during a load call the footer listener only once.
		 */
		boolean isloading = false;

		private FooterView(Context context, LayoutInflater Inflater) {
			footerView = new RelativeLayout(context);
			footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			footerView.setPadding(30, 0, 0, 0);
			footerView.setGravity(Gravity.CENTER);
			footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			RelativeLayout.LayoutParams progress = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			progress.addRule(RelativeLayout.CENTER_VERTICAL);
			footerProgress.setLayoutParams(progress);
			footerProgress.setIndeterminate(true);
			footerProgress.setVisibility(View.GONE);
			// create the footerText view of the footer
			footerText = new TextView(context, null, android.R.attr.textAppearanceMedium);
			LinearLayout.LayoutParams text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			footerText.setLayoutParams(text);
			footerText.setGravity(Gravity.CENTER);
			footerText.setPadding(0, 10, 0, 15);
			footerText.setLayoutParams(text);
			// The footer starts empty until onLoadComplete calls showMore.
			footerText.setVisibility(View.GONE);
			footerText.setText(textFooterMore);

			footerView.addView(footerProgress);
			footerView.addView(footerText);

			footerView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isloading) {
						showLoading();
						if (footerFreshListener != null) {
							footerFreshListener.onRefresh();
						}
					}
				}
			});

		}

		private View getView() {
			return footerView;
		}

		// hide footerText and footerProgress => is not refreshing.
		private void hideView() {
			isloading = false;
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.GONE);
		}

		// show footerText with the "more" text, hide footerProgress.
		private void showMore() {
			isloading = false;
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(textFooterMore);
		}

		// show footerProgress and footerText with the loading text.
		private void showLoading() {
			isloading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(textLoading);

		}
	}

	/** 上方刷新控件实现实例 */
	private class HeaderView {

		/**
		 * True from showLoadingNoExec until hideView; PullTouchListener returns early while it is
		 * set, and onLoadComplete reads it to decide whether to reselect.
		 */
		private boolean isLoading = false;
		/**
		 * True while the pull tip shows; prepareHeader enters showPull once per pull by checking
		 * it, and ACTION_CANCEL hides the header only in this state.
		 */
		private boolean isShowPull = false;
		private RelativeLayout headerView;
		private ProgressBar headerProgress;
		private ImageView headerImage;
		private TextView headerText;
		private RotateAnimation animation;
		private RotateAnimation reverseAnimation;

		private HeaderView(Context context, LayoutInflater Inflater) {
			headerView = new RelativeLayout(context);
			headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			headerView.setPadding(30, 0, 0, 0);
			headerView.setGravity(Gravity.CENTER);
			//create the progress bar view...
			headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			RelativeLayout.LayoutParams progress = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			progress.addRule(RelativeLayout.CENTER_VERTICAL);
			headerProgress.setLayoutParams(progress);
			headerProgress.setVisibility(View.GONE);
			headerProgress.setIndeterminate(true);
			// create the image view. - Drawable
			headerImage = new ImageView(context);
			RelativeLayout.LayoutParams image = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			image.setMargins(20, 10, 0, 15);
			image.addRule(RelativeLayout.CENTER_VERTICAL);
			headerImage.setImageDrawable(JarHelp.getFreshArrow(context));

			headerImage.setVisibility(View.GONE);
			headerImage.setLayoutParams(image);

			headerText = new TextView(context, null, android.R.attr.textAppearanceMedium);
			LinearLayout.LayoutParams text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			headerText.setLayoutParams(text);
			headerText.setText(textHeaderPullTip);
			headerText.setVisibility(View.GONE);
			headerText.setPadding(0, 10, 0, 15);
			headerText.setGravity(Gravity.CENTER);

			headerView.addView(headerProgress);
			headerView.addView(headerImage);
			headerView.addView(headerText);

			// Turns the arrow to -180 degrees past the refresh distance and back below it;
			// fillAfter in initRotateAnimation keeps each end angle.
			animation = initRotateAnimation(0, -180);
			reverseAnimation = initRotateAnimation(-180, 0);

		}

		/**
		 * Clears any running rotation first so the new one starts from its own starting angle.
		 */
		private void execAnimation(RotateAnimation animation) {
			headerImage.clearAnimation();
			headerImage.startAnimation(animation);
		}

		private View getView() {
			return headerView;
		}

		// hide headerText, headerImage and headerProgress => is not refreshing.
		private void hideView() {
			isLoading = false;
			isShowPull = false;
			headerImage.setVisibility(View.GONE);
			headerText.setVisibility(View.GONE);
			headerProgress.setVisibility(View.GONE);
		}

		// show the loading state and notify the header listener.
		private void showLoading() {
			// The only header path that calls the header listener, reached by a long enough
			// release in PullTouchListener.
			showLoadingNoExec();
			if (headerFreshListener != null) {
				headerFreshListener.onRefresh();// 调用刷新控件
			}
		}

		// hide headerImage, show headerText and headerProgress.
		private void showLoadingNoExec() {
			isLoading = true;
			isShowPull = false;
			// Clearing the animation and resetting the drawable drop any rotation kept by
			// fillAfter, so the next pull starts with the arrow unturned.
			headerImage.clearAnimation();
			headerImage.setImageDrawable(JarHelp.getFreshArrow(getContext()));
			headerImage.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText(textLoading);
		}

		// show headerImage, hide the progressBar and set text to the
		// release-to-refresh tip.
		private void showPull() {
			isLoading = false;
			isShowPull = true;
			headerImage.setVisibility(View.VISIBLE);
			headerText.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerText.setText(textHeaderTip);
		}

		private RotateAnimation initRotateAnimation(float fromDegrees, float Degrees) {
			RotateAnimation ani = new RotateAnimation(fromDegrees, Degrees, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ani.setInterpolator(new LinearInterpolator());
			ani.setDuration(250);
			ani.setFillAfter(true);
			return ani;
		}

	}

	private class PullTouchListener implements OnTouchListener {
		//判断是否是一个手势操作。
		boolean reTouch = false;
		View.OnTouchListener subListener;
		/**
		 * Whether the arrow is turned, so each rotation starts once instead of on every move.
		 */
		boolean ami = false;
		//手指坐标信息。
		int touchY = 0;
		/**
		 * Distances in pixels of event y from touchY: beyond showY the pull tip shows, and a
		 * release at reY or more refreshes.
		 */
		int reY = 25;
		int showY = 20;

		public PullTouchListener(View.OnTouchListener subListener) {
			this.subListener = subListener;
		}

		public boolean onTouch(View v, MotionEvent event) {
			// While the header loads, the event is neither tracked nor passed on; false leaves it
			// to the list's own handling.
			if (headerView.isLoading) {
				return false;
			}

			boolean result = false;

			int y = (int) event.getY();
			final int position = PullPageListView.this.getFirstVisiblePosition();

			switch (event.getAction()) {
			//按下 则初始化。
			case MotionEvent.ACTION_DOWN: {
				initdata();
				break;
			}
			// At the top, a release under reY hides the header and reY or more starts loading:
			// touchY 100 released at 140 gives 40 and refreshes, while a release at 115 gives 15
			// and hides.
			case MotionEvent.ACTION_UP: {

				//弹起事件
				if (position == 0 && reTouch) {
					//收手后隐藏或刷新View
					if (y - touchY < reY)
						headerView.hideView();
					else
						headerView.showLoading();
				}
				// Pull state is cleared after every release, whether the pull counted or not.
				initdata();

				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (headerView.isShowPull)
					headerView.hideView();
				initdata();
				break;
			}
			//本质就是按下移动。存在滑动的状况。
			case MotionEvent.ACTION_MOVE: {
				if (position == 0) {
					// touchY is taken from the first move seen while the first row is visible, not
					// from the down event, so a pull begun lower is measured from where the top
					// was reached.
					if (!reTouch) {
						reTouch = true;
						touchY = y;
						break;
					} else {
						// l grows as the finger moves down past touchY; moves that stay at showY
						// or less change nothing.
						final int l = y - touchY;
						//判断是否要做手油效果。
						if (l > showY) {
							prepareHeader(l);
						}
					}
				}
			}
			}
			// Returns the inner listener's result; with none, false lets the list scroll normally.
			if (subListener != null) {
				result = subListener.onTouch(v, event);
			}
			return result;
		}

		void initdata() {
			touchY = 0;
			reTouch = false;
			ami = false;
		}

		// 准备刷新动画
		private void prepareHeader(int l) {
			//切换成显示标签
			if (!headerView.isShowPull) {
				Log.i(TAG, "isShowPull");
				headerView.showPull();
			}
			//修改动画状态。
			if (l > reY) {
				// Past reY the arrow turns once, and dropping back to reY or less turns it back,
				// e.g. l of 22, 30, then 24 shows the tip, rotates, then rotates back.
				if (!ami) {
					headerView.execAnimation(headerView.animation);
					ami = true;
				}
			} else {
				if (ami) {
					headerView.execAnimation(headerView.reverseAnimation);
					ami = false;
				}
			}
		}
	}
}
