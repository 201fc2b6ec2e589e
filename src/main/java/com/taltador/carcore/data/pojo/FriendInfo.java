/*
 * Parses one user's profile from a JSON object. After basicParse, parseFriend copies string
 * fields, in several cases under different names: userId goes to friendId, modelName to carbrand,
 * plateNumber to carPlate, sex to gender and friend to isMyFriend. It also splits a "lat,lng"
 * string into two coordinates and appends any picList entries. Call hasCarLocal before
 * getDoubleLat or getDoubleLng, because lat and lng stay unset when no usable coordinate pair was
 * found.
 */
package com.taltador.carcore.data.pojo;

import com.taltador.carcore.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class FriendInfo extends BaseResponse {

	private static final long serialVersionUID = 8086772884263426570L;
	private String friendId;
	private String nickName;
	private String logoUrl;
	private String carPlate;
	private String gender;
	private boolean isMyFriend;
	private String distance;
	private String lat;
	private String lng;
	private String carbrand;
	private String phone;
	private String friendshipId;
	private String friendshipSwitch;
	private String carLogoUrl;
	private String regionCode;
	
	/**
	 * Created once with the object and never cleared, so parsing again into the same instance adds
	 * the pictures a second time. There is no setter, and getPicList returns this same list.
	 */
	private List<String> picList = new ArrayList<String>();
	
	public FriendInfo(){}
	
	public FriendInfo(Object result){
		this.parse(result);
	}
	
	public List<String> getPicList() {
		return picList;
	}
	
	public String getCarLogoUrl() {
		return carLogoUrl;
	}

	public void setCarLogoUrl(String carLogoUrl) {
		this.carLogoUrl = carLogoUrl;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getFriendshipSwitch() {
		return friendshipSwitch;
	}

	public void setFriendshipSwitch(String friendshipSwitch) {
		this.friendshipSwitch = friendshipSwitch;
	}

	public String getFriendshipId() {
		return friendshipId;
	}

	public void setFriendshipId(String friendshipId) {
		this.friendshipId = friendshipId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCarbrand() {
		return carbrand;
	}

	public void setCarbrand(String carbrand) {
		this.carbrand = carbrand;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getCarPlate() {
		return carPlate;
	}

	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public boolean isMyFriend() {
		return isMyFriend;
	}

	public void setMyFriend(boolean isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * True only when both coordinate strings are non-empty as judged by StringUtil.isEmpty. It
	 * does not check that they are numeric.
	 */
	public boolean hasCarLocal(){
		return !StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lng);
	}

	/**
	 * Double.parseDouble throws NumberFormatException on non-numeric text and NullPointerException
	 * when lat was never set, so guard calls with hasCarLocal. The same holds for getDoubleLng.
	 */
	public double getDoubleLat(){
		return Double.parseDouble(lat);
	}

	public double getDoubleLng(){
		return Double.parseDouble(lng);
	}

	@Override
	public FriendInfo parse(Object result) {
		JSONObject jObj = (JSONObject)result;	
		basicParse(jObj);		
		parseFriend(jObj);
		return this;
	}
	
	private void parseFriend(JSONObject jObj) {
		this.setFriendId( getStringValue("userId", jObj));
		this.setNickName(getStringValue("nickName", jObj));
		this.setLogoUrl(getStringValue("logoUrl", jObj));
		this.setCarbrand(getStringValue("modelName", jObj));
		this.setCarPlate(getStringValue("plateNumber", jObj));
		this.setCarLogoUrl(getStringValue("carLogoUrl", jObj));
		this.setRegionCode(getStringValue("regionCode", jObj));
		this.setGender(getStringValue("sex", jObj));
		this.setMyFriend(getBooleanValue("friend", jObj));
		this.setDistance(getStringValue("distance", jObj));
		this.setPhone(getStringValue("phone", jObj));
		this.setFriendshipId(getStringValue("friendshipId", jObj));
		this.setFriendshipSwitch(getStringValue("friendshipSwitch", jObj));
		String latlng = getStringValue("latlng", jObj);
		// indexOf must be greater than zero, so there has to be text before the first comma. A
		// value such as ",30.5", or one with no comma at all, leaves lat and lng unset. For
		// "31.2,121.5", split gives lat "31.2" and lng "121.5".
		if(latlng!=null && latlng.indexOf(",")>0){
			this.setLat(latlng.split(",")[0]);
			this.setLng(latlng.split(",")[1]);
		}
		// Any failure while reading picList, such as a value that is not an array or an element
		// that is not a string, is swallowed. Pictures added before the failure stay in the list,
		// and the fields set above keep their values.
		try {
			if(jObj.containsKey("picList")){
				JSONArray picArray = (JSONArray) jObj.get("picList");
				for(Object o : picArray){
					String s = (String) o;
					picList.add(s);
				}
			}
		} catch (Exception e) {
		}
	}
}
