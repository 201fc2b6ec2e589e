/*
 * Wraps Universal Image Loader to show a remote image in an ImageView. Both load methods rebuild
 * the shared static options each call, using res as the image shown while loading, for an empty
 * uri and on failure. The options also set RGB_565, no scaling, a one-second fade-in, and memory
 * and disk caching. clearCache empties both caches.
 */
package com.taltador.carcore.ui.pictureutils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageASyncTask {

    /**
     * Overwritten by every load call; it keeps no state across calls beyond the last options
     * built.
     */
    private static DisplayImageOptions options;

    public static void load(String uri, ImageView view, int res) {

        // RGB_565 uses 2 bytes per pixel and has no alpha, halving memory against ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(res)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(res)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(res)// 设置图片加载或解码过程中发生错误显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).displayer(new FadeInBitmapDisplayer(1000)).cacheInMemory(true)// 图片缓存
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
    public static void loadAndListen(String uri, ImageView view, int res,SimpleImageLoadingListener simplelistenr) {

    	options = new DisplayImageOptions.Builder()
    	.showImageOnLoading(res)// 设置图片下载期间显示的图片
    	.showImageForEmptyUri(res)// 设置图片Uri为空或是错误的时候显示的图片
    	.showImageOnFail(res)// 设置图片加载或解码过程中发生错误显示的图片
    	.bitmapConfig(Bitmap.Config.RGB_565)
    	.cacheInMemory(true)// 图片缓存
    	.cacheOnDisc(true)
    	.imageScaleType(ImageScaleType.NONE)
    	.displayer(new FadeInBitmapDisplayer(1000))
    	.build();
    	// For an empty uri nothing is displayed and the listener is never called, whereas load
    	// would show res.
    	if (!TextUtils.isEmpty(uri)) {
			ImageLoader.getInstance().displayImage(uri, view, options, simplelistenr);
		}
    }

    /**
     * Clears the disk cache and then the memory cache.
     */
    public static void clearCache() {
        System.out.println("===========clearCache=============");
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
    }


}
