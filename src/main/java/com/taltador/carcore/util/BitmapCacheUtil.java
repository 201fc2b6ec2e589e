/*
 * Keeps decoded bitmaps in one process-wide in-memory map keyed by path, reached through
 * getInstance, which creates the single instance on its first call. Entries are held through soft
 * references, so the garbage collector may clear a bitmap while its key stays in the map.
 */
package com.taltador.carcore.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/********************************
 * SD卡中的图片缓存处理类 实现对图片的缓存操作
 * 
 *******************************/
public class BitmapCacheUtil {

	private static BitmapCacheUtil instance;
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private BitmapCacheUtil(){
	}

	public static BitmapCacheUtil getInstance() {
		if (instance == null) {
			instance = new BitmapCacheUtil();
		}
		return instance;
	}

	/** 加入缓存图片
	 * @param path 缓存图片的key
	 * @param bmp 缓存的图片
	 */
	public void put(String path, Bitmap bmp) {
		// Empty keys and null bitmaps are ignored, and a repeated key replaces the earlier entry.
		if (!TextUtils.isEmpty(path) && bmp != null) {
			// 软引用，内存不足时图片可被回收
			imageCache.put(path, new SoftReference<Bitmap>(bmp));
		}
	}

	/**
	 * @param path 传入缓存图片的key
	 */
	public SoftReference<Bitmap> get(String path) {
		// A returned reference can be empty, so callers must check its get() for null before use;
		// an empty path or unknown key gives null.
		if (!TextUtils.isEmpty(path) && imageCache.containsKey(path))// 判断此路径下的图片缓存是否为空
			return imageCache.get(path);
		return null;
	}

	/**
	 * @param path 移除此缓存图片
	 */
	public void remove(String path) {
		if (!TextUtils.isEmpty(path)) {
			imageCache.remove(path);
		}
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		imageCache.clear();
	}
}
