/*
 * Collects the values of an event to be published through setters and does no parsing or checking
 * of its own. Strings start null and both times start at 0. startTime and endTime are numbers,
 * unlike the text times of ActionParticularsInfo, so any formatting happens outside this class.
 */
package com.taltador.carcore.data.pojo;

/**
 * 待发布的活动
 */
public class ActionPublishInfo {

	private String title;
	private String content;
	private String categoryId;
	private String regionCode;
	private String place;
	private String picture;
	/**
	 * Nothing in this class requires startTime to come before endTime.
	 */
	private long startTime;
	private long endTime;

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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
