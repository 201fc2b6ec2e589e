/*
 * Builds an event detail object in one step from a parsed JSON response and offers no setters, so
 * its values are fixed after construction. The constructor first reads respCode and respDesc
 * through basicParse, so isSuccess works on the result, and then copies each field by its JSON
 * key.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

/**
 * 活动详情; 时间为显示用文本
 */
public class ActionParticularsInfo extends BaseResponse {

	private static final long serialVersionUID = 7986404004610171581L;

	private String title;
	private String content;
	private String picture;
	private String categoryName;
	private String place;
	private String publisher;
	private String startTime;
	private String endTime;
	private int commentCount;
	private int participateCount;
	private int praiseCount;
	private boolean praise;
	private boolean participate;

	public ActionParticularsInfo(Object result) {
		// A result that is not a JSONObject throws ClassCastException here, before any field is
		// set; a null result passes the cast and leaves every field at its default, with isSuccess
		// false.
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		// A missing key gives "" for text fields, 0 for counts and false for flags through the
		// BaseResponse helpers, so no field ends up null.
		title = getStringValue("title", jObj);
		content = getStringValue("content", jObj);
		picture = getStringValue("picture", jObj);
		categoryName = getStringValue("categoryName", jObj);
		place = getStringValue("place", jObj);
		publisher = getStringValue("publisher", jObj);
		startTime = getStringValue("startTime", jObj);
		endTime = getStringValue("endTime", jObj);
		commentCount = getIntValue("commentCount", jObj);
		participateCount = getIntValue("participateCount", jObj);
		praiseCount = getIntValue("praiseCount", jObj);
		praise = getBooleanValue("praise", jObj);
		participate = getBooleanValue("participate", jObj);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPicture() {
		return picture;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getPlace() {
		return place;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getParticipateCount() {
		return participateCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public boolean isPraise() {
		return praise;
	}

	public boolean isParticipate() {
		return participate;
	}
}
