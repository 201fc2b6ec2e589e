/*
 * Builds a weather record from one parsed JSON result. basicParse fills the inherited base fields
 * first, then four string fields are read by key and exposed through getters.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

/**
 * 天气; temp 形如"5℃~12℃"
 */
public class WeatherInfo extends BaseResponse {

	private static final long serialVersionUID = 5762770715825274489L;

	private String cityId;
	private String temp;
	private String suggest;
	private String picture;

	public WeatherInfo(Object result) {
		// The argument must be a JSONObject; any other type fails this cast with a
		// ClassCastException before anything is parsed.
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		cityId = getStringValue("cityId", jObj);
		temp = getStringValue("temp", jObj);
		suggest = getStringValue("suggest", jObj);
		picture = getStringValue("picture", jObj);
	}

	public String getCityId() {
		return cityId;
	}

	public String getTemp() {
		return temp;
	}

	public String getSuggest() {
		return suggest;
	}

	public String getPicture() {
		return picture;
	}
}
