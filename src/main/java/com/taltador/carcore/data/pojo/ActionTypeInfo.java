/*
 * Turns the results array of an event type list response into one ActionTypeInfo per element, each
 * holding only a category id and a name.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 活动类型. 第0项为"全部"(categoryId为空).
 */
public class ActionTypeInfo extends BaseResponse {

	private static final long serialVersionUID = 4267417605511239617L;

	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * result 为类型列表的整个返回, 读取其 results 数组
	 */
	public List<ActionTypeInfo> parseActivityType(Object result) {
		List<ActionTypeInfo> list = new ArrayList<ActionTypeInfo>();
		Object results = ((JSONObject) result).get(BaseListResponse.COLUMN_RESP_RESULT);
		if (results instanceof JSONArray) {
			for (Object o : (JSONArray) results) {
				ActionTypeInfo info = new ActionTypeInfo();
				info.categoryId = getStringValue("categoryId", (JSONObject) o);
				info.categoryName = getStringValue("categoryName", (JSONObject) o);
				list.add(info);
			}
		}
		return list;
	}
}
