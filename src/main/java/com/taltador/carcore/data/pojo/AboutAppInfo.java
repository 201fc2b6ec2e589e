/*
 * Holds the name and url pairs from an about-the-app response. getInstance creates one shared
 * object on first use, with no locking. Each call to parseResult reads the paging fields, then
 * rebuilds the url list, so it replaces the entries from the previous call.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 关于APP
 */
public class AboutAppInfo extends BaseListResponse {

	private static final long serialVersionUID = 1013399147921416480L;

	private List<AboutAppEntity> urls;

	private static AboutAppInfo instance;

	public static AboutAppInfo getInstance(){
		if(instance == null){
			instance = new AboutAppInfo();
		}
		return instance;
	}

	public List<AboutAppEntity> getUrlList() {
		return urls;
	}

	public void parseResult(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		parseData(jObj);
	}

	private void parseData(JSONObject jObj) {
		// A new list is made even when results is missing or empty, so after any parse getUrlList
		// returns an empty list rather than null.
		urls = new ArrayList<AboutAppEntity>();
		if (getResultBody() != null && getResultBody().size() > 0) {
			for (Object o : getResultBody()) {
				JSONObject ob = (JSONObject) o;
				AboutAppEntity entity = new AboutAppEntity();
				entity.setName(getStringValue("name", ob));
				entity.setUrl(getStringValue("url", ob));
				urls.add(entity);
			}
		}
	}

}
