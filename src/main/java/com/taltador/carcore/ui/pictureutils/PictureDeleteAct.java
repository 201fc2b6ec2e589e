/*
 * Lets the user page through the shared selected images full screen and remove some. It works on a
 * private copy of PictureUtils.bitmaps taken when the activity is created. The confirm button
 * replaces the shared list with that copy. Exit and Back discard the edits.
 */
package com.taltador.carcore.ui.pictureutils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏浏览已选图片（从extra "ID"那张开始），可删除；确定后才改动已选图片，取消则不变。
 */
public class PictureDeleteAct extends AppActivity {
	/**
	 * The copy is taken when the activity object is constructed, so deletions here do not touch
	 * the shared list until confirm.
	 */
	private final List<Bitmap> list = new ArrayList<Bitmap>(PictureUtils.bitmaps);
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picture);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and rebuild every page after a change;
				// without it a deleted image would stay on screen.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PictureDeleteAct.this);
				iv.setImageBitmap(list.get(position));
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Starts on the image index passed under "ID", defaulting to the first one.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removing from an empty list would throw, so the button does nothing when no
				// images remain.
				if (list.isEmpty()) return;
				// Removes the image at the current page. For example, with three images on page 2,
				// the list shrinks to two and the pager moves back to page 1.
				list.remove(pager.getCurrentItem());
				pager.getAdapter().notifyDataSetChanged();
			}
		});
		findViewById(R.id.photo_bt_enter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clear and then addAll keep the same shared list object, so code holding a
				// reference to it sees the change.
				PictureUtils.bitmaps.clear();
				PictureUtils.bitmaps.addAll(list);
				finish();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
