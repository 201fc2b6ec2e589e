/*
 * Holds one event list entry as display strings plus three counters, filled entirely through
 * setters. Strings stay null and counters stay 0 until set, so readers must handle both. Because
 * it is Serializable, a whole entry can be put into a Bundle or an Intent extra.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;

/**
 * 活动列表项, 由 ActionList 解析填充
 */
public class ActionListInfo implements Serializable {

	/**
	 * A fixed value lets a serialized entry read back after the class is recompiled; changing it
	 * makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8842514861359412280L;

	private String eventId;
	private String title;
	private String publisher;
	private String logoUrl;
	private String picture;
	private String smallPicture;
	private String place;
	/**
	 * displayTime1 and displayTime2 are stored exactly as given, with no parsing or formatting in
	 * this class.
	 */
	private String displayTime1;
	private String displayTime2;
	private int commentCount;
	private int participateCount;
	private int praiseCount;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSmallPicture() {
		return smallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getDisplayTime1() {
		return displayTime1;
	}

	public void setDisplayTime1(String displayTime1) {
		this.displayTime1 = displayTime1;
	}

	public String getDisplayTime2() {
		return displayTime2;
	}

	public void setDisplayTime2(String displayTime2) {
		this.displayTime2 = displayTime2;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getParticipateCount() {
		return participateCount;
	}

	public void setParticipateCount(int participateCount) {
		this.participateCount = participateCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
}
