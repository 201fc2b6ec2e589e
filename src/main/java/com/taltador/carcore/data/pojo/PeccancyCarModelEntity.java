/*
 * Pairs a display name with a code for one plate type choice; both are null until set through the
 * accessors.
 */
package com.taltador.carcore.data.pojo;

/**
 * 违章查询的号牌种类
 */
public class PeccancyCarModelEntity {

	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
