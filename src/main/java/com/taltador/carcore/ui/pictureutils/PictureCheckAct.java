/*
 * Shows a swipeable gallery of the pictures passed in the launching intent, with a row of dots
 * marking the current page. onCreate looks up the pager and the dot container first. getData then
 * reads the start index and picture list from the extras, builds one dot per picture, and attaches
 * the adapter and the page listener. The adapter inflates one page per picture and loads its image
 * asynchronously while toggling a progress bar; tapping the image closes the screen. The page
 * listener repaints the shared circle array whenever a new page is selected.
 */
package com.taltador.carcore.ui.pictureutils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taltador.carcore.R;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.PicturesInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint({ "HandlerLeak" })
public class PictureCheckAct extends AppActivity {

	// Extra key for the index of the picture shown first; it also decides which dot starts white.
	public static final String CURRENTITEM = "currentItem";
	// Extra key for the serializable ArrayList of PicturesInfo that backs the pager.
	public static final String PICTURES = "pictures";
	private ViewGroup group;
	private ArrayList<PicturesInfo> info;

	// Holds one dot view per picture, indexed like the pager pages; it is filled in getData and
	// repainted by GuidePageChangeListener.
	private ImageView[] circle = null;
	private ImageView imageView = null;
	private ViewPager mPager = null;
	private AtomicInteger what = new AtomicInteger(0);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picture_check);
		// initViewPager must run before getData, because getData adds dots to group and configures
		// mPager.
		initViewPager();
		getData();
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		this.finish();

	}

	@SuppressWarnings("unchecked")
	private void getData() {
		// Bundle.getInt returns 0 when the key is absent, so the gallery then opens on the first
		// picture.
		int currentItem = getIntent().getExtras().getInt(
				PictureCheckAct.CURRENTITEM);
		info = (ArrayList) getIntent().getExtras().getSerializable(
				PictureCheckAct.PICTURES);
		// The dot array is sized to the list, so dot i matches page i.
		circle = new ImageView[info.size()];

		for (int i = 0; i < info.size(); i++) {
			imageView = new ImageView(PictureCheckAct.this);
			// Each dot is 15 by 15 raw pixels with 5 pixels of padding on every side.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageView.setPadding(5, 5, 5, 5);
			circle[i] = imageView;
			// Only the dot at currentItem starts white. For example, with 4 pictures and
			// currentItem 2, dot 2 is white and dots 0, 1 and 3 are gray.
			if (i == currentItem) {
				circle[i].setBackgroundResource(R.drawable.ico_circle_white);
			} else {
				circle[i].setBackgroundResource(R.drawable.ico_circle_gray);
			}
			group.addView(circle[i]);
		}
		// The adapter gets the same list, so the page count equals the dot count.
		mPager.setAdapter(new AdvAdapter(info));
		// The start page is set before the listener is attached, so the initial dot colors come
		// from the loop above.
		mPager.setCurrentItem(currentItem);
		mPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
	}

	// Creates one inflated image page per PicturesInfo and removes it again when the pager drops
	// it.
	private final class AdvAdapter extends PagerAdapter {
		private ArrayList<PicturesInfo> info;
		private LayoutInflater inflater;

		public AdvAdapter(ArrayList<PicturesInfo> info) {
			this.info = info;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the inflated layouts returned by instantiateItem, so the object can be
			// removed directly as a View.
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return info.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// attachToRoot is false because the layout is added to the container by hand below.
			View imageLayout = inflater.inflate(R.layout.page_image_item, view,
					false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar loadBar = (ProgressBar) imageLayout
					.findViewById(R.id.loadimagebar);

			// Loads the picture's logo URL into the page image, with a default drawable. The
			// listener only drives the progress bar: it shows it on start and hides it on failure,
			// completion or cancel.
			ImageASyncTask.loadAndListen(info.get(position).getLogoUrl(),
					imageView, R.drawable.ico_activitylist_default,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loadBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							switch (failReason.getType()) {
							default:
								break;
							}
							loadBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							loadBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							loadBar.setVisibility(View.GONE);
						}
					});
			// Tapping a picture acts like pressing back and closes the gallery.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					backKeyCallBack();
				}
			});

			// The returned layout is the key object that isViewFromObject compares against.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Equality holds only for the page view itself, which instantiateItem returns as its
			// key.
			return view.equals(object);
		}
	}

	// Keeps the dot row in sync with the selected page; the scroll callbacks are ignored.
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
			// After the loop, only circle[position] is white and all other dots are gray. For
			// example, selecting page 1 of 3 leaves dots 0 and 2 gray.
			for (int i = 0; i < circle.length; i++) {
				circle[position].setBackgroundResource(R.drawable.ico_circle_white);
				if (position != i) {
					circle[i].setBackgroundResource(R.drawable.ico_circle_gray);
				}
			}
		}
	}

}
