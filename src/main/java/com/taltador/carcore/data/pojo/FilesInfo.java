/*
 * Holds one display entry: a title, its data text, two flags marking the data as a link or as a
 * phone number, and an optional class name. Values come straight from the constructors or setters,
 * with no JSON parsing.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;

public class FilesInfo implements Serializable{

	private String title;
	private String data;
	private boolean isLink;
	private boolean isPhone;
	private String className;
	
	public FilesInfo(String title,String data,String classname, boolean isLink,boolean isPhone){
		this.title=title;
		this.data=data;
		this.isLink=isLink;
		this.isPhone = isPhone;
		this.className = classname;
	}
	/**
	 * This constructor leaves className null, so callers of getClassName must allow for it being
	 * absent.
	 */
	public FilesInfo(String title,String data,boolean isLink,boolean isPhone){
		this.title=title;
		this.data=data;
		this.isLink=isLink;
		this.isPhone = isPhone;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isLink() {
		return isLink;
	}

	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}

	public boolean isPhone() {
		return isPhone;
	}

	public void setPhone(boolean isPhone) {
		this.isPhone = isPhone;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}

}
