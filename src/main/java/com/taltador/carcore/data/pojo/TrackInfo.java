/*
 * Holds one recorded trip with its times, places, distance, fuel, speeds, scores and event counts.
 * parse runs the inherited basicParse on the response object, then copies 26 values from that same
 * top-level object into string fields. Each value is read with getStringValue under a key equal to
 * the field name. No constructor takes the response, so callers create an instance and then call
 * parse, which returns that same instance.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

/**
 * Extends the list response type, yet parse sets no paging values and keeps no item list; only
 * single-trip fields are filled.
 */
public class TrackInfo extends BaseListResponse {
	private static final long serialVersionUID = 4039568454083568695L;
	private String trackId;
	private String title;
	private String startTime;
	private String stopTime;
	private String stopAddress;
	private String duration;
	/**
	 * Numeric-looking values such as mileage, fuel and speeds are kept as text, so any arithmetic
	 * on them needs a conversion first.
	 */
	private String mileage;
	private String fuel;
	private String avgFuel;
	private String avgSpeed;
	private String maxSpeed;
	private String highSpeed;
	private String highDriveTime;
	private String normalDriveTime;
	private String zeroDriveTime;
	/**
	 * The point sequence arrives as one string and is stored without being split or checked.
	 */
	private String latlngs;
	private String co2;
	private String fuelScore;
	private String saveScore;
	private String driveScore;
	private String heavyAccelTimes;
	private String brakesTimes;
	private String sharpTurnTimes;
	private String displayData;
	/**
	 * Stored as read; unlike androidUrl in RecommendAppList, no scheme is added here.
	 */
	private String mapUrl;
	private String startAddress;

	@Override
	public TrackInfo parse(Object result) {
		// The cast assumes a JSONObject; any other object makes it throw ClassCastException before
		// basicParse runs.
		JSONObject jObj = (JSONObject) result;

		basicParse(jObj);

		// Reads from jObj itself rather than from a result body, so the trip fields must sit at
		// the top level of the response.
		parseData(jObj);
		return this;
	}

	/**
	 * Assigns all 26 fields, so parsing again into the same instance replaces every earlier value
	 * with what the new object yields.
	 */
	private void parseData(JSONObject jObj) {
		this.trackId = getStringValue("trackId", jObj);
		this.title = getStringValue("title", jObj);

		this.startTime = getStringValue("startTime", jObj);
		this.stopTime = getStringValue("stopTime", jObj);
		this.duration = getStringValue("duration", jObj);
		this.mileage = getStringValue("mileage", jObj);
		this.fuel = getStringValue("fuel", jObj);
		this.avgFuel = getStringValue("avgFuel", jObj);
		this.avgSpeed = getStringValue("avgSpeed", jObj);
		this.maxSpeed = getStringValue("maxSpeed", jObj);
		this.highSpeed = getStringValue("highSpeed", jObj);
		this.highDriveTime = getStringValue("highDriveTime", jObj);
		this.normalDriveTime = getStringValue("normalDriveTime", jObj);
		this.zeroDriveTime = getStringValue("zeroDriveTime", jObj);
		this.latlngs = getStringValue("latlngs", jObj);
		this.co2 = getStringValue("co2", jObj);
		this.fuelScore = getStringValue("fuelScore", jObj);
		this.saveScore = getStringValue("saveScore", jObj);
		this.driveScore = getStringValue("driveScore", jObj);
		this.heavyAccelTimes = getStringValue("heavyAccelTimes", jObj);
		this.brakesTimes = getStringValue("brakesTimes", jObj);
		this.sharpTurnTimes = getStringValue("sharpTurnTimes", jObj);
		// Reads the key "displayData", which differs from the "displayDate" key that
		// TripPreviewInfo reads; the spelling must match the response exactly.
		this.displayData = getStringValue("displayData", jObj);

		this.startAddress = getStringValue("startAddress", jObj);
		this.stopAddress = getStringValue("stopAddress", jObj);

		this.mapUrl = getStringValue("mapUrl", jObj);

	}

	/**
	 * The three event counts, heavyAccelTimes, brakesTimes and sharpTurnTimes, are strings like
	 * the other metrics.
	 */
	public String getHeavyAccelTimes() {
		return heavyAccelTimes;
	}

	/**
	 * Setters let a caller fill or override a trip without JSON, but a later parse call overwrites
	 * any value set this way.
	 */
	public void setHeavyAccelTimes(String heavyAccelTimes) {
		this.heavyAccelTimes = heavyAccelTimes;
	}

	public String getBrakesTimes() {
		return brakesTimes;
	}

	public void setBrakesTimes(String brakesTimes) {
		this.brakesTimes = brakesTimes;
	}

	public String getSharpTurnTimes() {
		return sharpTurnTimes;
	}

	public void setSharpTurnTimes(String sharpTurnTimes) {
		this.sharpTurnTimes = sharpTurnTimes;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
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

	public String getAvgFuel() {
		return avgFuel;
	}

	public void setAvgFuel(String avgFuel) {
		this.avgFuel = avgFuel;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public String getHighSpeed() {
		return highSpeed;
	}

	public void setHighSpeed(String highSpeed) {
		this.highSpeed = highSpeed;
	}

	public String getHighDriveTime() {
		return highDriveTime;
	}

	public void setHighDriveTime(String highDriveTime) {
		this.highDriveTime = highDriveTime;
	}

	public String getNormalDriveTime() {
		return normalDriveTime;
	}

	public void setNormalDriveTime(String normalDriveTime) {
		this.normalDriveTime = normalDriveTime;
	}

	public String getLatlngs() {
		return latlngs;
	}

	public void setLatlngs(String latlngs) {
		this.latlngs = latlngs;
	}

	public String getZeroDriveTime() {
		return zeroDriveTime;
	}

	public void setZeroDriveTime(String zeroDriveTime) {
		this.zeroDriveTime = zeroDriveTime;
	}

	public String getCo2() {
		return co2;
	}

	public void setCo2(String co2) {
		this.co2 = co2;
	}

	public String getFuelScore() {
		return fuelScore;
	}

	public void setFuelScore(String fuelScore) {
		this.fuelScore = fuelScore;
	}

	public String getSaveScore() {
		return saveScore;
	}

	public void setSaveScore(String saveScore) {
		this.saveScore = saveScore;
	}

	/**
	 * Returns the score text exactly as parsed, with no range check.
	 */
	public String getDriveScore() {
		return driveScore;
	}

	public void setDriveScore(String driveScore) {
		this.driveScore = driveScore;
	}

	public String getDisplayData() {
		return displayData;
	}

	public void setDisplayData(String displayData) {
		this.displayData = displayData;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getStopAddress() {
		return stopAddress;
	}

	public void setStopAddress(String stopAddress) {
		this.stopAddress = stopAddress;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}
}
