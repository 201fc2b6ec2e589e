/*
 * Represents one vehicle model and also parses a paged list of models. The Object constructor or
 * parseAll stores the paging data and results array on one object. parseList then reads that
 * stored array, not its argument, and returns a new CarModelInfo for each element.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/******************************************************************
 *	CarModelInfo.java
 *
 *	车系型号
 ******************************************************************/

public class CarModelInfo extends BaseListResponse {
	/**
	 * All eight attributes are kept as the strings getStringValue returns, including
	 * numeric-looking ones such as displacement, weight and year.
	 */
	private String modelId;
	private String modelName;
	private String fuelType;
	private String gearbox;
	private String displacement;
	private String pubYear;
	private String weight;
	private String tireType;

	public CarModelInfo(Object result) {
		parseAll(result);
	}

	public CarModelInfo() {
	}

	public void parseAll(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
	}

	/**
	 * Needs an earlier parseAll that found a results array, because the loop calls
	 * getResultBody().size() directly. An empty array gives an empty list.
	 */
	public List<CarModelInfo> parseList(Object result) {
		List<CarModelInfo> results = new ArrayList<CarModelInfo>();
		for (int i = 0; i < getResultBody().size(); i++) {
			JSONObject jObj = (JSONObject) getResultBody().get(i);
			CarModelInfo info = new CarModelInfo();
			parseData(info, jObj);
			results.add(info);
		}

		return results;
	}

	/**
	 * Writes into the given instance, not this one. So the list-holding object keeps only paging
	 * data, and each row holds the model details.
	 */
	private void parseData(CarModelInfo info, JSONObject jObj) {
		info.modelId = getStringValue("modelId", jObj);
		info.modelName = getStringValue("modelName", jObj);
		info.fuelType = getStringValue("fuelType", jObj);
		info.gearbox = getStringValue("gearbox", jObj);
		info.displacement = getStringValue("displacement", jObj);
		info.pubYear = getStringValue("pubYear", jObj);
		info.weight = getStringValue("weight", jObj);
		info.tireType = getStringValue("tireType", jObj);
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public String getGearbox() {
		return gearbox;
	}

	public void setGearbox(String gearbox) {
		this.gearbox = gearbox;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getPubYear() {
		return pubYear;
	}

	public void setPubYear(String pubYear) {
		this.pubYear = pubYear;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTireType() {
		return tireType;
	}

	public void setTireType(String tireType) {
		this.tireType = tireType;
	}
}
