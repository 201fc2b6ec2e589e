/*
 * Copies province and city names and codes from RegionData into static arrays once, when the class
 * is first used. The same index i in PROVINCES, P_ID, CITIES and C_ID refers to the same province.
 */
package com.taltador.carcore.data.pojo;

import com.taltador.carcore.ui.widget.regionwheel.RegionData;

import java.util.List;

/**
 * 省市数据, 取自 RegionData (assets 中的 province.xml, city.xml), 下标与之相同, 第0项为"不限".
 * P_ID 为2位省代码, C_ID 为市代码的前4位.
 */
public class AddressData {

	public static final String[] PROVINCES;
	public static final String[][] CITIES;
	public static final String[] P_ID;
	public static final String[][] C_ID;

	static {
		RegionData data = RegionData.getInstance();
		int size = data.getProvinceName().size();
		PROVINCES = data.getProvinceName().toArray(new String[size]);
		P_ID = data.getProvinceCode().toArray(new String[size]);
		CITIES = new String[size][];
		C_ID = new String[size][];
		for (int i = 0; i < size; i++) {
			CITIES[i] = data.getCityName(i).toArray(new String[0]);
			List<String> codes = data.getCityCode(i);
			C_ID[i] = new String[codes.size()];
			for (int j = 0; j < C_ID[i].length; j++)
				C_ID[i][j] = codes.get(j).substring(0, 4);
		}
	}
}
