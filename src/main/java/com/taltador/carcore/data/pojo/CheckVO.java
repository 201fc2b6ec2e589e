/*
 * Holds a vehicle check result: a total grade, its description, and a list of per-item entries of
 * the same class. parse only reads the base response fields. parseData must be called separately
 * with the data object: it reads grade and checkInfo from it and builds arrResult from its results
 * array. Each list entry gets the fault and detail fields, while grade and checkInfo are set only
 * on the outer object.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/******************************************************************
 *	CheckVO.java
 *
 *	检测vo
 ******************************************************************/

public class CheckVO extends BaseResponse {

	private int grade;// 总评分
	private String checkInfo;// 总评分说明
	private String dtcName;// Dtc名称
	private int dtcCount;// 故障个数
	private String dtcCodes;// 故障码
	private String type;// 驾驶人分类
	private String detailName;//  详细信息项目名称
	private String detailRange;// 详细参数项目范围
	private String detailMeaning;// 详细参数项目参考说明
	private String detailValue;// 详细参数项目状态值
	private String normal;// 检测结果

	/**
	 * Entries built by parseReuslt leave this null, so only the top-level object carries a list.
	 */
	private List<CheckVO> arrResult;

	@Override
	public CheckVO parse(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		return this;
	}

	public void parseData(Object result) {
		JSONObject jObj = (JSONObject) result;
		grade = getIntValue("grade", jObj);
		checkInfo = getStringValue("checkInfo", jObj);
		// The object must carry a results array. The cast and the loop have no null check, so a
		// missing key ends in an exception rather than an empty list.
		JSONArray arry = (JSONArray) jObj.get("results");
		List<CheckVO> tracksArr = new ArrayList<CheckVO>();
		for (int i = 0; i < arry.size(); i++) {
			JSONObject ob = (JSONObject) arry.get(i);
			CheckVO object = new CheckVO();

			parseReuslt(object, ob);

			tracksArr.add(object);
		}

		// The list is assigned only after every element has been parsed, so a failure partway
		// through leaves the previous arrResult in place.
		this.arrResult = tracksArr;
	}

	/**
	 * Copies nine keys from one element. dtcCount is the only integer, and the others are kept as
	 * the strings getStringValue returns.
	 */
	private void parseReuslt(CheckVO object, JSONObject jOb) {
		object.dtcName = getStringValue("dtcName", jOb);
		object.dtcCount = getIntValue("dtcCount", jOb);

		object.dtcCodes = getStringValue("dtcCodes", jOb);
		object.type = getStringValue("type", jOb);
		object.detailName = getStringValue("detailName", jOb);
		object.detailRange = getStringValue("detailRange", jOb);
		object.detailMeaning = getStringValue("detailMeaning", jOb);
		object.detailValue = getStringValue("detailValue", jOb);
		object.normal = getStringValue("normal", jOb);

	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getCheckInfo() {
		return checkInfo;
	}

	public void setCheckInfo(String checkInfo) {
		this.checkInfo = checkInfo;
	}

	public String getDtcName() {
		return dtcName;
	}

	public void setDtcName(String dtcName) {
		this.dtcName = dtcName;
	}

	public int getDtcCount() {
		return dtcCount;
	}

	public void setDtcCount(int dtcCount) {
		this.dtcCount = dtcCount;
	}

	public String getDtcCodes() {
		return dtcCodes;
	}

	public void setDtcCodes(String dtcCodes) {
		this.dtcCodes = dtcCodes;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public String getDetailRange() {
		return detailRange;
	}

	public void setDetailRange(String detailRange) {
		this.detailRange = detailRange;
	}

	public String getDetailMeaning() {
		return detailMeaning;
	}

	public void setDetailMeaning(String detailMeaning) {
		this.detailMeaning = detailMeaning;
	}

	public String getDetailValue() {
		return detailValue;
	}

	public void setDetailValue(String detailValue) {
		this.detailValue = detailValue;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public List<CheckVO> getArrResult() {
		return arrResult;
	}

	public void setArrResult(List<CheckVO> arrResult) {
		this.arrResult = arrResult;
	}

}
