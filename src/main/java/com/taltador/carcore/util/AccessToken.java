/*
 * Builds request tokens for the REST service. getToken(String) takes the current time in
 * milliseconds and a 5-character random code from getCode, and encrypts "time_code" with
 * Des.encryptDES under the key from ServerConfig. It then Base64-encodes a UTF-8 query string that
 * carries all four values. getToken(Context) only looks up the app version name and delegates,
 * while getBase64Des applies the same encrypt-then-Base64 steps to any string.
 */
package com.taltador.carcore.util;

import android.content.Context;

import com.taltador.carcore.app.ServerConfig;
import com.talvotra.android.utils.Logger;
import com.talvotra.android.utils.SystemUtils;
import com.talvotra.utils.Base64;

import java.util.Date;
import java.security.SecureRandom;

/**
 * RESTFul访问接口时的AccessToken
 * @category Util
 * @category AccessToken
 *
 */
public class AccessToken {

	/**
	 *  使用应用版本号生成AccessToken
	 * @param context 上下文
	 * @return AccessToken的Base64格式，失败时为null
	 */
	public static String getToken(Context context) {
		String result = null;
		try {
			String version = SystemUtils.getAppVersionName(context);
			// Any failure here, including in the version lookup, is logged and leaves the result
			// null.
			result = getToken(version);
		} catch (Exception e) {
			Logger.e("AccessToken", "AccessToken", e);
		}
		return result;
	}	
	
	/**
	 * 生成AccessToken并转为Base64格式
	 * @param version 应用版本号
	 * @return AccessToken的Base64格式，失败时为null
	 */
	public static String getToken(String version) {
		// The plain time and code travel next to their encrypted form, in the shape
		// time=<ms>&num=AB3X9&accessToken=...&version=<name>, before the whole string is
		// Base64-encoded.
		String result = null;
		try {
			// 时间
			String time = String.valueOf(new Date().getTime());
	           
			// 随机数
			String num = getCode(5);
				
			// DES加密
			String accessToken = Des.encryptDES(time + "_" + num, ServerConfig.getServiceKey());
				
			// Base64
			result = Base64.encodeBytes(("time=" + time + "&num=" + num + "&accessToken=" + accessToken + "&version=" + version).getBytes("utf-8"));
			
		} catch (Exception e) {
			Logger.e("AccessToken", "AccessToken", e);
		}
		return result;
	}

    /** 
     * 随机码 获取多少个随机数
     */
    public static String getCode(int max) 
    {
    	String strings  = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
		String code = "";
		SecureRandom random = new SecureRandom();
		for (int i = 1; i <= max; i++)
		{
    	    // nextInt(36) yields 0 to 35, so each character is drawn uniformly from the 36 letters
    	    // and digits; a max of 0 or less returns "".
    	    int randValue = random.nextInt(strings.length());
			code += strings.substring(randValue, randValue + 1);
    	}
    	return code;
    }
    
    public static String getBase64Des(String str) {
		// Unlike getToken, a failure here returns an empty string rather than null.
		String result = "";
		try {
			// DES加密
			String accessToken = Des.encryptDES(str, ServerConfig.getServiceKey());
				
			// Base64
			result = Base64.encodeBytes((accessToken).getBytes("utf-8"));
			
		} catch (Exception e) {
			Logger.e("AccessToken", "AccessToken", e);
		}
		return result;

    }
}
