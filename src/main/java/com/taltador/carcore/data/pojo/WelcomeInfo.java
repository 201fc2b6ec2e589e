/*
 * Holds a user and car summary read from a server JSON object. parse casts the result to
 * JSONObject, runs the inherited basicParse, then parseUser copies each field and splits the
 * combined "latlng" text into lat and lng. Fields the JSON does not set keep their defaults of
 * empty text and zero. hasCarLocal checks those defaults before getDoubleLat or getDoubleLng
 * converts the position.
 */
package com.taltador.carcore.data.pojo;

import com.taltador.carcore.util.StringUtil;

import net.minidev.json.JSONObject;

public class WelcomeInfo extends BaseResponse{
	private static final long serialVersionUID = 3422791179089301941L;
	private String lat = "";
	private String lng = "";
	private String nickName = "";
	private int imailCount = 0;
	private int grade = 0;
	private String totalMileage = "";
	private String averageFuel = "";

	public WelcomeInfo() {

	}

	public WelcomeInfo(Object result) {
		parse(result);
	}

	/**
	 * Returns this so that callers can chain it. A result that is not a JSONObject fails the cast
	 * with ClassCastException.
	 */
	public WelcomeInfo parse(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		parseUser(jObj);
		return this;
	}

	private void parseUser(JSONObject jObj) {
		setNickName(getStringValue("nickName", jObj));
		setImailCount(getIntValue("imailCount", jObj));
		setGrade(getIntValue("grade", jObj));
		setTotalMileage(getStringValue("totalMileage", jObj));
		setAverageFuel(getStringValue("averageFuel", jObj));
		
		// "latlng" comes as "lat,lng"
		String latlng = getStringValue("latlng", jObj);
		if(latlng != null){
			// The comma must sit beyond index 0, so text with no comma or a leading comma leaves
			// lat and lng unchanged. For example, "30.5,114.3" gives lat "30.5" and lng "114.3",
			// and any parts after the second are ignored.
			if(latlng.indexOf(",") > 0){
				
				this.setLat(latlng.split(",")[0]);
				this.setLng(latlng.split(",")[1]);
			}
		}
		
		

	}
	
	public boolean hasCarLocal(){
		return !StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lng);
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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getImailCount() {
		return imailCount;
	}

	public void setImailCount(int imailCount) {
		this.imailCount = imailCount;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getAverageFuel() {
		return averageFuel;
	}

	public void setAverageFuel(String averageFuel) {
		this.averageFuel = averageFuel;
	}
	
	/**
	 * Double.parseDouble throws NumberFormatException for the empty default, so hasCarLocal should
	 * be true before this is called.
	 */
	public double getDoubleLat(){
		return Double.parseDouble(lat);
	}
	
	public double getDoubleLng(){
		return Double.parseDouble(lng);
	}
	
	
}
