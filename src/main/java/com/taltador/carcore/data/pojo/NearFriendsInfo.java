/*
 * Parses a JSON response into a FriendInfo list that always forms a single page. After basicParse,
 * each result entry becomes a FriendInfo. Some keys are renamed on the way: brandName to carbrand,
 * plateNumber to carPlate, sex to gender and friend to myFriend.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class NearFriendsInfo extends BaseListResponse {

	private static final long serialVersionUID = 2552768156969762603L;

	private List<FriendInfo> friends;

	public List<FriendInfo> getFriends() {
		return friends;
	}

	public void setFriends(List<FriendInfo> friends) {
		this.friends = friends;
	}
	
	public NearFriendsInfo(){
		super();
	}
	
	public NearFriendsInfo(Object result){
		parse(result);
	}

	@Override
	public NearFriendsInfo parse(Object result) {
		JSONObject jObj = (JSONObject) result;
		
		basicParse(jObj);
		
		parseData(jObj);
		return this;
	}
	
	private void parseData(JSONObject jObj) {
		// Rebuilt on each parse, so a null or empty body gives an empty list and a totalCount of
		// zero.
		friends = new ArrayList<FriendInfo>();
		if (getResultBody() != null && getResultBody().size() > 0) {
			for (Object o : getResultBody()) {
				JSONObject ob = (JSONObject) o;
				FriendInfo info = new FriendInfo();
				parseFriend(info, ob);

				friends.add(info);
			}
		}
		// Paging is fixed to one page whatever basicParse set. With three friends, this gives
		// currentPage 1, totalCount 3 and totalPage 1.
		setCurrentPage(1);
		setTotalCount(friends.size());
		setTotalPage(1);
	}
	
	private void parseFriend(FriendInfo info, JSONObject jObj) {
		info.setFriendId(getStringValue("friendId", jObj));
		info.setNickName(getStringValue("nickName", jObj));
		info.setLogoUrl(getStringValue("logoUrl", jObj));
		info.setCarbrand(getStringValue("brandName", jObj));
		info.setCarPlate(getStringValue("plateNumber", jObj));
		info.setGender(getStringValue("sex", jObj));
		info.setMyFriend(getBooleanValue("friend", jObj));
		info.setDistance(getStringValue("distance", jObj));
		String latlng = getStringValue("latlng", jObj);
		// indexOf > 0 needs a comma after at least one character. "30.5,120.1" gives lat "30.5"
		// and lng "120.1", while null, "" or ",120.1" leave lat and lng unset.
		if (latlng != null && latlng.indexOf(",") > 0) {
			info.setLat(latlng.split(",")[0]);
			info.setLng(latlng.split(",")[1]);
		}
	}

}
