/*
 * Checks that a nickname is 2 to 16 characters drawn from CJK ideographs, ASCII letters, digits
 * and underscore; null fails.
 */
package com.taltador.carcore.util;

import java.util.regex.Pattern;

/**
 * 字符校验
 */
public class CharUtil {

	// 2-16位中文、字母、数字或下划线
	private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_]{2,16}$");

	public static boolean isNickName(CharSequence name) {
		return name != null && NICK_NAME.matcher(name).matches();
	}
}
