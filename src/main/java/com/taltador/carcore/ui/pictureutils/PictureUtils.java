/*
 * Holds the images chosen for a post in one shared static list, used by the album, multi-select,
 * delete and post screens. addPath decodes a file right away at reduced size and appends it.
 */
package com.taltador.carcore.ui.pictureutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时已选的图片，相册、删除界面与发布界面共用。
 */
public class PictureUtils {
	/** 最多可选图片数 */
	public static final int MAX = 6;
	/**
	 * Shared by reference across screens, which change it in place; its size against MAX decides
	 * whether more images can be picked.
	 */
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/** 立即解码（长边缩到1000像素以内）并加入已选图片，之后文件可以删除 */
	public static void addPath(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size and decodes no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// Doubles the sample size until the longer side fits in 1000 pixels. For a 4000x3000
		// image: 4000, then 2000, then 1000, which stops at scale 4 and gives about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / scale > 1000) {
			scale *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// A file that fails to decode is skipped silently.
		if (bitmap != null) bitmaps.add(bitmap);
	}
}
