/*
 * Reads a car position from a response whose latlng value is a comma-joined coordinate pair. Both
 * parts are kept as strings and converted to double only when a getter asks for them.
 */
package com.taltador.carcore.data.pojo;

import com.taltador.carcore.util.StringUtil;

import net.minidev.json.JSONObject;

public class CarLocateInfo extends BaseResponse {

	private static final long serialVersionUID = -2438858825025608147L;

	public CarLocateInfo() {

	}

	public CarLocateInfo(Object result) {
		parse(result);
	}

	private String lat = "";

	private String lng = "";

	@Override
	public CarLocateInfo parse(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		parseUser(jObj);
		return this;
	}

	private void parseUser(JSONObject jObj) {
		String latlng = getStringValue("latlng", jObj);
		// The value is split only when its first comma comes after the first character. For
		// example, "31.2,121.5" gives lat "31.2" and lng "121.5", while a missing value or one
		// starting with a comma keeps both fields empty.
		if (latlng != null && latlng.indexOf(",") > 0) {
			setLat(latlng.split(",")[0]);
			setLng(latlng.split(",")[1]);
		}
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * Check this before calling the double getters, because Double.parseDouble throws
	 * NumberFormatException on the empty default strings.
	 */
	public boolean hasCarLocal() {
		return !StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lng);
	}

	public double getDoubleLat() {
		return Double.parseDouble(lat);
	}

	public double getDoubleLng() {
		return Double.parseDouble(lng);
	}

}
