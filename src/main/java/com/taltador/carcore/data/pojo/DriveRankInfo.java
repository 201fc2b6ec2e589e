/*
 * Copies one ranking entry from a JSON object into four text fields that are fixed at
 * construction. It does not call basicParse, so respCode stays null and isSuccess returns false
 * for each entry. A missing key gives "".
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONObject;

/**
 * 驾驶排行的一项, 取自 results 数组
 */
public class DriveRankInfo extends BaseResponse {

	private static final long serialVersionUID = 1851537126674979378L;

	private String nickName;
	private String brandName;
	private String grade;
	private String averageFuel;

	public DriveRankInfo(JSONObject ob) {
		nickName = getStringValue("nickName", ob);
		brandName = getStringValue("brandName", ob);
		grade = getStringValue("grade", ob);
		averageFuel = getStringValue("averageFuel", ob);
	}

	public String getNickName() {
		return nickName;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getGrade() {
		return grade;
	}

	public String getAverageFuel() {
		return averageFuel;
	}
}
