// Stand-in for the Baidu map SDK's engine manager: reports a missing network (error 2) on the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	private final Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, final MKGeneralListener listener) {
		NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (listener != null && (net == null || !net.isConnected()))
			new Handler(Looper.getMainLooper()).post(() -> listener.onGetNetworkState(2));
		return true;
	}
}
