/*
 * Carries one access-log record as strings, matching an ACCESS_LOG row column for column. It is
 * either built empty and filled through setters, or built from an AccessTemp, which supplies only
 * the timing fields.
 */
package com.talvotra.android.analysis.entity;

public class AccessLog {
	private String id;
	/**
	 * 进入时间
	 */
	private String enterTime;
	
	/**
	 * 离开时间
	 */
	private String leaveTime;

	/**
	 * 进入功能编码
	 */
	private String code;
	
	/**
	 * 离开时功能编码
	 */
	private String leaveCode;

	/**
	 * 用户登录账号
	 */
	private String userId;
	
	/**
	 * 停留时间差
	 */
	private String stayTime;
	
	public AccessLog()
	{}
	
	/**
	 * Copies the enter and leave times and turns the stay duration into text, so 5300 ms becomes
	 * "5300". The id, code, leaveCode and userId fields stay null until set.
	 */
	public AccessLog(AccessTemp temp)
	{
		this.setEnterTime(temp.getEnterTime());
		this.setLeaveTime(temp.getLeaveTime());
		this.setStayTime(String.valueOf(temp.getStaySeconds()));
	}
	
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLeaveCode() {
		return leaveCode;
	}

	public void setLeaveCode(String leaveCode) {
		this.leaveCode = leaveCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStayTime() {
		return stayTime;
	}

	public void setStayTime(String stayTime) {
		this.stayTime = stayTime;
	}

	
}
