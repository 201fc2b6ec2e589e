/*
 * Declares the social calls for weibos and events: publishing, listing, commenting or interacting,
 * deleting, and uploading a photo or background. Each method pairs an HTTP verb with a URI
 * template through @Endpoint. Braces in the template, in the path or the query string alike, name
 * @PathVariable arguments, while @Param marks arguments by a field name instead. Every URI carries
 * {token}, but no method takes a token argument. Every method ends with an AsyncCallback and
 * returns an AsyncOperation.
 */
package com.taltador.carcore.service;

import com.talvotra.android.utils.restful.HttpMethod;
import com.talvotra.android.utils.restful.RESTfulClientProxy;
import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.restful.annotation.Param;
import com.talvotra.android.utils.restful.annotation.PathVariable;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.utils.thread.AsyncOperation;

import java.io.File;

public interface DiscoverService extends RESTfulClientProxy
{
	
	@Endpoint(method = HttpMethod.POST, uri = "/weibos/publish?token={token}")
	public AsyncOperation sendWeiBos(@Param("userId")String userId,@Param("content")String content,
			@Param("logoNames")String logoNames,@Param("type")String type,@Param("trackId")String trackId,AsyncCallback callback);
	
	
	/**
	 * The target weiboId travels as a field next to type and content, not in the path.
	 */
	@Endpoint(method = HttpMethod.POST, uri = "/weibos/interactive?token={token}")
	public AsyncOperation sendWeiBosInteraction(@Param("userId")String userId,@Param("weiboId")String weiboId,
			@Param("type")String type,@Param("content")String content, AsyncCallback callback);
	
	
	/**
	 * The post id is the only argument and is bound into the path.
	 */
	@Endpoint(method = HttpMethod.DELETE, uri = "/weibos/delete/{weiboId}?token={token}")
	public AsyncOperation deleteWeiBos(@PathVariable("weiboId")String weiboId,AsyncCallback callback);
	
	
	/**
	 * Paging arrives as two ints bound into the query string. getMyDiscoverList uses the same
	 * arguments on the /weibos/my/list path.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/weibos/list?token={token}&userId={userId}&page={page}&pageSize={pageSize}")
	public AsyncOperation getFriendsCircle(@PathVariable("userId")String userId,@PathVariable("page")int page,@PathVariable("pageSize")int pageSize,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/weibos/my/list?token={token}&userId={userId}&page={page}&pageSize={pageSize}")
	public AsyncOperation getMyDiscoverList(@PathVariable("userId")String userId,@PathVariable("page")int page,@PathVariable("pageSize")int pageSize,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/weibos/comment/list/{weiboId}?token={token}")
	public AsyncOperation getWeiBoComments(@PathVariable("weiboId")String weiboId,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.POST, uri = "/users/background/update?token={token}")
	public AsyncOperation updateBackground(@Param("userId")String userId,@Param("background")String background, AsyncCallback callback);
	
	
	/**
	 * Both times are longs bound to "startTime.time" and "endTime.time", so callers pass numbers,
	 * not formatted dates.
	 */
	@Endpoint(method = HttpMethod.POST, uri = "/events/publish?token={token}")
	public AsyncOperation actionPublish(@Param("userId")String userId,@Param("content")String content,@Param("categoryId")String categoryId,
			@Param("title")String title,@Param("startTime.time")long startTime,@Param("endTime.time")long endTime,@Param("regionCode")String regionCode,
			@Param("place")String place, @Param("picture")String picture, AsyncCallback callback);
	
	
	/**
	 * This is the only multipart call here. The File is bound under the part name "photo".
	 */
	@Endpoint(method = HttpMethod.MultipartPOST, uri = "/users/photo/upload?token={token}")
	public AsyncOperation photoUpload(@Param("photo") File photoFile,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/events/category/list?token={token}")
	public AsyncOperation getCategoryId(AsyncCallback callback);
	
	
	/**
	 * Filters by category and type as well as by page. getMyActionList drops the category but
	 * keeps type and paging.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/events/list?token={token}&userId={userId}&categoryId={categoryId}&type={type}&page={page}&pageSize={pageSize}")
	public AsyncOperation actionList(@PathVariable("userId")String userId,@PathVariable("categoryId")String categoryId,@PathVariable("type")String type,
			@PathVariable("page")int page,@PathVariable("pageSize")int pageSize,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/events/detail/{userId}/{eventId}?token={token}")
	public AsyncOperation ActivityParticulars(@PathVariable("userId")String userId,@PathVariable("eventId")String eventId,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/events/comment/list/{eventId}?token={token}")
	public AsyncOperation ParticularsComment(@PathVariable("eventId")String eventId,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/events/my/list?token={token}&userId={userId}&type={type}&page={page}&pageSize={pageSize}")
	public AsyncOperation getMyActionList(@PathVariable("userId")String userId,@PathVariable("type")String type,
			@PathVariable("page")int page,@PathVariable("pageSize")int pageSize,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.DELETE, uri = "/events/delete/{eventId}?token={token}")
	public AsyncOperation deleteAction(@PathVariable("eventId")String eventId,AsyncCallback callback);
	
	
	/**
	 * Takes the same fields as sendWeiBosInteraction, with eventId in place of weiboId.
	 */
	@Endpoint(method = HttpMethod.POST, uri = "/events/interactive?token={token}")
	public AsyncOperation sendInteraction(@Param("userId")String userId,@Param("eventId")String eventId,@Param("type")String type,
			@Param("content")String content,AsyncCallback callback);
	
}
