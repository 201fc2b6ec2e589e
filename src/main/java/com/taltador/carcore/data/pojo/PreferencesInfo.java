package com.taltador.carcore.data.pojo;

import java.io.Serializable;

/**
 * All fields are static, so every instance and caller shares one process-wide value. Java
 * serialization does not write static fields, so they are not carried by Serializable.
 */
public class PreferencesInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public static String category_Name;

	public static String category_Id;
	
	/**
	 * place and regionCode start as empty strings, while the category fields start null.
	 */
	public static String place = "";
	
	public static String regionCode = "";

	/**
	 * @return the regionCode
	 */
	public static String getRegionCode() {
		return regionCode;
	}

	/**
	 * @param regionCode the regionCode to set
	 */
	public static void setRegionCode(String regionCode) {
		PreferencesInfo.regionCode = regionCode;
	}

	/**
	 * @return the place
	 */
	public static String getPlace() {
		return place;
	}

	/**
	 * @param place the place to set
	 */
	public static void setPlace(String place) {
		PreferencesInfo.place = place;
	}

	/**
	 * @return the category_Name
	 */
	public static String getCategory_Name() {
		return category_Name;
	}

	/**
	 * @param category_Name the category_Name to set
	 */
	public static void setCategory_Name(String category_Name) {
		PreferencesInfo.category_Name = category_Name;
	}

	/**
	 * @return the category_Id
	 */
	public static String getCategory_Id() {
		return category_Id;
	}

	/**
	 * @param category_Id the category_Id to set
	 */
	public static void setCategory_Id(String category_Id) {
		PreferencesInfo.category_Id = category_Id;
	}
}
