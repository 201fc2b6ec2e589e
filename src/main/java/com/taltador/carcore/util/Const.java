/*
 * Holds the shared int codes that tell result and callback cases apart, and the string keys that
 * pass values between screens. The int codes all differ from one another, so any of them can share
 * one switch without clashing.
 */
package com.taltador.carcore.util;

public class Const {
	//返回打开标示
	public static final int PHOTO_GRAPH = 1;// 拍摄图片
	public static final int PHOTO_ZOOM = 2; // 缩放图片
	public static final int PHOTO_RESOULT = 3;// 结果
	public static final int FINISH = 21;// 退出
	
	//网络请求回调方法标示
	public static final int NONE = 0;
	public static final int DELETE = 17;// 删除
	public static final int PUBLISH_OK = 11;// 成功
	public static final int SELECT_TRIP = 77;// 选择对应的行迹
	
	//图库加载标示
	public static final int IMAGEALBUM_LOAD = 4;//相册加载
	
	public static final String KEY_DELETE = "delete";
	
	//内容显示标示
	public static final String PARTICULARS = "particulars";//是否是行程详情

	//行迹显示标示
	public static final String TYPE_CIRCLE_TO_DISCOVER = "type_c_t_d";//是从行迹跳转到发掘
	public static final String TYPE_SELF_TO_DISCOVER = "type_s_t_d";//是从本人跳转发掘
	public static final String TYPE_FRIENDDETAIL_TO_DISCOVER = "type_f_t_d";//是从朋友跳转过来
	
	public static final String KEY_TYPE = "type";
	public static final String EXTRA_IMAGES = "images";
	/**
	 * MIME pattern that matches any image type.
	 */
	public static final String IMAGE_FILE = "image/*";
	public static final String EVENT_ID = "eventId";
	

}
