/*
 * Plays a slideshow of every image in the "welcome" assets folder. All images are decoded at
 * construction, and each frame draws one at the top-left corner. The 3000 ms total is split evenly
 * across the images, and the slideshow stops on the last one.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WelcomeView extends View {

	private int time = 3000;
	private List<Bitmap> images = new ArrayList<Bitmap>();
	private int index = 0;

	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImages(context);
	}

	private void loadImages(Context context) {
		try {
			// Any failure while listing or decoding is swallowed, so the list keeps whatever
			// images loaded before it.
			String[] list = context.getAssets().list("welcome");
			for (String path : list) {
				InputStream ios = getResources().getAssets().open("welcome/" + path);
				Bitmap bit = BitmapFactory.decodeStream(ios);
				images.add(bit);
				ios.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Once index has passed the last image, the final image is redrawn and no further frame is
		// scheduled.
		if (index == images.size()) {
			canvas.drawBitmap(images.get(index - 1), 0, 0, null);
		} else {
			canvas.drawBitmap(images.get(index), 0, 0, null);
			// 总时长按图片数均分，依次切换
			postInvalidateDelayed(time / images.size());
			// The increment comes after scheduling, so the delayed frame draws the next image.
			index++;
		}
	}
}
