/*
 * Turns a paged list response into AICheckVO items, each with a group name and a tip description.
 * parseAll first stores this object's paging fields through basicParse, then builds one new
 * AICheckVO for each element of the results array.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class AICheckVO extends BaseListResponse {
	private String groupName;
	private String tipDesc;

	/**
	 * The response must contain a results array, because the loop reads arr.size() with no null
	 * check.
	 */
	public List<AICheckVO> parseAll(Object result) {
		List<AICheckVO> results = new ArrayList<AICheckVO>();
		JSONObject jObj = (JSONObject) result;

		basicParse(jObj);

		JSONArray arr = getResultBody();
		for (int i = 0; i < arr.size(); i++) {
			AICheckVO check = new AICheckVO();
			check.groupName = getStringValue("groupName", (JSONObject) arr.get(i));
			check.tipDesc = getStringValue("tipDesc", (JSONObject) arr.get(i));
			results.add(check);
		}
		return results;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getTipDesc() {
		return tipDesc;
	}

	public void setTipDesc(String tipDesc) {
		this.tipDesc = tipDesc;
	}

}
