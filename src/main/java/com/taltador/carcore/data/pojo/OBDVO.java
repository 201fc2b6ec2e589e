/*
 * Wraps a response whose result entries are name and value pairs. The one-argument constructor
 * runs only basicParse. parseAll then builds one new OBDVO per entry of this object's result body.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OBDVO extends BaseListResponse{
	
	private  String name ;
	
	private  String value ;
	
	public OBDVO(){
		
	}
	public OBDVO(Object result) {
		JSONObject jObj = (JSONObject) result;

		basicParse(jObj);
	}
	
	public List<OBDVO> parseAll(Object result) {
		List<OBDVO> results = new ArrayList<OBDVO>();
		
		JSONArray arr = getResultBody();
		
		// Each entry becomes a fresh OBDVO holding that entry's name and value; the object doing
		// the parsing gets neither.
		for (int i = 0; i < arr.size(); i++) {
			OBDVO check = new OBDVO();
			check.name = getStringValue("name", (JSONObject)arr.get(i));
			check.value = getStringValue("value", (JSONObject)arr.get(i));
			results.add(check);
		}
		
		return results ;
	}
	
	/**
	 * 故障具体类型 如： 电池故障码
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 故障码
	 */
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	

}
