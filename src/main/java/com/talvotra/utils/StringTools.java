/*
 * Holds a string check that treats null and zero-length strings alike as empty.
 */
package com.talvotra.utils;

public class StringTools {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
