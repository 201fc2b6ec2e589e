/*
 * Holds a short summary of one trip, built straight from a JSONObject. The only constructor hands
 * the object to parseData, which copies 13 string values under the keys named by the C_ constants.
 * Unlike the parse methods of the list types, this path never calls basicParse, so only these
 * summary fields are filled from the object.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

public class TripPreviewInfo extends BaseResponse {

	private static final long serialVersionUID = 4330839602930873273L;
	private String displayDate;
	private String startTime;
	private String stopTime;
	private String startAddress;
	private String stopAddress;
	private String mileage;
	private String fuel;
	private String mapUrl;
	private String trackId;
	private String avgFuel;
	private String duration;
	/**
	 * fuelPrice and driveCount have no counterpart in TrackInfo, so a preview carries data that a
	 * full track does not.
	 */
	private String fuelPrice;
	private String driveCount;

	/**
	 * Each constant is the JSON key for the field of the same name; changing a value changes which
	 * response entry fills that field.
	 */
	private final static String C_TRACKID = "trackId";
	private final static String C_STARTTIME = "startTime";
	private final static String C_STOPTIME = "stopTime";
	private final static String C_STARTADDRESS = "startAddress";
	private final static String C_STOPADDRESS = "stopAddress";
	private final static String C_MILEAGE = "mileage";
	private final static String C_FUEL = "fuel";
	private final static String C_DISPLAYDATE = "displayDate";
	private final static String C_MAPURL = "mapUrl";
	private final static String C_DURATION = "duration";
	private final static String C_AVGFUEL = "avgFuel";
	private final static String C_FUELPRICE = "fuelPrice";
	private final static String C_DRIVECOUNT = "driveCount";

	/**
	 * There is no no-argument constructor, so every instance is created from a JSONObject, and its
	 * fields are filled before the constructor returns.
	 */
	public TripPreviewInfo(JSONObject obj) {
		super();
		parseData(obj);
	}

	/**
	 * Called only from the constructor, so each instance is parsed exactly once. All 13 fields are
	 * assigned, and their order has no effect because each key is read on its own.
	 */
	private void parseData(JSONObject jObj) {
		this.trackId = getStringValue(C_TRACKID, jObj);
		this.startTime = getStringValue(C_STARTTIME, jObj);
		this.stopTime = getStringValue(C_STOPTIME, jObj);
		this.stopAddress = getStringValue(C_STOPADDRESS, jObj);
		this.mileage = getStringValue(C_MILEAGE, jObj);
		this.fuel = getStringValue(C_FUEL, jObj);

		this.displayDate = getStringValue(C_DISPLAYDATE, jObj);
		this.startAddress = getStringValue(C_STARTADDRESS, jObj);

		this.mapUrl = getStringValue(C_MAPURL, jObj);
		this.avgFuel = getStringValue(C_AVGFUEL, jObj);
		this.duration = getStringValue(C_DURATION, jObj);
		this.fuelPrice = getStringValue(C_FUELPRICE, jObj);
		this.driveCount = getStringValue(C_DRIVECOUNT, jObj);
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public String getAvgFuel() {
		return avgFuel;
	}

	public void setAvgFuel(String avgFuel) {
		this.avgFuel = avgFuel;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFuelPrice() {
		return fuelPrice;
	}

	/**
	 * Setters allow a preview to be adjusted after construction; nothing reads the JSONObject
	 * again later, so values set here stand.
	 */
	public void setFuelPrice(String fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	public String getDriveCount() {
		return driveCount;
	}

	public void setDriveCount(String driveCount) {
		this.driveCount = driveCount;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getStopAddress() {
		return stopAddress;
	}

	public void setStopAddress(String stopAddress) {
		this.stopAddress = stopAddress;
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

}
