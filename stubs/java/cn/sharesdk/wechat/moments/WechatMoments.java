// Stand-in for ShareSDK's WeChat Moments platform: no WeChat client is installed here, so every action fails.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public void showUser(String account) {
		error(ACTION_USER_INFOR, new WechatClientNotExistException());
	}

	@Override
	public void share(Platform.ShareParams params) {
		error(ACTION_SHARE, new WechatClientNotExistException());
	}
}
