/*
 * Holds one record parsed from a JSON response, with fifteen string fields copied from keys of the
 * same names. parseResult first hands the response to the inherited parse and then reads each
 * field from the same object. One call therefore fills both the base response state and the
 * record.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

public class PeccancyInfo extends BaseResponse {
	
	private static final long serialVersionUID = -4351068461672562745L;
	private String vioid;
	
	private String displayDate;
	
	private String vioAddress;
	
	private String viocode;
	
	private String vioinf;
	
	private String viomoney;
	
	private String viomark;
	
	private String oprtime;
	
	private String oprgov;
	
	private String oprStatus;
	
	private String payState;
	
	/**
	 * Read from the "message" key of the record object like every other field here, separately
	 * from the base response state.
	 */
	private String message;
	
	private String viotime;
	
	private String viono;
	
	private String source;

	/**
	 * 处理json返回结果
	 */
	public void parseResult(Object result) {
		// The inherited parse runs first on the whole response, and its return value is not used.
		// The fields below are read from the same top-level object, so the record keys must sit at
		// the top level rather than inside a nested array.
		this.parse(result);
		// The cast throws ClassCastException for anything other than a JSONObject.
		JSONObject jObj = (JSONObject) result;
		// Each value is stored as getStringValue returns it, with no conversion. The calls are
		// independent of one another, so their order does not matter.
		setViotime(getStringValue("viotime", jObj));
		setVioid(getStringValue("vioid", jObj));
		setViono(getStringValue("viono", jObj));
		setDisplayDate(getStringValue("displayDate", jObj));
		setVioAddress(getStringValue("vioAddress", jObj));
		setViocode(getStringValue("viocode", jObj));
		setVioinf(getStringValue("vioinf", jObj));
		setViomoney(getStringValue("viomoney", jObj));
		setViomark(getStringValue("viomark", jObj));
		setOprStatus(getStringValue("oprStatus", jObj));
		setOprgov(getStringValue("oprgov", jObj));
		setOprtime(getStringValue("oprtime", jObj));
		setPayState(getStringValue("payState", jObj));
		setSource(getStringValue("source", jObj));
		setMessage(getStringValue("message", jObj));
	}
	
	public String getVioid() {
		return vioid;
	}

	public void setVioid(String vioid) {
		this.vioid = vioid;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public String getVioAddress() {
		return vioAddress;
	}

	public void setVioAddress(String vioAddress) {
		this.vioAddress = vioAddress;
	}

	public String getViocode() {
		return viocode;
	}

	public void setViocode(String viocode) {
		this.viocode = viocode;
	}

	public String getVioinf() {
		return vioinf;
	}

	public void setVioinf(String vioinf) {
		this.vioinf = vioinf;
	}

	public String getViomoney() {
		return viomoney;
	}

	public void setViomoney(String viomoney) {
		this.viomoney = viomoney;
	}

	public String getViomark() {
		return viomark;
	}

	public void setViomark(String viomark) {
		this.viomark = viomark;
	}

	public String getOprStatus() {
		return oprStatus;
	}

	public void setOprStatus(String oprStatus) {
		this.oprStatus = oprStatus;
	}

	public String getOprgov() {
		return oprgov;
	}

	public void setOprgov(String oprgov) {
		this.oprgov = oprgov;
	}

	public String getOprtime() {
		return oprtime;
	}

	public void setOprtime(String oprtime) {
		this.oprtime = oprtime;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getViotime() {
		return viotime;
	}

	public void setViotime(String viotime) {
		this.viotime = viotime;
	}

	public String getViono() {
		return viono;
	}

	public void setViono(String viono) {
		this.viono = viono;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
}
