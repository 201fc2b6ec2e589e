/*
 * Shows a one-time intro as swipeable full-screen images. A row of dot indicators tracks the
 * current page. The enter button appears only on the last page. Pressing it stores the guide flag
 * with the app's version name, closes this screen and opens sign-in or home depending on whether a
 * user id is stored.
 */
package com.taltador.carcore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.SystemUtils;

/**
 * 引导页：左右滑动浏览引导图，最后一页点按钮后记下本版本已引导，再进入登录或主页。
 */
public class GuideActivity extends AppActivity {
	/**
	 * The order of this array is the page order, and its length sets the page count, the dot count
	 * and which page is last.
	 */
	private static final int[] PAGES = { R.drawable.guide001, R.drawable.guide002, R.drawable.guide003,
			R.drawable.guide004, R.drawable.guide005, R.drawable.guide006 };
	private LinearLayout dots;
	private View btnGuide;

	public static Intent createIntent() {
		return new Intent(App.getCurrentActivity(), GuideActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		abortCheckVersion = true;
		setContentView(R.layout.act_guide);
		dots = (LinearLayout) findViewById(R.id.ll);
		// One dot view per page, added in page order, so child i of the dot row always belongs to
		// page i; select casts each child to ImageView and relies on this.
		for (int i = 0; i < PAGES.length; i++) {
			dots.addView(new ImageView(this));
		}
		btnGuide = findViewById(R.id.btnGuide);
		btnGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goStart();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so a view matches its object only by
				// identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuideActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are removed from the container, so only the few pages the
				// pager keeps alive hold decoded images.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The page-change listener fires only when the page changes, so the first page's dot and
		// button state are set here by hand.
		select(0);
	}

	/** 圆点标出当前页，最后一页才显示进入按钮 */
	private void select(int position) {
		for (int i = 0; i < PAGES.length; i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.guide_dot_select
					: R.drawable.guide_dot_unselect);
		}
		// With six pages only position 5 shows the button; GONE also frees its space on the other
		// pages.
		btnGuide.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	/** 记下本版本已引导；未登录进登录页，已登录进主页 */
	private void goStart() {
		String version = SystemUtils.getAppVersionName(this);
		// The version name is stored with the flag, so the record says which app version has
		// already shown the guide.
		SessionManager.getInstance(getApplicationContext()).setGuide(getApplicationContext(), true, version);
		String currentUserId = SessionManager.getInstance(getApplicationContext()).getUser(getApplicationContext()).getUserId();
		// Finishing before navigating keeps the guide off the back stack, so Back from the next
		// screen does not return here.
		finish();
		if (StringUtil.isEmpty(currentUserId)) {
			Navigator.goToSignInActivity();
		} else {
			Navigator.goToHomeActivity();
		}
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
