/*
 * Loads province and city lists once from province.xml and city.xml, then turns them into
 * index-aligned tables for the two-level region picker. P_NAME/P_CODE hold provinces, while
 * C_NAME/C_CODE hold one city list per province index. Slot 0 of every list is a "不限" entry, so a
 * province's index is one more than its position in the parsed file. The public methods convert
 * between a (provinceIndex, cityIndex) pair, a six-character region code and a display name such
 * as "Province-City".
 */
package com.taltador.carcore.ui.widget.regionwheel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  地域列表配置数据
 */
public class RegionData {
	private List<RegionEntity> provinces;
	private List<RegionEntity> cities;
	private List<String> P_NAME;			//用于显示的省名称
	private List<String> P_CODE;			//用于对应的省代码
	private List<List<String>> C_NAME;		//用于显示的市名称
	private List<List<String>> C_CODE;		//用于对应的市代码
	private RegionXmlPull xmlPull = new RegionXmlPull();
	
	/**
	 * Created on the first getInstance call, so initData and both XML parses run once per process.
	 */
	private static RegionData instance;
	public static RegionData getInstance(){
		if(instance==null){
			instance = new RegionData();
			instance.initData();
		}
		return instance;
	}

	/** 初始化数据 */
	private void initData() {
		if (provinces == null) {
			provinces = xmlPull.doParse("province.xml");
		}
		P_NAME=new ArrayList<String>();
		P_NAME.add("不限");
		P_CODE=new ArrayList<String>();
		P_CODE.add("00");
		C_NAME=new ArrayList<List<String>>();
		List<String> dcn=new ArrayList<String>();
		dcn.add("不限");
		C_NAME.add(dcn);
		C_CODE=new ArrayList<List<String>>();
		List<String> dcc=new ArrayList<String>();
		dcc.add("000000");
		C_CODE.add(dcc);
		for (int i = 0; i < provinces.size(); i++) {
			// The province code is the first two characters of its regionCode; for example,
			// "320000" gives "32".
			String pc = provinces.get(i).regionCode.substring(0, 2);
			P_NAME.add(provinces.get(i).regionName);
			P_CODE.add(pc);
			
			List<String> cn=new ArrayList<String>();
			cn.add("不限");
			C_NAME.add(cn);
			List<String> cc=new ArrayList<String>();
			// The "不限" city of a province gets the code pc + "0000", so province "32" yields
			// "320000" at city index 0.
			cc.add(pc+"0000");
			C_CODE.add(cc);
		}
		
		if (cities == null) {
			cities = xmlPull.doParse("city.xml");
		}
		RegionEntity entity;
		String rn,rc,rc_p;
		for (int i = 0; i < cities.size(); i++) {
			entity=cities.get(i);
			rn=entity.regionName;
			rc=entity.regionCode;
			rc_p=rc.substring(0,2);
			// A city is attached by its two-character prefix to every province with the same code.
			// A city whose prefix matches no province is dropped. A prefix of "00" would land
			// under the global "不限" slot at index 0.
			for(int j=0;j<P_CODE.size();j++){
				if(rc_p.equals(P_CODE.get(j))){
					C_NAME.get(j).add(rn);
					C_CODE.get(j).add(rc);
				}
			}
		}
	}
	/**获取省名称列表*/
	public List<String> getProvinceName() {
		return P_NAME;
	}
	/**获取省代码列表*/
	public List<String> getProvinceCode() {
		return P_CODE;
	}
	
	/**获取省内的市名称列表*/
	public List<String> getCityName(int i) {
		return C_NAME.get(i);
	}
	/**获取省内的市代码列表*/
	public List<String> getCityCode(int i) {
		return C_CODE.get(i);
	}
	/** 
	 * 根据ProvinceIndex,CityIndex获取名称，如北京市-北京市
	 */
	public String getRegion(int provinceIndex, int cityIndex) {
		// A province index of 0 gives "". A city index of 0 gives the province name alone.
		// Otherwise the result is "Province-City".
		return provinceIndex==0?"":(cityIndex == 0 ? P_NAME.get(provinceIndex) : P_NAME.get(provinceIndex) + "-" + C_NAME.get(provinceIndex).get(cityIndex));
	}
	/**
	 * 根据regionCode获取名称，如北京市-北京市
	 * 注意regionCode6位数字的情况
	 */
	public String getRegion(String regionStr){
		// Null or empty input, or input whose length is not six, returns null. Any other unmatched
		// input returns "" or the province name alone.
		if(TextUtils.isEmpty(regionStr)||regionStr.length()!=6)
			return null;
		String proName="";
		String proCodeStr=regionStr.substring(0, 2);
		if("00".equals(proCodeStr)){
			return proName;
		}else{
			int provinceIndex=-1;
			// The scan starts at 1 to skip the "00" placeholder. If codes repeat, the last
			// matching province wins.
			for(int i=1;i<P_CODE.size();i++){
				if(P_CODE.get(i).equals(proCodeStr)){
					provinceIndex=i;
					proName=P_NAME.get(i);
				}
			}
			if(provinceIndex<=0)return proName;
			if("000000".equals(regionStr))return proName;
			// City slot 0 is skipped. If no city code matches, the result stays the bare province
			// name.
			for(int i=1;i<C_CODE.get(provinceIndex).size();i++){
			    if(C_CODE.get(provinceIndex).get(i).equals(regionStr)){
			    	proName+="-"+C_NAME.get(provinceIndex).get(i);
			        return proName;
			    }
			}
		}
		return proName;
	}
	/** 根据regionCode获取行政索引
	 *  注意regionCode是字符串
	 *  格式无效返回null，省份无效或是 “不限” 返回int[0,0]
	 * */
	public int[] getRegionIndex(String regionStr){
		if(TextUtils.isEmpty(regionStr)||regionStr.length()!=6)
			return null;
		String proCodeStr=regionStr.substring(0, 2);
		if("00".equals(proCodeStr)){
			return new int[]{0,0};
		}else{
			int provinceIndex=-1;
			for(int i=1;i<P_CODE.size();i++){
				if(P_CODE.get(i).equals(proCodeStr)){
					provinceIndex=i;
				}
			}
			// An unknown province prefix maps to {0,0}, the "不限" selection.
			if(provinceIndex<=0)return new int[]{0,0};
			if("000000".equals(regionStr))return new int[]{provinceIndex,0};
			for(int i=1;i<C_CODE.get(provinceIndex).size();i++){
			    if(C_CODE.get(provinceIndex).get(i).equals(regionStr)){
			        return new int[]{provinceIndex,i};
			    }
			}
			// A known province with an unknown city code falls back to that province's "不限" city.
			return new int[]{provinceIndex,0};
		}
	}
	/**
	 * 根据ProvinceIndex,CityIndex获取regionCode
	 */
	public String getRegionCodeStr(int provinceIndex, int cityIndex) {
		// Indexes come straight from the wheels; an out-of-range pair throws
		// IndexOutOfBoundsException from List.get.
		return C_CODE.get(provinceIndex).get(cityIndex);
	}
	
}
