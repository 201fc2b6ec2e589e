/*
 * Keeps one static reference to the foreground Activity and a list of registered Activities, and
 * sends navigation, layout inflation, toasts and dialogs through that foreground Activity.
 * initAppContext must run before startActivity, startActivityForResult, getLayoutInflater, toast
 * or buildDialog, because each of them reads currentActivity. initChildActivity and
 * finishAllActivity share the activities list: the first adds to it and the second finishes and
 * empties it.
 */
package com.taltador.carcore.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 全局入口：记录当前在前台的Activity和所有打开过的Activity，并通过当前Activity跳转、提示和弹框。
 */
public final class App {

	/**
	 * Replaced on each initAppContext call and not cleared by finishAllActivity.
	 */
	private static Activity currentActivity;
	private static final List<Activity> activities = new ArrayList<Activity>();
	/** 程序是否在后台 */
	private static boolean background = false;

	private App() {
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/** 记录当前在前台的顶层Activity */
	public static void initAppContext(Activity activity) {
		currentActivity = activity;
	}

	/** 登记每个Activity（含内嵌的），供finishAllActivity关闭；已结束的顺便移除 */
	public static void initChildActivity(Activity activity) {
		// Removing through the Iterator avoids ConcurrentModificationException and drops
		// Activities that are already finishing before the new one is added.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) it.remove();
		}
		activities.add(activity);
	}

	/** 关闭所有Activity；当前Activity仍可用来启动下一个界面 */
	public static void finishAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public static void startActivity(Intent intent) {
		currentActivity.startActivity(intent);
	}

	/** 结果回到当前Activity的onActivityResult */
	public static void startActivityForResult(Intent intent, int requestCode) {
		currentActivity.startActivityForResult(intent, requestCode);
	}

	public static LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(currentActivity);
	}

	public static void toast(String message) {
		toast(message, Toast.LENGTH_SHORT);
	}

	/** 可在任意线程调用，提示在主线程显示 */
	public static void toast(final String message, final int duration) {
		// Held in a local so the toast uses the Activity that was current at call time, even if
		// initAppContext changes it before the Runnable runs.
		final Activity activity = currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, duration).show();
			}
		});
	}

	public static AlertDialog.Builder buildDialog() {
		return new AlertDialog.Builder(currentActivity);
	}

	public static void runInBackground() {
		background = true;
	}

	public static void runOutBackground() {
		background = false;
	}
}
