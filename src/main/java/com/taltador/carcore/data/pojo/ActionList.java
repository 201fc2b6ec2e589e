/*
 * Parses a paged list response of activity entries into ActionListInfo objects. parse calls
 * basicParse before parseData, because parseData walks the results array that basicParse stores.
 * parse returns this so the call can be chained, and the Object constructor runs it directly.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class ActionList extends BaseListResponse implements Serializable {

	private static final long serialVersionUID = -210304444647003071L;
	
	
	private List<ActionListInfo> actionListInfo;

	public List<ActionListInfo> getActionListInfo() {
		return actionListInfo;
	}

	public void setActionListInfo(List<ActionListInfo> actionListInfo) {
		this.actionListInfo = actionListInfo;
	}

	public ActionList() {

	}

	public ActionList(Object result) {
		parse(result);
	}

	@Override
	public ActionList parse(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		parseData(jObj);
		return this;
	}

	private void parseData(JSONObject jObj) {
		// The list is replaced on each parse. It stays empty when the response has no results
		// array or the array is empty.
		actionListInfo = new ArrayList<ActionListInfo>();
		if (getResultBody() != null && getResultBody().size() > 0) {
			for (Object o : getResultBody()) {
				JSONObject ob = (JSONObject) o;
				ActionListInfo info = new ActionListInfo();
				parseActionList(info, ob);
				actionListInfo.add(info);
			}
		}
	}

	/**
	 * Copies twelve keys from one result element. The three counts are read with getIntValue and
	 * the other nine fields with getStringValue.
	 */
	private void parseActionList(ActionListInfo info, JSONObject ob) {
		info.setCommentCount(getIntValue("commentCount", ob));
		info.setDisplayTime1(getStringValue("displayTime1", ob));
		info.setDisplayTime2(getStringValue("displayTime2", ob));
		info.setEventId(getStringValue("eventId", ob));
		info.setLogoUrl(getStringValue("logoUrl", ob));
		info.setParticipateCount(getIntValue("participateCount", ob));
		info.setPicture(getStringValue("picture", ob));
		info.setPlace(getStringValue("place", ob));
		info.setPraiseCount(getIntValue("praiseCount", ob));
		info.setPublisher(getStringValue("publisher", ob));
		info.setSmallPicture(getStringValue("smallPicture", ob));
		info.setTitle(getStringValue("title", ob));
	}
}
