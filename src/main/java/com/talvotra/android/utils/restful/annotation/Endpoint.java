package com.talvotra.android.utils.restful.annotation;

import com.talvotra.android.utils.restful.HandlerMethod;
import com.talvotra.android.utils.restful.HttpMethod;
import com.talvotra.android.utils.restful.HttpParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 当前接口Endpoint
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Endpoint {

	/**
	 * 当请求地址
	 * 
	 * @return
	 */
	String uri();

	/**
	 * 接口Http方法
	 * 
	 * @return
	 */
	HttpMethod method() default HttpMethod.POST;

	/**
	 * 接口数据处理方式
	 * 
	 * @return
	 */
	HttpParser parser() default HttpParser.JSON;

	/**
	 * 接口调用系统处理
	 * 
	 * @return
	 */
	HandlerMethod hanlerUri() default HandlerMethod.Pretreatment;
}
