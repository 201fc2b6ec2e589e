package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

/**
 * Redeclares fields that UserInfo also exposes and overrides their accessors, so these getters
 * return this class's own copies.
 */
public class UserDetailInfo extends UserInfo {

	private static final long serialVersionUID = 92134893309487922L;
	private String emergencyPhone;
	private String regionCode;
	private String friendshipSwitch;
	private String positionSwitch;
	private boolean updatePwd;
	private String plateNumber;
	private String obdId;

	public UserDetailInfo() {
		super();
	}

	/**
	 * super(result) runs first, then extraParse reads the extra keys from the same object. Because
	 * the setters are overridden, the values land in this class's fields.
	 */
	public UserDetailInfo(Object result) {
		super(result);
		extraParse(result);
	}

	/**
	 * result must be a JSONObject; any other type fails on the cast.
	 */
	public void extraParse(Object result) {
		JSONObject jObj = (JSONObject) result;

		parseUser(jObj);
	}

	/**
	 * @return the emergencyPhone
	 */
	@Override
	public String getEmergencyPhone() {
		return emergencyPhone;
	}

	/**
	 * @param emergencyPhone
	 *            the emergencyPhone to set
	 */
	@Override
	public void setEmergencyPhone(String emergencyPhone) {
		this.emergencyPhone = emergencyPhone;
	}

	/**
	 * @return the regionCode
	 */
	@Override
	public String getRegionCode() {
		return regionCode;
	}

	/**
	 * @param regionCode
	 *            the regionCode to set
	 */
	@Override
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	/**
	 * @return the friendshipSwitch
	 */
	public String getFriendshipSwitch() {
		return friendshipSwitch;
	}

	/**
	 * @param friendshipSwitch
	 *            the friendshipSwitch to set
	 */
	public void setFriendshipSwitch(String friendshipSwitch) {
		this.friendshipSwitch = friendshipSwitch;
	}

	/**
	 * @return the positionSwitch
	 */
	@Override
	public String getPositionSwitch() {
		return positionSwitch;
	}

	/**
	 * @param positionSwitch
	 *            the positionSwitch to set
	 */
	@Override
	public void setPositionSwitch(String positionSwitch) {
		this.positionSwitch = positionSwitch;
	}

	/**
	 * @return the updatePwd
	 */
	public boolean getUpdatePwd() {
		return updatePwd;
	}

	/**
	 * @param updatePwd
	 *            the updatePwd to set
	 */
	@Override
	public void setUpdatePwd(boolean updatePwd) {
		this.updatePwd = updatePwd;
	}

	/**
	 * @return the plateNumber
	 */
	@Override
	public String getPlateNumber() {
		return plateNumber;
	}

	/**
	 * @param plateNumber
	 *            the plateNumber to set
	 */
	@Override
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	/**
	 * @return the obdId
	 */
	@Override
	public String getObdId() {
		return obdId;
	}

	/**
	 * @param obdId
	 *            the obdId to set
	 */
	@Override
	public void setObdId(String obdId) {
		this.obdId = obdId;
	}

	/**
	 * The setters called here are this class's overrides, so the values go to the fields declared
	 * above. updatePwd is read with getBooleanValue, and the rest are read as strings.
	 */
	private void parseUser(JSONObject jObj) {
		this.setEmergencyPhone(getStringValue("emergencyPhone", jObj));
		this.setRegionCode(getStringValue("regionCode", jObj));
		this.setFriendshipSwitch(getStringValue("friendshipSwitch", jObj));
		this.setPositionSwitch(getStringValue("positionSwitch", jObj));
		this.setUpdatePwd(getBooleanValue("updatePwd", jObj));
		this.setPlateNumber(getStringValue("plateNumber", jObj));
		this.setObdId(getStringValue("obdId", jObj));
	}

}
