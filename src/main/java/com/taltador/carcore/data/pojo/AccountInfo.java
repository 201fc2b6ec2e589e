/*
 * Carries a user's id, nickname and logo url. It reads them from a JSON object and writes them
 * back to one under the same three keys. The Object constructor casts its argument to JSONObject
 * and copies the keys, and getAccountJson builds the reverse mapping.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 695522629254677433L;
	
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_NICKNAME = "nickName";
	public static final String COLUMN_LOGOURL = "logoUrl";

	public AccountInfo() {

	}

	public AccountInfo(Object result) {
		parseBase(result);
	}

	/**
	 * Fields start as empty strings, so a default-constructed account gives empty values, not
	 * nulls, in getAccountJson.
	 */
	private String userId = "";
	private String nickName = "";
	private String logoUrl = "";

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	private void parseBase(Object result) {
		JSONObject jObj = (JSONObject) result;
		parseAccount(jObj);
	}

	public JSONObject getAccountJson() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put(COLUMN_USER_ID, getUserId());
			jObj.put(COLUMN_LOGOURL, getLogoUrl());
			jObj.put(COLUMN_NICKNAME, getNickName());

		} catch (Exception e) {
			e.printStackTrace();
			// If filling the object fails, callers get null instead of a partly filled JSON
			// object.
			jObj = null;
		}
		return jObj;
	}

	private void parseAccount(JSONObject jObj) {
		setUserId(getStringValue(COLUMN_USER_ID, jObj));
		setLogoUrl(getStringValue(COLUMN_LOGOURL, jObj));
		setNickName(getStringValue(COLUMN_NICKNAME, jObj));
	}

	/**
	 * Returns the value's toString. It returns an empty string when the key is absent, the value
	 * is null, or the lookup throws, so a missing key leaves an empty string in the field.
	 */
	public String getStringValue(String name, JSONObject jObj) {
		try {
			Object val = jObj.get(name);
			if (val != null) {
				return val.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
