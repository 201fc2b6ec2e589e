/*
 * Application subclass that sets up shared state when the process starts. onCreate stores the
 * static instance, initializes ServerConfig, configures the Universal Image Loader singleton and
 * creates the image cache directory. It installs the crash handler only when OPEN_DEBUG is set,
 * then registers the image cache for low-memory callbacks. onLowMemory clears two other image
 * caches, in ImageASyncTask and ViewUtils.
 */
package com.taltador.carcore.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.app.CarrotApplication;
import com.talvotra.android.utils.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 酷车宝"全局"程序入口，维护程序的全局Context
 * 
 * 
 */
public class CarCoreApplication extends CarrotApplication {

	private static final String TAG = CarCoreApplication.class.getSimpleName();
	/**
	 * Read once in onCreate, so setting it later does not install the crash handler for the
	 * running process.
	 */
	public static boolean OPEN_DEBUG = false;
	/**
	 * Null until onCreate runs; getInstance returns this field.
	 */
	private static Application instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// This runs before initDir, which asks ServerConfig for the cache directory.
		ServerConfig.init(getApplicationContext());
		initImageLoader(getApplicationContext());
		initDir();

		if (OPEN_DEBUG) {
			SystemCrashHandler crashHandler = SystemCrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}
		
		registerOnLowMemoryListener(getImageCache());

		Logger.i(TAG, "App Start...");
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageASyncTask.clearCache();
		ViewUtils.clearImgCache();
	}
	
	public static Application getInstance() {
        return instance;
    }

	private void initDir() {
		// 图片cache目录
		String appCacheDir = ServerConfig.getRootCacheDir(getApplicationContext());
		File appDirect = new File(appCacheDir);
		// The directory and any missing parents are created on first start; later starts find it
		// already there.
		if (!appDirect.exists()) {
			appDirect.mkdirs();
		}
	}

	@Override
	public Intent getMainApplicationIntent() {
		// Returns null; the shown code never supplies a main intent.
		return null;
	}
	
	/**
	 * 
	 * 初始化ImageLoader
	 * */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you may tune some of them,
		// or you can create default configuration by
		//  ImageLoaderConfiguration.createDefault(this);
		// method.
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
         .threadPriority(Thread.NORM_PRIORITY - 2)
         .denyCacheImageMultipleSizesInMemory()
         .discCacheFileNameGenerator(new Md5FileNameGenerator())
         .tasksProcessingOrder(QueueProcessingType.LIFO)
         .writeDebugLogs() // Remove for release app
         .build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

}
