/*
 * parseAll reads respCode, respDesc and the latlng text from a response. latlng starts as "" and
 * getStringValue never returns null, so getLatlng never returns null either.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

/**
 * 车辆位置, latlng 保持"lat,lng"原文 (CarLocateInfo 则拆分为两项)
 */
public class LatlngInfo extends BaseResponse {

	private static final long serialVersionUID = 7514671647565014648L;

	private String latlng = "";

	public void parseAll(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		latlng = getStringValue("latlng", jObj);
	}

	public String getLatlng() {
		return latlng;
	}
}
