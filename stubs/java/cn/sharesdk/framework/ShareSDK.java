// Stand-in for ShareSDK's entry point: one platform of each name per application, each with its own account.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	private static Context app;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/** A new application starts with no platforms, hence no accounts. */
	public static void initSDK(Context context) {
		if (context.getApplicationContext() != app) {
			app = context.getApplicationContext();
			platforms.clear();
		}
	}

	/** Null for a name that is no platform. */
	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		Platform p = platforms.get(name);
		if (p == null) {
			switch (name) {
			case SinaWeibo.NAME: p = new SinaWeibo(); break;
			case TencentWeibo.NAME: p = new TencentWeibo(); break;
			case QZone.NAME: p = new QZone(); break;
			case WechatMoments.NAME: p = new WechatMoments(); break;
			default: return null;
			}
			p.name = name;
			p.context = app;
			platforms.put(name, p);
		}
		return p;
	}
}
