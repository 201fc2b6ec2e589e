/*
 * Parses a user response in one step: the Object constructor reads respCode and respDesc through
 * parse, then copies the user fields through the setters. With the no-argument constructor every
 * text field is "" and every flag is false, so getters return "" rather than null unless a setter
 * is given null.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

/**
 * 用户信息. 解析时经由setter赋值, 子类覆盖setter即可接收各值.
 */
public class UserInfo extends BaseResponse {

	private static final long serialVersionUID = -6482730135539164825L;
	private String userId = "";
	private String carId = "";
	private String name = "";
	private String gender = "";
	private String phone = "";
	private String type = "";
	private String logoUrl = "";
	private String regionCode = "";
	private String friendSwitch = "";
	private String positionSwitch = "";
	private String emergencyPhone = "";
	private String obdId = "";
	private String plateNumber = "";
	private boolean updatePwd;
	private boolean demo;
	private boolean registfirst;

	public UserInfo() {

	}

	/**
	 * parse can be overridden, as MyCarFilesInfo does, so a subclass override also runs here.
	 * Setters called from this constructor run before the subclass's own field initializers, so a
	 * value a subclass setter stores in an initialized subclass field is then overwritten. A
	 * result that is not a JSONObject throws ClassCastException.
	 */
	public UserInfo(Object result) {
		parse(result);
		parseUser((JSONObject) result);
	}

	/**
	 * Several fields are read under different JSON keys: name from "nickName", gender from "sex",
	 * friendSwitch from "friendshipSwitch" and demo from "isDemo".
	 */
	private void parseUser(JSONObject jObj) {
		setUserId(getStringValue("userId", jObj));
		setCarId(getStringValue("carId", jObj));
		setName(getStringValue("nickName", jObj));
		setGender(getStringValue("sex", jObj));
		setPhone(getStringValue("phone", jObj));
		setType(getStringValue("type", jObj));
		setLogoUrl(getStringValue("logoUrl", jObj));
		setRegionCode(getStringValue("regionCode", jObj));
		setFriendSwitch(getStringValue("friendshipSwitch", jObj));
		setPositionSwitch(getStringValue("positionSwitch", jObj));
		setEmergencyPhone(getStringValue("emergencyPhone", jObj));
		setObdId(getStringValue("obdId", jObj));
		setPlateNumber(getStringValue("plateNumber", jObj));
		// The two flags take true or "true" in any letter case; any other value, including a
		// missing key, gives false.
		setUpdatePwd(getBooleanValue("updatePwd", jObj));
		setDemo(getBooleanValue("isDemo", jObj));
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getFriendSwitch() {
		return friendSwitch;
	}

	public void setFriendSwitch(String friendSwitch) {
		this.friendSwitch = friendSwitch;
	}

	public String getPositionSwitch() {
		return positionSwitch;
	}

	public void setPositionSwitch(String positionSwitch) {
		this.positionSwitch = positionSwitch;
	}

	public String getEmergencyPhone() {
		return emergencyPhone;
	}

	public void setEmergencyPhone(String emergencyPhone) {
		this.emergencyPhone = emergencyPhone;
	}

	public String getObdId() {
		return obdId;
	}

	public void setObdId(String obdId) {
		this.obdId = obdId;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	/** 性别与gender同一字段 */
	public String getSex() {
		return getGender();
	}

	public void setSex(String sex) {
		setGender(sex);
	}

	/**
	 * Returns the "updatePwd" value from the last parse, or the value from the last setUpdatePwd
	 * call if that came later.
	 */
	public boolean canUpdatePwd() {
		return updatePwd;
	}

	public void setUpdatePwd(boolean updatePwd) {
		this.updatePwd = updatePwd;
	}

	public boolean isDemo() {
		return demo;
	}

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

	public void setRegistfirst(boolean registfirst) {
		this.registfirst = registfirst;
	}
}
