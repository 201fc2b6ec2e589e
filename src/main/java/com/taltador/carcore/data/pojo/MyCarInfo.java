/*
 * Turns a JSON response into a car summary that also serves as the type of its own track entries.
 * parse casts the response to a JSONObject and runs basicParse. parseData then reads the summary
 * fields and builds one child MyCarInfo per element of the "results" array. Each child carries
 * only the track fields (trackId, groupTime, displayTime, mileage, fuel), while the parent carries
 * the summary fields and the tracks list. isVisable is never touched by parsing and is left for
 * callers to set.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class MyCarInfo extends BaseListResponse {

	/**
	 * Keys read from the top-level response object into the summary fields.
	 */
	private static final String C_LOGOURL = "logoUrl";
	private static final String C_PLATENUMBER = "plateNumber";
	private static final String C_MODELNAME = "modelName";
	private static final String C_GRADE = "grade";
	private static final String C_TOTALMILEAGE = "totalMileage";
	private static final String C_AVERAGEFUEL = "averageFuel";
	private static final String C_TOTALFUEL = "totalFuel";
	
	/**
	 * Keys read from each element of the "results" array into a child track entry.
	 */
	private static final String C_TRACKID = "trackId";
	private static final String C_GROUPTIME = "groupTime";
	private static final String C_DISPLAYTIME = "displayTime";
	private static final String C_MILEAGE = "mileage";
	private static final String C_FUEL = "fuel";
	
	private String logoUrl;
	private String plateNumber;
	private String modelName;
	private String grade;
	private String totalMileage;
	private String averageFuel;
	private String totalFuel;
	
	private String trackId;
	private String groupTime;
	private String displayTime;
	private String mileage;
	private String fuel;
	
	/**
	 * Set only on the parent; each element is a separate MyCarInfo whose summary fields and own
	 * tracks stay null.
	 */
	private List<MyCarInfo> tracks;
	
	/**
	 * Plain flag with no JSON key; it starts false and parse leaves it unchanged.
	 */
	private boolean isVisable;
	
	/**
	 * The result must be a JSONObject, or the cast throws. Returning this lets callers use the
	 * parsed object directly.
	 */
	@Override
	public MyCarInfo parse(Object result) {
		JSONObject jObj = (JSONObject) result;

		// basicParse runs before parseData, so the base response state is filled even if parseData
		// stops early.
		basicParse(jObj);
	
		parseData(jObj);
		return this;
	}

	private void parseData(JSONObject jObj) {
		try {
			logoUrl = getStringValue(C_LOGOURL, jObj);
			plateNumber = getStringValue(C_PLATENUMBER, jObj);
			modelName = getStringValue(C_MODELNAME, jObj);
			grade = getStringValue(C_GRADE, jObj);
			this.totalMileage = getStringValue(C_TOTALMILEAGE, jObj);
			this.averageFuel = getStringValue(C_AVERAGEFUEL, jObj);
			this.totalFuel = getStringValue(C_TOTALFUEL, jObj);

			// If "results" is absent, get returns null and arry.size() throws. The catch below
			// then ends parsing with the summary fields already set and tracks unchanged.
			JSONArray arry = (JSONArray) jObj.get("results");
			// tracks is assigned only after every element parses, so an element that is not a
			// JSONObject discards the whole new list rather than leaving a partial one.
			List<MyCarInfo> tracksArr = new ArrayList<MyCarInfo>();

			for (int i = 0; i < arry.size(); i++) {
				JSONObject ob = (JSONObject) arry.get(i);
				MyCarInfo object = new MyCarInfo();
				parseReuslt(object, ob);
				
				tracksArr.add(object);
			}
			tracks = tracksArr;
		} catch (Exception e) {
		}
	}

	/**
	 * Writes straight into the child's private fields, which Java allows within the same class;
	 * the parent's own fields are not touched.
	 */
	private void parseReuslt(MyCarInfo object, JSONObject jOb) {
		object.trackId = getStringValue(C_TRACKID, jOb);
		object.groupTime = getStringValue(C_GROUPTIME, jOb);
		object.displayTime = getStringValue(C_DISPLAYTIME, jOb);
		object.mileage = getStringValue(C_MILEAGE, jOb);
		object.fuel = getStringValue(C_FUEL, jOb);
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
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

	public String getTotalFuel() {
		return totalFuel;
	}

	public void setTotalFuel(String totalFuel) {
		this.totalFuel = totalFuel;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getGroupTime() {
		return groupTime;
	}

	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public List<MyCarInfo> getTracks() {
		return tracks;
	}

	public void setTracks(List<MyCarInfo> tracks) {
		this.tracks = tracks;
	}

	public boolean isVisable() {
		return isVisable;
	}

	public void setVisable(boolean isVisable) {
		this.isVisable = isVisable;
	}
}
