/*
 * Declares the system calls: request ids, about pages, SMS codes, recommended apps, version
 * checks, feedback and weather. As in the other services, @Endpoint binds each method to a verb
 * and URI whose braces name its @PathVariable arguments. {token} is never a method argument.
 */
package com.taltador.carcore.service;

import com.talvotra.android.utils.restful.HttpMethod;
import com.talvotra.android.utils.restful.RESTfulClientProxy;
import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.restful.annotation.Param;
import com.talvotra.android.utils.restful.annotation.PathVariable;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.utils.thread.AsyncOperation;

public interface SystemService extends RESTfulClientProxy {
	
	@Endpoint(method = HttpMethod.GET, uri = "/getRequestId/{userId}?token={token}")
	public AsyncOperation getRequestId(@PathVariable("userId")String userId, AsyncCallback callback);

	@Endpoint(method = HttpMethod.GET, uri = "/gallerys/about/{type}/?token={token}")
	public AsyncOperation getAppAbout(@PathVariable("type")String type,AsyncCallback callback);
	
	
	/**
	 * Both code requests share this path. The fixed query value, type=regist here and type=forget
	 * below, is all that tells them apart.
	 */
	@Endpoint(method = HttpMethod.POST, uri = "/users/code/rand?token={token}&type=regist")
	public AsyncOperation getPhoneMsgCode(@Param("phone") String phone,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.POST, uri = "/users/code/rand?token={token}&type=forget")
	public AsyncOperation getPhoneMsgCodeForget(@Param("phone") String phone,AsyncCallback callback);
	
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/gallerys/list?token={token}")
	public AsyncOperation getRecommendApp(AsyncCallback callback);
	
	
	
	/**
	 * curVersion and platform are both bound into path segments.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/versions/detect/{curVersion}/{platform}?token={token}")
	public AsyncOperation checkUpVersion(@PathVariable("curVersion")String curVersion,@PathVariable("platform")String platform,AsyncCallback callback);

	
	@Endpoint(method = HttpMethod.POST, uri = "/feedBack/report/{userId}?token={token}")
	public AsyncOperation reportFeedback(@PathVariable("userId")String userId,@Param("extInfo")String extInfo,
			@Param("content")String content,@Param("type")String type, AsyncCallback callback);
	
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/users/weather/{type}/{cityName}?token={token}")
	public AsyncOperation getWeather(@PathVariable("type")String type,@PathVariable("cityName")String cityName,AsyncCallback callback);

}
