/*
 * Built from one JSON element that holds a message type, its name and its count; only msgCount can
 * change later, through setMsgCount. basicParse is not called, so isSuccess is false for these
 * objects.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

/**
 * 消息类型及其未读数, 取自类型列表的 results 数组
 */
public class MsgTypeInfo extends BaseResponse {

	private static final long serialVersionUID = 4488141300810805698L;

	private String type;
	private String name;
	private int msgCount;

	public MsgTypeInfo(Object jsonObj) {
		JSONObject jObj = (JSONObject) jsonObj;
		type = getStringValue("type", jObj);
		name = getStringValue("name", jObj);
		msgCount = getIntValue("msgCount", jObj);
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}
}
