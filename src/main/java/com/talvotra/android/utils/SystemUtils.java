/*
 * Small lookups of app and device state: the app's version name and the external cache directory.
 */
package com.talvotra.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class SystemUtils {

	/**
	 * 当前应用的版本名，取不到时为空串
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 外部存储的缓存目录，存储卡未挂载时为 null
	 */
	public static File getExternalCacheDir(Context context) {
		// The mount state is checked first so an unmounted card yields null; getExternalCacheDir
		// can itself still return null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return context.getExternalCacheDir();
		}
		return null;
	}
}
