/*
 * Encodes bytes as standard padded Base64 with no line breaks, through java.util.Base64.
 */
package com.talvotra.utils;

/**
 * 标准Base64编码，不换行
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
