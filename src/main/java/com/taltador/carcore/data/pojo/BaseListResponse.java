/*
 * Adds paging data to the base response parsing for list endpoints. basicParse runs the parent's
 * parse, reads totalCount, currentPage and totalPage as ints, and keeps the raw results array for
 * subclasses to read through getResultBody. hasMore compares the two page numbers, and hasResults
 * only reports whether an array was stored.
 */
package com.taltador.carcore.data.pojo;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/******************************************************************
 *	BaseListResponse.java
 *
 *	分页数据返回基类, 一般用于列表数据返回
 ******************************************************************/

public class BaseListResponse extends BaseResponse {

	private static final long serialVersionUID = -2416624670316150791L;

	public static final String COLUMN_RESP_TOTAL_COUNT = "totalCount";
	public static final String COLUMN_RESP_CURRENTPAGE = "currentPage";
	public static final String COLUMN_RESP_TOTALPAGE = "totalPage";
	public static final String COLUMN_RESP_RESULT = "results";

	protected int currentPage;
	protected int totalPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	protected int totalCount;
	protected JSONArray resultBody;

	@Override
	protected void basicParse(JSONObject jObj) {
		super.basicParse(jObj);
		setTotalCount(getIntValue(COLUMN_RESP_TOTAL_COUNT, jObj));
		setCurrentPage(getIntValue(COLUMN_RESP_CURRENTPAGE, jObj));
		setTotalPage(getIntValue(COLUMN_RESP_TOTALPAGE, jObj));
		try {
			// When the key is missing, the previous resultBody is kept. A value that is not a
			// JSONArray makes the cast throw, and the empty catch swallows the exception, which
			// also leaves resultBody unchanged.
			if (jObj.containsKey(COLUMN_RESP_RESULT)) {
				Object result = jObj.get(COLUMN_RESP_RESULT);
				setResultBody((JSONArray) result);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reports only that a results array was stored, so an empty array still returns true.
	 */
	public boolean hasResults() {
		return resultBody != null;
	}

	@Override
	public String getRespCode() {
		return respCode;
	}

	@Override
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	@Override
	public String getRespDesc() {
		return respDesc;
	}

	@Override
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public JSONArray getResultBody() {
		return resultBody;
	}

	public void setResultBody(JSONArray resultBody) {
		this.resultBody = resultBody;
	}

	/**
	 * True while the current page is below the total: page 2 of 5 gives true, while page 5 of 5 or
	 * two zeros give false.
	 */
	public boolean hasMore() {
		return currentPage < totalPage;
	}
}
