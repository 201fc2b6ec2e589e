/*
 * Sets up the Baidu map engine: constructing a MapInit initializes a shared BMapManager with the
 * given key, and a toast reports a failed init or a network error.
 */
package com.taltador.carcore.thirdparty.baidu.map;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.taltador.carcore.app.App;

/**
 * 地图初始化控件
 */
public class MapInit {

	public static BMapManager mBMapManager = null;

	/**
	 * 地图初始化控件
	 * 
	 * @param context
	 * @param apiKey
	 */
	public MapInit(Context context, String apiKey) {

		initEngineManager(context, apiKey);
	}

	public void initEngineManager(Context context, String apiKey) {

		// The manager is static, so only the first MapInit creates it; later ones reuse that
		// instance but still call init with their own key.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(apiKey, new MyGeneralListener())) {
			App.toast("BMapManager  初始化错误!");
		}
	}

	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {

			// 2: 网络连接错误
			if (iError == 2) {
				App.toast("您的网络出错啦！");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}
}
