/*
 * Keeps a shared list of PeccancyCarModelEntity items, each with a name and a code, parsed from a
 * response. getInstance lazily creates one static object. parseResult runs basicParse and then
 * rebuilds the list from the result body.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class PeccancyCarModelInfo extends BaseListResponse {

	private static final long serialVersionUID = 361980316425100728L;
	private static PeccancyCarModelInfo instance;
	private List<PeccancyCarModelEntity> peccancyCarModelList;
	
	public static PeccancyCarModelInfo getInstance(){
		// Created on the first call; later calls return the same object, so each parseResult
		// replaces the list seen by every holder of the instance.
		if(instance == null){
			instance = new PeccancyCarModelInfo();
		}
		
		return instance;
	}

	public List<PeccancyCarModelEntity> getPeccancyCarModelList() {
		return peccancyCarModelList;
	}

	public void parseResult(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		parseData(jObj);
	}


	private void parseData(JSONObject jObj) {
		// A null or empty body yields an empty list rather than null, and any earlier entries are
		// dropped.
		peccancyCarModelList = new ArrayList<PeccancyCarModelEntity>();
		if (getResultBody() != null && getResultBody().size() > 0) {
			for (Object o : getResultBody()) {
				JSONObject ob = (JSONObject) o;
				PeccancyCarModelEntity entity = new PeccancyCarModelEntity();
				entity.setName(getStringValue("name", ob));
				entity.setCode(getStringValue("code", ob));

				peccancyCarModelList.add(entity);
			}
		}
	}
}
