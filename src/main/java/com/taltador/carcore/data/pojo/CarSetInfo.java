/*
 * Represents one car series entry and also parses a list of them. As with the other list parsers,
 * parseAll stores the paging data and results array, then parseList builds a new CarSetInfo for
 * each element. The abbreviation is cut to one upper-case letter. The two group flags are not set
 * by parsing, only by their setters.
 */
package com.taltador.carcore.data.pojo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/******************************************************************
 *	CarSetInfo.java
 *
 *	车系
 ******************************************************************/

public class CarSetInfo extends BaseListResponse {
	private String series;
	private String seriesAbbr;
	private String seriesInfo;

	/**
	 * parseData never touches these flags, so both stay false until their setters are called.
	 */
	private boolean isGroup;// 是否分组
	private boolean changeNext;// 是否需要更改下一个字母

	public CarSetInfo(Object result) {
		parseAll(result);
	}

	public CarSetInfo() {
	}

	public void parseAll(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
	}

	public List<CarSetInfo> parseList(Object result) {
		List<CarSetInfo> results = new ArrayList<CarSetInfo>();
		for (int i = 0; i < getResultBody().size(); i++) {
			JSONObject jObj = (JSONObject) getResultBody().get(i);
			CarSetInfo info = new CarSetInfo();
			parseData(info, jObj);
			results.add(info);
		}

		return results;
	}

	private void parseData(CarSetInfo info, JSONObject jObj) {
		info.series = getStringValue("series", jObj);
		String abbr = getStringValue("seriesAbbr", jObj);
		// A value such as "bmw" becomes "B". An empty or null value is stored as it came from
		// getStringValue.
		if (!TextUtils.isEmpty(abbr) && abbr.length() >= 1) {
			info.seriesAbbr = abbr.substring(0, 1).toUpperCase();
		} else {
			info.seriesAbbr = abbr;
		}
		info.seriesInfo = getStringValue("seriesInfo", jObj);
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getSeriesAbbr() {
		return seriesAbbr;
	}

	public void setSeriesAbbr(String seriesAbbr) {
		this.seriesAbbr = seriesAbbr;
	}

	public String getSeriesInfo() {
		return seriesInfo;
	}

	public void setSeriesInfo(String seriesInfo) {
		this.seriesInfo = seriesInfo;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public boolean isChangeNext() {
		return changeNext;
	}

	public void setChangeNext(boolean changeNext) {
		this.changeNext = changeNext;
	}
}
