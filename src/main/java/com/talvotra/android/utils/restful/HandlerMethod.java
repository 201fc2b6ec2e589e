package com.talvotra.android.utils.restful;

/**
 * 接口调用系统处理
 */
public enum HandlerMethod {
	/**
	 * 展开uri前先交给全局 HandlerUri 处理
	 */
	Pretreatment
}
