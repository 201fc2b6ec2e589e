/*
 * Parses a response body with json-smart; a top-level array or plain value fails the JSONObject
 * cast.
 */
package com.talvotra.android.utils.restful;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 接口数据处理方式
 */
public enum HttpParser {
	/**
	 * 返回内容解析为 json-smart 的 JSONObject；不是对象时抛出异常
	 */
	JSON;

	public Object parse(String body) throws Exception {
		return (JSONObject) JSONValue.parseWithException(body);
	}
}
