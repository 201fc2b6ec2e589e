/*
 * Holds the app's network and device settings in static fields that init fills once at startup.
 * init reads the version name, loads config.properties from the assets, builds the server URLs and
 * points HttpAssistant at them, keeps the AssetManager and records a phone description. The order
 * matters, because the URL step reads props, which only loadProperties creates. Until init runs,
 * the string settings keep their initial values and props is null.
 */
package com.taltador.carcore.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.taltador.carcore.util.AccessToken;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.utils.Logger;
import com.talvotra.android.utils.SystemUtils;
import com.talvotra.android.utils.restful.HandlerUri;
import com.talvotra.android.utils.restful.HttpAssistant;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class ServerConfig {

	public static String SERVER_IP = "";
	public static String HTTP_URL = "";
	public static String SERVICE_KEY = "";
	public static String CRASH_URL = "";

	public static final String MACHINE_TYPE_ANDROID = "android";

	public static String PHONE_INFO;

	public static String BAIDU_KEY = "";

	public static String TERMS_OF_SERVICE_URL;

	//当前版本号
	public static String CURRENT_VERSION = "0.0.1";

	public static Properties props;

	public static AssetManager assetManager;

	public static void initAssetManager(Context context){
		assetManager = context.getAssets();
	}

	public static void loadVersion(Context context){
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// If the package cannot be found, the 0.0.1 default above stays in place.
			CURRENT_VERSION = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
	}


	/**
	 * 初始化
	 *
	 * @param context
	 */
	public static void init(Context context) {
		loadVersion(context);
		loadProperties(context);
		initHttpServerConfig(context);
		initAssetManager(context);
		PHONE_INFO = getPhoneInfo(context);

		// Debug output is switched on for both Logger and HttpAssistant, whatever the build.
		Logger.DEBUG_ENABLED = true;
		HttpAssistant.DEBUG_ENABLED = true;
	}

	/**
	 * 得到手机型号和版本信息
	 * @param context
	 * @return
	 */
	private static String getPhoneInfo(Context context) {
		StringBuffer buffer = new StringBuffer(Build.MODEL);
		buffer.append(", ");
		buffer.append(Build.VERSION.RELEASE);

		TelephonyManager phoneMgr =
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is appended right after the release with no separator: model M and release
		// 9 give "M, 9" followed directly by the id.
		buffer.append(phoneMgr.getDeviceId());
		return buffer.toString();
	}

	/**
	 * 加载属性
	 * @param context
	 */
	private static void loadProperties(Context context) {
		props = new Properties();
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open("config.properties");
			// If the file is missing or unreadable, props is left empty, so each later lookup
			// falls back to its default, an empty string in initHttpServerConfig.
			props.load(is);
		} catch (Exception e) {
			Logger.e(ServerConfig.class.getName(), "Could not find the properties file.", e);
		} finally {
			ViewUtils.closeQuietly(is);
		}
	}

	private static void initHttpServerConfig(final Context context) {
		BAIDU_KEY = props.getProperty("BAIDU_KEY", "");

		HTTP_URL = props.getProperty("HTTP_URL", "");
		SERVER_IP = props.getProperty("SERVER_IP", "");
		SERVICE_KEY = props.getProperty("SERVICE_KEY", "");


		// The parts are joined with no separators added, so the properties must carry their own
		// slashes; a missing CRASH_URL leaves just the base URL.
		CRASH_URL = SERVER_IP + HTTP_URL
				+ props.getProperty("CRASH_URL", "");

		TERMS_OF_SERVICE_URL = props.getProperty("TERMS_OF_SERVICE_URL", "");

		HttpAssistant.setServerURL(SERVER_IP + HTTP_URL);
		// Adds the current access token to every request's path variables
		HttpAssistant.setHandlerUri(new HandlerUri() {
			@Override
			public String handler(String uri, Map<String, Object> pathVariables) {
				// The token is read on each request rather than once at init, so it reflects later
				// sign-ins; context is kept for that reason.
				pathVariables.put("token", AccessToken.getToken(context));
				return uri;
			}
		});

	}

	/**
	 * 得到版本号
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Unlike loadVersion, this returns an empty string on failure and leaves CURRENT_VERSION
		// alone.
		String pName = context.getPackageName();
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(pName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ServerConfig", "Get version failed", e);
		}
		return versionName;
	}


	public static String getServiceKey() {
		// An empty SERVICE_KEY falls back to the raw property, which is null when
		// config.properties lacks the key; props must already be loaded.
		if (SERVICE_KEY != null && SERVICE_KEY.length() > 0) {
			return SERVICE_KEY;
		} else {
			return props.getProperty("SERVICE_KEY");
		}
	}

	/**
	 * 得到缓存目录
	 *
	 * @param context
	 * @return
	 */
	public static String getRootCacheDir(Context context) {
		String appCacheDir;
		File file = SystemUtils.getExternalCacheDir(context);
		if (file != null) {
			appCacheDir = file.getAbsolutePath();
		} else {
			appCacheDir = context.getCacheDir().getAbsolutePath();
		}

		// The subpath ends with a separator, so callers can append a file name directly.
		appCacheDir += File.separator + "carcore/logo/";
		return appCacheDir;
	}


}
