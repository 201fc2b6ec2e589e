/*
 * Builds a friend-circle feed from a list response. Each element of the result body becomes a
 * FriendCircleInfo, and a background value is read from the top-level object. basicParse has to
 * run before parseData, because parseData reads the result body that basicParse fills.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class FriendsCircleList extends BaseListResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String background;
	private List<FriendCircleInfo> friendCircleInfo;
	
	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public List<FriendCircleInfo> getFriendCircleInfo() {
		return friendCircleInfo;
	}

	public void setFriendCircleInfo(List<FriendCircleInfo> friendCircleInfo) {
		this.friendCircleInfo = friendCircleInfo;
	}

	public FriendsCircleList(){}
	
	public FriendsCircleList(Object result){
		this.parse(result);
	}
	
	@Override
	public FriendsCircleList parse(Object result) {
		JSONObject jObj = (JSONObject)result;	
		basicParse(jObj);		
		parseData(jObj);
		return this;
	}
	private void parseData(JSONObject jObj) {
		// A new list is made on each parse, so an absent or empty result body gives an empty feed
		// rather than null.
		friendCircleInfo = new ArrayList<FriendCircleInfo>();
		if(this.getResultBody()!=null && this.getResultBody().size()>0){
			for(Object o : this.getResultBody()){
				JSONObject ob = (JSONObject) o;
				FriendCircleInfo info = new FriendCircleInfo();
				parseFriendCircleInfo(info,ob);
				friendCircleInfo.add(info);
			}
		}
		// Set after the loop and taken from the top-level object, not from any feed element.
		setBackground(getStringValue("background", jObj));
	}
	private void parseFriendCircleInfo(FriendCircleInfo info, JSONObject ob) {
		// The two counts are read through getIntValue and praise through getBooleanValue.
		// comments, pictures and praiseInfo are copied as single strings, not split into lists.
		info.setCommentCount(getIntValue("commentCount",ob));
		info.setComments(getStringValue("comments", ob));
		info.setContent(getStringValue("content", ob));
		info.setDisplayTime(getStringValue("displayTime", ob));
		info.setLogoUrl(getStringValue("logoUrl", ob));
		info.setNickName(getStringValue("nickName", ob));
		info.setPictures(getStringValue("pictures", ob));
		info.setPraise(getBooleanValue("praise", ob));
		info.setPraiseCount(getIntValue("praiseCount",ob));
		info.setPraiseInfo(getStringValue("praiseInfo", ob));
		info.setWeiboId(getStringValue("weiboId", ob));
		info.setType(getStringValue("type", ob));
		info.setObjId(getStringValue("objId", ob));
		info.setMapUrl(getStringValue("mapUrl", ob));
		info.setSenderId(getStringValue("senderId", ob));
	}
	
}
