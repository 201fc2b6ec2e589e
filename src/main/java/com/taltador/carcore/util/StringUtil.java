/*
 * String helpers: null-or-empty and mobile-number checks, reversible encryption of stored profile
 * values through Des with a fixed key, and character-for-character text normalisation.
 */
package com.taltador.carcore.util;

import android.text.Html;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	public static final String EMPTY = "";

	// 本地保存用户信息时的密钥
	private static final String PROFILE_KEY = "carcore#profile";

	// 大陆手机号: 1开头的11位数字, 第二位3-9
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 加密后保存; null或空串得到空串
	 */
	public static String encrypt(String value) {
		// Any failure is swallowed and returns the empty string, so callers cannot tell it apart
		// from empty input.
		if (isEmpty(value))
			return EMPTY;
		try {
			return Des.encryptDES(value, PROFILE_KEY);
		} catch (Exception e) {
			return EMPTY;
		}
	}

	/**
	 * encrypt的逆运算; 空串或无法解密时得到空串
	 */
	public static String decrypt(String value) {
		if (isEmpty(value))
			return EMPTY;
		try {
			return Des.decryptDES(value, PROFILE_KEY);
		} catch (Exception e) {
			return EMPTY;
		}
	}

	/**
	 * 数值加粗放大, 后接单位, 如 "12.5km"
	 */
	public static CharSequence getHtmlStringByInclude(String value, String unit) {
		// Only value is HTML-escaped; unit is concatenated as written and parsed as markup.
		return Html.fromHtml("<big><b>" + Html.escapeHtml(value) + "</b></big>" + unit);
	}

	/**
	 * 排版: 全角字符转半角 (逐字替换, 长度不变)
	 */
	public static String setTextComposition(String str) {
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 becomes a space, and U+FF01 to U+FF5E shift down by 0xFEE0 to ASCII 0x21 to
			// 0x7E, so full-width '１' (U+FF11) becomes '1'.
			if (c[i] == '\u3000')
				c[i] = ' ';
			else if (c[i] > '\uff00' && c[i] < '\uff5f')
				c[i] = (char) (c[i] - 0xfee0);
		}
		return new String(c);
	}

	/**
	 * 替换中文括号等标点, 逐字替换, 长度不变
	 */
	public static String StringFilter(String str) {
		return str.replace('【', '[').replace('】', ']').replace('《', '<').replace('》', '>').replace('“', '"')
				.replace('”', '"').replace('‘', '\'').replace('’', '\'');
	}
}
