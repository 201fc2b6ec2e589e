package com.taltador.carcore.ui.widget.regionwheel;

/**
 *  地域实体类
 */
public class RegionEntity {
	
	/** 地域名称*/
	public String regionName;
	/** 地域代码*/
	public String regionCode;
}
