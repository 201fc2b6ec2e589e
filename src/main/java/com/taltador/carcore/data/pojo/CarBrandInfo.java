/*
 * Represents one car brand and also parses a list of brands. Parsing takes two steps on one
 * object. First, parseAll or the Object constructor stores the paging fields and the results
 * array. Then parseList walks that stored array and returns a new CarBrandInfo for each element,
 * holding its id, name and logo url.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/******************************************************************
 *	CarBrandInfo.java
 *
 *	车辆品牌
 ******************************************************************/

public class CarBrandInfo extends BaseListResponse {
	private String brandId;
	private String brandName;
	private String logoUrl;

	public CarBrandInfo(Object result) {
		parseAll(result);
	}

	public CarBrandInfo() {
	}

	public void parseAll(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
	}

	/**
	 * The result argument is not read; the rows come from the array stored by an earlier parseAll.
	 * That call must have found a results key, because getResultBody() is used with no null check.
	 */
	public List<CarBrandInfo> parseList(Object result) {
		List<CarBrandInfo> results = new ArrayList<CarBrandInfo>();
		for (int i = 0; i < getResultBody().size(); i++) {
			JSONObject jObj = (JSONObject) getResultBody().get(i);
			CarBrandInfo info = new CarBrandInfo();
			parseData(info, jObj);
			results.add(info);
		}

		return results;
	}

	private void parseData(CarBrandInfo info, JSONObject jObj) {
		info.brandId = getStringValue("brandId", jObj);
		info.brandName = getStringValue("brandName", jObj);
		info.logoUrl = getStringValue("logoUrl", jObj);
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
