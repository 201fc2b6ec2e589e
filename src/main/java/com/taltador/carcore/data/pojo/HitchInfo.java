/*
 * Parses a list of entries, each with code, flag, chDefinition, enDefinition, category and
 * meaning, from a list response. The instance that calls parseAll serves only as the parser:
 * basicParse fills its result body, and each array element becomes a new HitchInfo in the returned
 * list. The calling instance's own six fields are never set by this.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class HitchInfo extends BaseListResponse {
	private String code;
	private String flag;
	private String chDefinition;
	private String enDefinition;
	private String category;
	private String meaning;
	public HitchInfo() {}
	public List<HitchInfo> parseAll(Object result){
		List<HitchInfo> results = new ArrayList<HitchInfo>();
		JSONObject jObj = (JSONObject)result;
		this.basicParse(jObj);
		JSONArray arr = this.getResultBody();
		for(int i = 0; i < arr.size(); ++i){
			HitchInfo check = new HitchInfo();
			// Fields are assigned directly on the new object, bypassing the setters. Each
			// super.getStringValue call reads one key from element i after casting it to
			// JSONObject.
			check.code = super.getStringValue("code", (JSONObject)arr.get(i));
			check.flag = super.getStringValue("flag", (JSONObject)arr.get(i));
			check.chDefinition = super.getStringValue("chDefinition", (JSONObject)arr.get(i));
			check.enDefinition = super.getStringValue("enDefinition", (JSONObject)arr.get(i));
			check.category = super.getStringValue("category", (JSONObject)arr.get(i));
			check.meaning = super.getStringValue("meaning", (JSONObject)arr.get(i));
			results.add(check);
		}
		return results;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getChDefinition() {
		return chDefinition;
	}
	public void setChDefinition(String chDefinition) {
		this.chDefinition = chDefinition;
	}
	public String getEnDefinition() {
		return enDefinition;
	}
	public void setEnDefinition(String enDefinition) {
		this.enDefinition = enDefinition;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getMeaning() {
		return meaning;
	}
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
	
	
}
