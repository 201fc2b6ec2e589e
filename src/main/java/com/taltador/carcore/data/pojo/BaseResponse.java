/*
 * Base class for server responses. parse and basicParse copy respCode and respDesc from a JSON
 * object, and the typed readers let subclasses pull other fields with fixed defaults instead of
 * nulls.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/******************************************************************
 *	BaseResponse.java
 *
 *	数据返回基类: respCode "0" 为成功, respDesc 为提示信息
 ******************************************************************/

public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 5143237290376468162L;

	public static final String COLUMN_RESP_CODE = "respCode";
	public static final String COLUMN_RESP_DESC = "respDesc";

	protected String respCode;
	protected String respDesc;

	public BaseResponse() {

	}

	public BaseResponse parse(Object result) {
		basicParse((JSONObject) result);
		return this;
	}

	protected void basicParse(JSONObject jObj) {
		setRespCode(getStringValue(COLUMN_RESP_CODE, jObj));
		setRespDesc(getStringValue(COLUMN_RESP_DESC, jObj));
	}

	public boolean isSuccess() {
		// Comparing from the literal side makes a null respCode return false instead of throwing.
		return "0".equals(respCode);
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	/**
	 * 值的字符串形式; 键不存在、值为null或取值出错时返回""
	 */
	public String getStringValue(String name, JSONObject jObj) {
		try {
			Object val = jObj.get(name);
			if (val != null) {
				return val.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 数字或数字字符串; 缺失或无法解析时返回0
	 */
	public int getIntValue(String name, JSONObject jObj) {
		try {
			Object val = jObj.get(name);
			if (val instanceof Number) {
				// A Number is truncated, so 3.9 becomes 3. Text such as " 12 " is trimmed and
				// parsed to 12, while "" or "abc" give 0.
				return ((Number) val).intValue();
			}
			return Integer.parseInt(getStringValue(name, jObj).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * true 或 "true"; 其余为false
	 */
	public boolean getBooleanValue(String name, JSONObject jObj) {
		// parseBoolean ignores case, so "TRUE" also gives true, and the "" returned for a missing
		// key gives false.
		return Boolean.parseBoolean(getStringValue(name, jObj));
	}
}
