/*
 * Reads the result of an app version check. parse runs the inherited basicParse, then fills two
 * boolean flags and two strings from the same JSON object and returns this instance.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

public class VersionVO extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private final static String COLUMN_HAS_NEW_VERSION = "hasNewVersion";
	/**
	 * The constant's name is shorter than the key it holds, "needUpdateToLatestVersion", which
	 * matches the field name.
	 */
	private final static String COLUMN_NEED_UPDATE = "needUpdateToLatestVersion";
	private final static String COLUMN_MSG = "msg";
	private final static String COLUMN_UPGRADE_URL = "upgradeUrl";

	private boolean hasNewVersion;
	private boolean needUpdateToLatestVersion;
	private String msg;
	private String upgradeUrl;

	public VersionVO() {
		super();
	}

	/**
	 * Unlike the no-argument constructor, this one fills the fields at once by calling parse.
	 */
	public VersionVO(Object result) {
		parse(result);
	}

	@Override
	public VersionVO parse(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		parseObject(this, jObj);
		return this;
	}

	/**
	 * Always called with this, so vo and this are the same object here; the fields are written
	 * directly, not through the setters.
	 */
	private void parseObject(VersionVO vo, JSONObject jObj) {
		vo.hasNewVersion = getBooleanValue(COLUMN_HAS_NEW_VERSION, jObj);
		// The two flags are read independently, so a response may set needUpdateToLatestVersion
		// without hasNewVersion; nothing here ties one to the other.
		vo.needUpdateToLatestVersion = getBooleanValue(COLUMN_NEED_UPDATE, jObj);
		vo.msg = getStringValue(COLUMN_MSG, jObj);
		vo.upgradeUrl = getStringValue(COLUMN_UPGRADE_URL, jObj);
	}

	/**
	 * @return the hasNewVersion
	 */
	public boolean isHasNewVersion() {
		return hasNewVersion;
	}

	/**
	 * @param hasNewVersion
	 *            the hasNewVersion to set
	 */
	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}

	/**
	 * @return the needUpdateToLatestVersion
	 */
	public boolean isNeedUpdateToLatestVersion() {
		return needUpdateToLatestVersion;
	}

	/**
	 * @param needUpdateToLatestVersion
	 *            the needUpdateToLatestVersion to set
	 */
	public void setNeedUpdateToLatestVersion(boolean needUpdateToLatestVersion) {
		this.needUpdateToLatestVersion = needUpdateToLatestVersion;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the upgradeUrl
	 */
	public String getUpgradeUrl() {
		return upgradeUrl;
	}

	/**
	 * @param upgradeUrl
	 *            the upgradeUrl to set
	 */
	public void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}
}
