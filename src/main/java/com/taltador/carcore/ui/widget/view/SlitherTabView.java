/*
 * Connects a tab header in the host Activity to a ViewPager of caller-supplied pages. The header
 * has three tabs, and the third is hidden unless three titles are given. A cursor image sized to
 * the screen width divided by the page count slides under the selected tab. The constructor finds
 * views by fixed ids, builds the cursor, installs the adapter and page listener, then sets titles
 * and click handlers. Page changes reach MyOnPageChangeListener.onPageSelected, which animates the
 * cursor, records currIndex, recolours the tabs and forwards to the caller's listener.
 */
package com.taltador.carcore.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.taltador.carcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ViewPager+ImageView+TextView实现滑动Tab
 * 
 * 
 */
public class SlitherTabView {
	private ViewPager mPager;
	private ImageView cursor;
	private TextView txt1, txt2, txt3;
	private LinearLayout l1,l2,l3;
	private List<View> listViews;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	private Activity mContext;
	private OnPageChangeListener mOnPageListener;

	/**
	 * 
	 * @param mContext
	 * @param arrViews
	 *            滑动多个视图
	 * @param title
	 *            设置多个标题
	 * @param l
	 *            监听OnPageChangeListener
	 */
	public SlitherTabView(Context mContext, ArrayList<View> arrViews,
			String[] title, OnPageChangeListener l) {
		// The context must be an Activity, because all views are looked up in its content and the
		// cast fails for any other context.
		this.mContext = (Activity) mContext;
		this.listViews = arrViews;
		this.mOnPageListener = l;
		// listViews must be set before this call, since the cursor width and the adapter both
		// depend on it.
		initView();
		initTextView(title);
	}

	/**
	 * 设置文字大小
	 * 
	 * @param size
	 */
	public void setTabTextSize(int size) {
		txt1.setTextSize(size);
		txt2.setTextSize(size);
		txt3.setTextSize(size);
	}

	/**
	 * 设置Tab间距
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTabMargin(int left, int top, int right, int bottom) {
		((LayoutParams) l1.getLayoutParams()).setMargins(left, top, right, bottom);
		((LayoutParams) l2.getLayoutParams()).setMargins(left, top, right, bottom);
		((LayoutParams) l3.getLayoutParams()).setMargins(left, top, right, bottom);
	}

	private void initView() {
		InitImageView();
		InitViewPager();
	}

	private void initTextView(String[] title) {
		l1 = (LinearLayout) mContext.findViewById(R.id.tab1);
		l2 = (LinearLayout) mContext.findViewById(R.id.tab2);
		l3 = (LinearLayout) mContext.findViewById(R.id.tab3);
		txt1 = (TextView) mContext.findViewById(R.id.txtWidgetSlitherTitle1);
		txt2 = (TextView) mContext.findViewById(R.id.txtWidgetSlitherTitle2);
		txt3 = (TextView) mContext.findViewById(R.id.txtWidgetSlitherTitle3);
		// A non-null title array needs at least two entries. Any length other than 3 hides the
		// third tab.
		if (title != null) {
			int size = title.length;
			txt1.setText(title[0]);
			txt2.setText(title[1]);
			if (size == 3) {
				txt3.setText(title[2]);
			} else {
				l3.setVisibility(View.GONE);
				txt3.setVisibility(View.GONE);
			}
			 // The first tab starts highlighted to match the pager starting at item 0.
			 txt1.setTextColor(mContext.getResources().getColor(R.color.common_title_blue));
			 txt1.setOnClickListener(listener);
			 txt2.setOnClickListener(listener);
			 txt3.setOnClickListener(listener);
		}
	}

	private void InitViewPager() {
		mPager = (ViewPager) mContext.findViewById(R.id.vPager);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int pageSize = listViews.size();
		cursor = (ImageView) mContext.findViewById(R.id.wstvCursor);
		// 游标宽度为屏幕宽度按页数均分
		Bitmap bitmap = Bitmap.createBitmap(screenW / pageSize, 6,
				Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(mContext.getResources().getColor(R.color.tab_files_blue));
		cursor.setImageBitmap(bitmap);
		bmpW = screenW / pageSize;
		// bmpW equals the segment width, so offset works out to 0 and the cursor starts at the
		// left edge.
		offset = (screenW / pageSize - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each title id maps to a page index. A tap moves the pager and also notifies the
			// caller's listener directly.
			switch (v.getId()) {
			case R.id.txtWidgetSlitherTitle1:
				mPager.setCurrentItem(0);
				mOnPageListener.onPageSelected(0);
				break;
			case R.id.txtWidgetSlitherTitle2:
				mPager.setCurrentItem(1);
				mOnPageListener.onPageSelected(1);
				break;
			case R.id.txtWidgetSlitherTitle3:
				mPager.setCurrentItem(2);
				mOnPageListener.onPageSelected(2);
				break; 
			}
		}
	};

	public int getCurrIndex() {
		return currIndex;
	}

	/**
	 * Uses the View-based PagerAdapter callbacks. Each page view serves as both the page and its
	 * key, which is why isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));

		}

		public void finishUpdate(View arg0) {
		}

		public int getCount() {
			return mListViews.size();
		}

		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * These are the cursor's x positions under the second and third tabs. They are computed
		 * when the listener is created, after InitImageView has set offset and bmpW. With 1080 px
		 * and 3 pages, one is 360 and two is 720.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				// The animation's start depends on the previous tab. Going from tab 2 to tab 0
				// moves the cursor from 720 back to 0.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// currIndex is updated before recolouring so the colours follow the new page.
			currIndex = arg0;
			// TranslateAnimation does not move the view itself, so fill-after is what keeps the
			// cursor drawn at its end position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			mOnPageListener.onPageSelected(arg0);
			changeTxtColor(currIndex);
			changeTxtBgColor(currIndex);
		}

		/**
		 * Only the selected tab gets the select background; the others are reset to normal.
		 */
		private void changeTxtBgColor(int index) {
			int colorNormal=mContext.getResources().getColor(R.color.tab_bg_normal_gray);
			int colorSelect=mContext.getResources().getColor(R.color.tab_bg_select_gray);
			l1.setBackgroundColor(index == 0 ? colorSelect : colorNormal);
			l2.setBackgroundColor(1 == index?colorSelect:colorNormal);
			l3.setBackgroundColor(2 == index?colorSelect:colorNormal);
		}

		private void changeTxtColor(int index) {
			switch (index) {
			case 0:
				txt1.setTextColor(mContext.getResources().getColor(R.color.tab_files_blue));
				txt2.setTextColor(mContext.getResources().getColor(R.color.tab_files_gray));
				txt3.setTextColor(mContext.getResources().getColor(R.color.tab_files_gray));
				break;
			case 1:
				txt2.setTextColor(mContext.getResources().getColor(R.color.tab_files_blue));
				txt1.setTextColor(mContext.getResources().getColor(R.color.tab_files_gray));
				txt3.setTextColor(mContext.getResources().getColor(R.color.tab_files_gray));
				break;
			case 2:
				txt1.setTextColor(mContext.getResources().getColor(R.color.tab_files_gray));
				txt2.setTextColor(mContext.getResources().getColor(R.color.tab_files_gray));
				txt3.setTextColor(mContext.getResources().getColor(R.color.tab_files_blue));
				break;
			}
		}

		/**
		 * Scroll callbacks are passed to the caller's listener unchanged.
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			mOnPageListener.onPageScrolled(arg0, arg1, arg2);
		}

		public void onPageScrollStateChanged(int arg0) {
			mOnPageListener.onPageScrollStateChanged(arg0);
		}

	}
}
