/*
 * Application base class that lazily creates one bitmap LRU cache and relays onLowMemory to
 * listeners held by weak reference, so registering a listener does not keep it alive.
 * getImageCache does not register the cache as a listener itself.
 */
package com.talvotra.android.app;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：持有图片缓存，内存不足时通知已注册的监听者
 */
public abstract class CarrotApplication extends Application {

	public static interface OnLowMemoryListener {
		void onLowMemoryReceived();
	}

	/**
	 * 内存中的图片缓存，内存不足时清空
	 */
	public static class ImageCache extends LruCache<String, Bitmap> implements OnLowMemoryListener {

		public ImageCache(int maxSize) {
			super(maxSize);
		}

		@Override
		public void onLowMemoryReceived() {
			evictAll();
		}
	}

	private final List<WeakReference<OnLowMemoryListener>> lowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();
	private ImageCache imageCache;

	public abstract Intent getMainApplicationIntent();

	public ImageCache getImageCache() {
		if (imageCache == null) {
			// LruCache's default sizeOf counts each entry as 1, so this holds up to 32 bitmaps
			// before it evicts the least recently used one.
			imageCache = new ImageCache(32);
		}
		return imageCache;
	}

	/**
	 * 只保留弱引用，监听者被回收后自动失效
	 */
	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		lowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(listener));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		for (WeakReference<OnLowMemoryListener> ref : lowMemoryListeners) {
			OnLowMemoryListener listener = ref.get();
			// Cleared references stay in the list and are skipped here.
			if (listener != null) {
				listener.onLowMemoryReceived();
			}
		}
	}
}
