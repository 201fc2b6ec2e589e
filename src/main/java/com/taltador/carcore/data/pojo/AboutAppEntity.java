/*
 * Holds one name and URL pair, set and read through plain accessors; both are null until set.
 */
package com.taltador.carcore.data.pojo;

/**
 * 关于页面的一个链接
 */
public class AboutAppEntity {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
