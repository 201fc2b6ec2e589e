// Stand-in for the Baidu map SDK's navigation launcher: navigation needs the Baidu Map app, which is never here.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviPara para, Context context) {
		throw new BaiduMapAppNotSupportNaviException();
	}
}
