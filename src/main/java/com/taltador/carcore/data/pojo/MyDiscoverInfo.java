/*
 * Holds one post from the user's own timeline, filled entirely through setters with no parsing of
 * its own. Unlike FriendCircleInfo, it keeps comments as a String, so a caller must parse it
 * before use. Strings start null, counters and day start at 0, and praise starts false. All fields
 * are strings or primitives, so the object can be written to a Bundle as a Serializable with no
 * extra work.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;

/**
 * 个人动态, 由 MyDiscoverList 解析填充; comments 与 pictures 保留JSON数组文本
 */
public class MyDiscoverInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to read back, with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8003166252872187431L;

	private int commentCount;
	/**
	 * day is an int and month is a String; both are stored exactly as given, with no date checks.
	 */
	private int day;
	private int praiseCount;
	private boolean praise;
	private String weiboId;
	private String nickName;
	private String logoUrl;
	private String content;
	private String displayTime;
	private String month;
	private String comments;
	/**
	 * PicturesInfo.panserPictures can turn this text into a list, and returns an empty list when
	 * the text is not a JSON array.
	 */
	private String pictures;
	private String praiseInfo;
	private String type;
	private String objId;
	private String mapUrl;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public String getPraiseInfo() {
		return praiseInfo;
	}

	public void setPraiseInfo(String praiseInfo) {
		this.praiseInfo = praiseInfo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}
}
