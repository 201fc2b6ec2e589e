/*
 * Parses a JSON response into a list of MyDiscoverInfo entries plus a background value. Parsing
 * runs basicParse, then walks getResultBody() and copies sixteen keys from each entry into a new
 * MyDiscoverInfo. The one-argument constructor performs the whole parse at construction.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class MyDiscoverList extends BaseListResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private List<MyDiscoverInfo> myDiscoverInfo;
	private String background;

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public List<MyDiscoverInfo> getMyDiscoverInfo() {
		return myDiscoverInfo;
	}

	public void setMyDiscoverInfo(List<MyDiscoverInfo> myDiscoverInfo) {
		this.myDiscoverInfo = myDiscoverInfo;
	}
	
	public MyDiscoverList(){
		super();
	}
	
	public MyDiscoverList(Object result){
		parse(result);
	}

	@Override
	public MyDiscoverList parse(Object result) {
		JSONObject jObj = (JSONObject) result;
		
		// basicParse runs before parseData, which reads its entries through getResultBody().
		basicParse(jObj);
		
		parseData(jObj);
		return this;
	}
	
	private void parseData(JSONObject jObj) {
		// The list is replaced on every parse. A null or empty body therefore yields an empty
		// list, never null, and reparsing does not append to old entries.
		myDiscoverInfo = new ArrayList<MyDiscoverInfo>();
		if (getResultBody() != null && getResultBody().size() > 0) {
			for (Object o : getResultBody()) {
				JSONObject ob = (JSONObject) o;
				MyDiscoverInfo info = new MyDiscoverInfo();
				parseMyDiscover(info, ob);

				myDiscoverInfo.add(info);
			}
		}
		
		// background comes from the top-level object, not from the entries, and is read even when
		// the body is empty.
		setBackground(getStringValue("background", jObj));
	}
	
	private void parseMyDiscover(MyDiscoverInfo info, JSONObject ob) {
		// commentCount, day and praiseCount are read as ints and praise as a boolean; every other
		// key is copied as a string.
		info.setCommentCount(getIntValue("commentCount", ob));
		info.setComments(getStringValue("comments", ob));
		info.setContent(getStringValue("content", ob));
		info.setDay(getIntValue("day", ob));
		info.setDisplayTime(getStringValue("displayTime", ob));
		info.setLogoUrl(getStringValue("logoUrl", ob));
		info.setMonth(getStringValue("month", ob));
		info.setNickName(getStringValue("nickName", ob));
		info.setPictures(getStringValue("pictures", ob));
		info.setPraise(getBooleanValue("praise", ob));
		info.setPraiseCount(getIntValue("praiseCount", ob));
		info.setPraiseInfo(getStringValue("praiseInfo", ob));
		info.setWeiboId(getStringValue("weiboId", ob));
		info.setType(getStringValue("type", ob));
		info.setObjId(getStringValue("objId", ob));
		info.setMapUrl(getStringValue("mapUrl", ob));
	}

}
