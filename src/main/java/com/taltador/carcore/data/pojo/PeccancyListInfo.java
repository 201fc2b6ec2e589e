/*
 * Turns a response object into a list of PeccancyListInfo records. After the inherited parse step,
 * a successful response's "results" array is walked, and each element becomes a new
 * PeccancyListInfo holding eight string fields. The outer instance acts only as the container:
 * parseResult does not fill its own record fields, and getPeccancyList hands back the built list.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PeccancyListInfo extends BaseResponse {
	
	private static final long serialVersionUID = -999482775532887779L;

	private String vioid;
	private String vioinf;

	private String vioState;
	private String vioAddress;
	private String displayDate;
	private String vioPayStatus;
	private String vioMoney;
	private String message;

	/**
	 * Stays null unless parseResult sees a successful response that has a "results" key, so
	 * callers must allow for null.
	 */
	private List<PeccancyListInfo> peccancyList;

	public void parseResult(Object result) {
		parse(result);

		// The cast below happens only after isSuccess(), so a failed response is never read for
		// records.
		if (isSuccess()) {
			JSONObject jObj = (JSONObject) result;
			try {
				if (jObj.containsKey("results")) {
					JSONArray arr = (JSONArray) jObj.get("results");
					peccancyList = new ArrayList<PeccancyListInfo>();
					// Any failing cast or read ends the loop in the catch below, and the entries
					// added so far stay in peccancyList.
					for (Object o : arr) {
						JSONObject ob = (JSONObject) o;
						// Each element gets its own instance, and that instance's peccancyList
						// stays null.
						PeccancyListInfo entity = new PeccancyListInfo();
						
						entity.setVioid(getStringValue("vioid", ob));
						entity.setVioinf(getStringValue("vioinf", ob));
						entity.setVioState(getStringValue("vioState", ob));
						entity.setVioAddress(getStringValue("vioAddress", ob));
						entity.setDisplayDate(getStringValue("displayDate", ob));
						entity.setVioPayStatus(getStringValue("vioPayStatus", ob));
						entity.setVioMoney(getStringValue("vioMoney", ob));
						entity.setMessage(getStringValue("message", ob));
						
						peccancyList.add(entity);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public List<PeccancyListInfo> getPeccancyList() {
		return peccancyList;
	}
	
	public String getVioid() {
		return vioid;
	}

	public void setVioid(String vioid) {
		this.vioid = vioid;
	}

	public String getVioState() {
		return vioState;
	}

	public void setVioState(String vioState) {
		this.vioState = vioState;
	}

	public String getVioAddress() {
		return vioAddress;
	}

	public void setVioAddress(String vioAddress) {
		this.vioAddress = vioAddress;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public String getVioPayStatus() {
		return vioPayStatus;
	}

	public void setVioPayStatus(String vioPayStatus) {
		this.vioPayStatus = vioPayStatus;
	}

	public String getVioMoney() {
		return vioMoney;
	}

	public void setVioMoney(String vioMoney) {
		this.vioMoney = vioMoney;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getVioinf() {
		return vioinf;
	}

	public void setVioinf(String vioinf) {
		this.vioinf = vioinf;
	}

}
