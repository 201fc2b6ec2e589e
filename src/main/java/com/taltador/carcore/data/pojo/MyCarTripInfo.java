/*
 * Holds trip summary values and a list of TripPreviewInfo entries parsed from a JSON response,
 * through two entry points. parsePageInfo runs basicParse and fills only the tracks list.
 * parseCarInfo sets respCode and respDesc itself and then fills the summary fields and the tracks
 * list together. Both paths end in parseResult, which wraps each element of "results" in a
 * TripPreviewInfo.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class MyCarTripInfo extends BaseListResponse{

	private static final String C_TOTALMILEAGE = "totalMileage";
	private static final String C_AVERAGEFUEL = "averageFuel";
	private static final String C_TOTALFUEL = "totalFuel";
	private static final String C_GRADE = "grade";
	private static final String C_DATE = "date";
	private static final String C_DISPLAYDATE = "displayDate";

	private static final long serialVersionUID = -8448393060810739929L;
	
	private List<TripPreviewInfo> tracks;
	private String grade;
	private String totalMileage;
	private String averageFuel;
	private String totalFuel;
	// yyyy-MM-dd
	private String date;
	private String displayDate;
	
	public void parsePageInfo(Object result) {
		JSONObject jObj = (JSONObject) result;
		
		// Only the list is read on this path, so grade, totals and dates keep whatever an earlier
		// parseCarInfo call set.
		super.basicParse(jObj);
		
		parseResult(jObj);
	}
	
	public void parseCarInfo(Object result) {
		JSONObject jObj = (JSONObject) result;
		
		// Only the response code and description are copied onto the base state here; basicParse
		// is not called on this path.
		setRespCode(getStringValue("respCode", jObj));
		setRespDesc(getStringValue("respDesc", jObj));
		
		
		parseData(jObj);
		
	}

	private void parseData(JSONObject jObj) {
		// Summary fields are set before the list, so they keep their values even if "results" is
		// missing.
		this.grade = getStringValue(C_GRADE, jObj);
		this.totalMileage = getStringValue(C_TOTALMILEAGE, jObj);
		this.averageFuel = getStringValue(C_AVERAGEFUEL, jObj);
		this.totalFuel = getStringValue(C_TOTALFUEL, jObj);
		this.date = getStringValue(C_DATE, jObj);
		this.displayDate = getStringValue(C_DISPLAYDATE, jObj);
		
		parseResult(jObj);
		
	}

	private void parseResult(JSONObject jObj) {
		try{
			// A missing "results" key makes arry null and size() throw, and the catch leaves
			// tracks unchanged. Because tracks is assigned after the loop, one bad element
			// discards the whole new list.
			JSONArray arry = (JSONArray) jObj.get("results");
			List<TripPreviewInfo> tracksArr = new ArrayList<TripPreviewInfo>();
			
			for(int i=0;i<arry.size();i++){
				JSONObject ob = (JSONObject) arry.get(i);
				// Reading the fields of each element is left to the TripPreviewInfo constructor,
				// which receives the whole element.
				TripPreviewInfo object = new TripPreviewInfo(ob);
				tracksArr.add(object);
			}
			tracks = tracksArr;
		}catch(Exception e){
		}
	}
	
	public List<TripPreviewInfo> getTracks() {
		return tracks;
	}

	public void setTracks(List<TripPreviewInfo> tracks) {
		this.tracks = tracks;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	
	
}
