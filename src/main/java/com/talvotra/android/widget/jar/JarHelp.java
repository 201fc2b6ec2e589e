/*
 * Loads the pull-to-refresh arrow from a classpath resource on first use and caches it in a static
 * field, so later calls return the same Drawable whichever Context they pass.
 */
package com.talvotra.android.widget.jar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class JarHelp {
    
	private static Drawable FRESH_ARROW;

	public static Drawable getFreshArrow(Context context) {
		final Drawable drawable;
		if (FRESH_ARROW != null) {
			drawable = FRESH_ARROW;
		} else {
			// The stream is closed in finally even if decoding throws, and close failures are
			// ignored.
			InputStream is = JarHelp.class.getResourceAsStream("/res/drawable-mdpi/ic_pulltorefresh_arrow.png");
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
			}
			FRESH_ARROW = new BitmapDrawable(context.getResources(), bitmap);
			drawable = FRESH_ARROW;
		}
		return drawable;
	}
}
