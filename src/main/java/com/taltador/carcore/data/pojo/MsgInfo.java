/*
 * Holds one mail-style message parsed from a JSON object. The constructor that takes a result runs
 * basicParse, then copies twelve string keys into fields of the same names. Each field starts as
 * an empty string and is then overwritten with whatever getStringValue returns for its key. Read
 * state is tracked through readStatus, with "read" as the only value counted as read.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

public class MsgInfo  extends BaseResponse{

	private static final long serialVersionUID = -3336943267975623643L;
	//信件ID	
	private String imailId = "";
	//发送方ID	
	private String senderId = "";
	//发送方名称
	private String senderName = "";
	//发送时间	
	private String sendTime = "";
	//类型
	private String type = "";
	//标题	
	private String title = "";
	//内容	
	private String content = "";
	//请求方坐标 lat,lng
	private String latlng = "";
	//阅读状态
	private String readStatus = "";
	//设备追踪ID
	private String trackId = "";
	//头像路径
	private String logoUrl = "";
	//处理状态
	private String handleStatus = "";
	
	public MsgInfo(){}
	public MsgInfo(Object result) {
		// parseBase is private and called only from here, so an instance is filled either through
		// this constructor or through the setters.
		this.parseBase(result);
	}
	public String getImailId() {
		return imailId;
	}
	public void setImailId(String imailId) {
		this.imailId = imailId;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLatlng() {
		return latlng;
	}
	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}
	public String getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}
	/**
	 * Marks the message as read locally by storing the exact value that isRead tests for.
	 * handleStatus is left unchanged.
	 */
	public void updateRead(){
		readStatus = "read";
	}
	/**
	 * Any other readStatus, including empty or null, counts as unread. The result is boxed into a
	 * Boolean and is never null.
	 */
	public Boolean isRead(){
		return "read".equals(readStatus) ? true : false;
	}
	public String getTrackId() {
		return trackId;
	}
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getHandleStatus() {
		return handleStatus;
	}
	public void setHandleStatus(String handleStatus) {
		this.handleStatus = handleStatus;
	}
	private void parseBase(Object result) {
		JSONObject jObj = (JSONObject)result;
		this.basicParse(jObj);
		this.parseUser(jObj);
	}
	private void parseUser(JSONObject jObj) {
		this.setImailId(getStringValue("imailId",jObj));
		this.setSenderId(getStringValue("senderId",jObj));
		this.setSenderName(getStringValue("senderName",jObj));
		this.setSendTime(getStringValue("sendTime",jObj));
		this.setType(getStringValue("type",jObj));
		this.setTitle(getStringValue("title",jObj));
		this.setContent(getStringValue("content",jObj));
		// Kept as one combined string here, whereas FriendInfo splits its own latlng into two
		// fields.
		this.setLatlng(getStringValue("latlng",jObj));
		this.setReadStatus(getStringValue("readStatus",jObj));
		this.setTrackId(getStringValue("trackId",jObj));
		this.setLogoUrl(getStringValue("logoUrl",jObj));
		this.setHandleStatus(getStringValue("handleStatus",jObj));
	}
}
