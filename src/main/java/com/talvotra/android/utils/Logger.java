/*
 * Wraps android.util.Log and drops verbose, debug, info and warning messages unless DEBUG_ENABLED
 * is true; error messages are always written.
 */
package com.talvotra.android.utils;

import android.util.Log;

/**
 * 日志：DEBUG_ENABLED 为 false 时只输出错误
 */
public class Logger {

	/**
	 * Read on every call, so setting it at runtime takes effect at once.
	 */
	public static boolean DEBUG_ENABLED = false;

	public static void v(String tag, String msg) {
		if (DEBUG_ENABLED) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG_ENABLED) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG_ENABLED) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG_ENABLED) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
