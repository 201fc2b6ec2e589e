// Stand-in for ShareSDK's WeChat Moments platform: every action fails with WechatClientNotExistException where the
// phone has no WeChat client (package com.tencent.mm, asked of the PackageManager); where it has one, it signs in and
// shares as the other platforms do.
package cn.sharesdk.wechat.moments;

import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}

	private boolean clientInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void showUser(String account) {
		if (clientInstalled())
			super.showUser(account);
		else
			error(ACTION_USER_INFOR, new WechatClientNotExistException());
	}

	@Override
	public void share(Platform.ShareParams params) {
		if (clientInstalled())
			super.share(params);
		else
			error(ACTION_SHARE, new WechatClientNotExistException());
	}
}
