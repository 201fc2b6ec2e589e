// Stand-in for the Baidu map SDK's error when no Baidu Map app can navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException() {
		super("未安装百度地图app或版本过低");
	}
}
