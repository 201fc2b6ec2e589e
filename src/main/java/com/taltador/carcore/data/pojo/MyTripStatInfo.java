/*
 * Parses a trip statistics response into overall totals and a list of per-entry statistics.
 * parseInfo runs basicParse and reads totalMileage, totalFuel and averageFuel from the top-level
 * object. parseResults then turns each element of "results" into a child MyTripStatInfo filled by
 * parseData. The parent holds the totals and statList, while each child holds only displayDate,
 * driveCount, mileage, fuel, duration, avgFuel and fuelPrice. All values stay as the strings
 * returned by getStringValue.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class MyTripStatInfo extends BaseListResponse{

	/**
	 * Keys read from each "results" element into a child entry; the totals use their own literal
	 * keys in parseInfo.
	 */
	private static final String C_DISPLAYDATE = "displayDate";
	private static final String C_DRIVECOUNT = "driveCount";
	private static final String C_MILEAGE = "mileage";
	private static final String C_FUEL = "fuel";
	private static final String C_DURATION = "duration";
	private static final String C_AVGFUEL = "avgFuel";
	private static final String C_FUELPRICE = "fuelPrice";
	
	private static final long serialVersionUID = 3140709793987502686L;
	
	// MMdd
	private String displayDate;
	private String driveCount;
	private String mileage;
	private String fuel;
	private String duration;
	private String avgFuel;
	private String fuelPrice;
	
	/**
	 * Set only on the parent; children leave this list and the three totals null.
	 */
	private List<MyTripStatInfo> statList;
	private String totalMileage;
	private String totalFuel;
	private String averageFuel;
	 
	public void parseInfo(Object result) {
		JSONObject jObj = (JSONObject) result;
		
		super.basicParse(jObj);
		
		// Totals are read before the list, so they stay set even if "results" is missing or holds
		// a non-object element.
		this.totalMileage = getStringValue("totalMileage", jObj);
		this.totalFuel = getStringValue("totalFuel", jObj);
		this.averageFuel = getStringValue("averageFuel", jObj);
		
		parseResults(jObj);

	}
	
	private void parseResults(JSONObject jObj) {
		try{
			// A missing "results" key makes arry null and size() throw, and the catch then leaves
			// statList unchanged. statList is assigned only after the loop, so one non-object
			// element discards the whole new list.
			JSONArray arry = (JSONArray) jObj.get("results");
			List<MyTripStatInfo> arr = new ArrayList<MyTripStatInfo>();
			
			for(int i=0;i<arry.size();i++){
				JSONObject ob = (JSONObject) arry.get(i);
				MyTripStatInfo object = new MyTripStatInfo();
				// parseData is private but callable on the child because it is the same class; it
				// writes to the child, not to this parent.
				object.parseData(ob);
				
				arr.add(object);
			}
			statList = arr;
		}catch(Exception e){	
		}		
	}

	/**
	 * Reads entry-level keys only. It runs only on children, so the parent's entry fields stay
	 * null.
	 */
	private void parseData(JSONObject jObj) {
		
		displayDate = getStringValue(C_DISPLAYDATE, jObj);
		driveCount = getStringValue(C_DRIVECOUNT, jObj);
		mileage = getStringValue(C_MILEAGE, jObj);
		fuel = getStringValue(C_FUEL, jObj);
		duration = getStringValue(C_DURATION, jObj);
		avgFuel = getStringValue(C_AVGFUEL, jObj);
		fuelPrice = getStringValue(C_FUELPRICE, jObj);
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public String getDriveCount() {
		return driveCount;
	}

	public void setDriveCount(String driveCount) {
		this.driveCount = driveCount;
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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAvgFuel() {
		return avgFuel;
	}

	public void setAvgFuel(String avgFuel) {
		this.avgFuel = avgFuel;
	}

	public String getFuelPrice() {
		return fuelPrice;
	}

	public void setFuelPrice(String fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	public List<MyTripStatInfo> getStatList() {
		return statList;
	}

	public void setStatList(List<MyTripStatInfo> statList) {
		this.statList = statList;
	}

	public String getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getTotalFuel() {
		return totalFuel;
	}

	public void setTotalFuel(String totalFuel) {
		this.totalFuel = totalFuel;
	}

	public String getAverageFuel() {
		return averageFuel;
	}

	public void setAverageFuel(String averageFuel) {
		this.averageFuel = averageFuel;
	}
	
}
