/*
 * Declares the calls the app makes to its remote user, message, friendship and traffic-violation
 * endpoints as annotated methods rather than as code. Callers get an implementation from
 * RESTfulClient.getInstance().getClientProxy(UserService.class), as the push receiver does for
 * tokenUpdate. Each call returns an AsyncOperation at once, and its outcome arrives later through
 * the AsyncCallback passed as the last argument. Every @Endpoint uri carries a token={token}
 * placeholder, and no method parameter is annotated for it, so its value is not supplied through
 * these signatures.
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

public interface UserService extends RESTfulClientProxy {
	
	// 用户注册
	@Endpoint(uri = "/users/register?token={token}", method = HttpMethod.POST)
	public AsyncOperation signUp(@Param("phone") String phone, 
			@Param("code") String code, @Param("password") String password, 
			@Param("nickName") String nickName,  @Param("regionCode") String regionCode,
			AsyncCallback callback);
	
	// 登录
	@Endpoint(uri = "/users/login?token={token}", method = HttpMethod.POST)
	public AsyncOperation login(@Param("phone") String account, @Param("password") String password, @Param("extInfo") String extInfo, @Param("machineType") String machineType, 
			AsyncCallback callback);
	
	// 第三方登录
	@Endpoint(uri = "/users/v3/login?token={token}", method = HttpMethod.POST)
	public AsyncOperation loginThirdParty(@Param("userId") String account,@Param("nickName") String nickName,@Param("logoUrl") String logoUrl,@Param("type") String type, 
			AsyncCallback callback);
	
	// 加载用户信息
	@Endpoint(uri = "/users/detail/{userId}?token={token}", method = HttpMethod.GET)
	public AsyncOperation loadUser(@PathVariable("userId") String userId, 
			AsyncCallback callback);

	// 加载用户未读消息数量
	@Endpoint(uri = "/users/push/count/{userId}?token={token}", method = HttpMethod.GET)
	public AsyncOperation loadUserMsg(@PathVariable("userId") String userId, 
			AsyncCallback callback);
	
	// 退出
	@Endpoint(uri = "/users/logout?token={token}", method = HttpMethod.POST)
	public AsyncOperation logout(@Param("userId") String userId, @Param("type") String type, 
			AsyncCallback callback);
	
	// 设置紧急联系人电话
	@Endpoint(uri = "/users/emergency/update?token={token}", method = HttpMethod.POST)
	public AsyncOperation emergencyPhone(@Param("userId") String userId, @Param("phone") String emergencyPhone, 
			AsyncCallback callback);
			
	// 设置推送TOKEN
	@Endpoint(uri = "/users/push/update?token={token}&type=android", method = HttpMethod.POST)
	public AsyncOperation tokenUpdate(@Param("userId") String userId, @Param("pushToken") String pushToken, 
			AsyncCallback callback);

	// 蹭车
	@Endpoint(uri = "/users/book/match?token={token}", method = HttpMethod.POST)
	public AsyncOperation bookMatch(@Param("phones") String friendIds, @Param("userId") String userId, 
			AsyncCallback callback);

	// 车辆定位
	@Endpoint(uri = "/users/position/{carId}?token={token}", method = HttpMethod.GET)
	public AsyncOperation carLocate(@PathVariable("carId") String carId, 
			AsyncCallback callback);

	// 驾驶排名
	@Endpoint(uri = "/users/drive/rank/{carId}?token={token}", method = HttpMethod.GET)
	public AsyncOperation driveRank(@PathVariable("carId") String carId, 
			AsyncCallback callback);

	// 欢迎页面
	@Endpoint(uri = "/users/welcome/{carId}?token={token}", method = HttpMethod.GET)
	public AsyncOperation welcomeData(@PathVariable("carId") String carId, 
			AsyncCallback callback);

	
	// 绑定设备
	@Endpoint(uri = "/users/car/update?token={token}&type=pos", method = HttpMethod.POST)
	public AsyncOperation bindDevice(@Param("carId") String carId, @Param("obdId") String obdId, @Param("plateNumber") String plateNumber, 
			AsyncCallback callback);

	
	// 发送时邮件
	@Endpoint(uri = "/imails/add?token={token}&type=msg", method = HttpMethod.POST)
	public AsyncOperation sendMsg(@Param("senderId") String senderId, @Param("content") String content, @Param("receiverIds") String receiverIds, @Param("imailId") String imailId, 
			AsyncCallback callback);
	
	// 我的时邮列表
	@Endpoint(uri = "/imails/list?token={token}&userId={userId}&type={type}&page={page}&pageSize={pageSize}", method = HttpMethod.GET)
	public AsyncOperation getMsgList(@PathVariable("page") int page, @PathVariable("pageSize") int pageSize, @PathVariable("userId") String userId,@PathVariable("type") String type, 
			AsyncCallback callback);

	// 为某一条消息 改变他的状态
	@Endpoint(uri = "/imails/operate?token={token}&status=read&imailId={imailId}", method = HttpMethod.POST)
	public AsyncOperation readMsg(@PathVariable("imailId") String imailId,  
			AsyncCallback callback);
	
	// 将当前用户所有消息的状态设置为已读
	@Endpoint(uri = "/imails/operate/all?token={token}&status=read", method = HttpMethod.POST)
	public AsyncOperation readMsgAll(@Param("userId") String userId, @Param("type") String type,  
			AsyncCallback callback);
	
	// 为某一条消息 删除他
	@Endpoint(uri = "/imails/operate?token={token}&status=delete", method = HttpMethod.POST)
	public AsyncOperation deleteMsg(@Param("imailId") String imailId,  
			AsyncCallback callback);

	// 将当前用户所有消息删除
	@Endpoint(uri = "/imails/operate/all?token={token}&status=delete", method = HttpMethod.POST)
	public AsyncOperation delMsgAll(@Param("userId") String userId, @Param("type") String type,  
			AsyncCallback callback);

	// 分享行车轨迹
	@Endpoint(uri = "/imails/add?token={token}&type=track", method = HttpMethod.POST)
	public AsyncOperation shareTrack(@Param("senderId") String senderId, @Param("receiverIds") String receiverIds, @Param("trackId") String trackId, 
			AsyncCallback callback);

	// 分享当前位置
	@Endpoint(uri = "/imails/add?token={token}&type=pos", method = HttpMethod.POST)
	public AsyncOperation shareLocal(@Param("senderId") String senderId,  @Param("latlng") String latlng, @Param("receiverIds") String receiverIds, 
			AsyncCallback callback);
	
	// 找回密码
	@Endpoint(uri = "/users/pwd/reset?token={token}", method = HttpMethod.POST)
	public AsyncOperation resetPwd(@Param("phone") String email, @Param("code") String code, @Param("password") String newPwd, 
			AsyncCallback callback);
	
	// 更新用户信息
	@Endpoint(uri = "/users/info/update?token={token}", method = HttpMethod.POST)
	public AsyncOperation modifyUserInfo(
			@Param("userId") String userId,
			@Param("logo") String logo, 
			@Param("nickName") String nickName, 
			@Param("sex") String sex,
			@Param("friendshipSwitch") String friendshipSwitch,
			@Param("positionSwitch") String positionSwitch,
			@Param("regionCode") String regionCode,
			AsyncCallback callback);
	
	// 修改密码
	@Endpoint(uri = "/users/modifyPassword?token={token}", method = HttpMethod.POST)
	public AsyncOperation changePassword(@Param("userId") String userId,
			@Param("oldPassword") String oldPwd, @Param("newPassword") String newPwd, 
			AsyncCallback callback);
	
	// 上传图片
	@Endpoint(uri = "/users/photo/upload?token={token}", method = HttpMethod.MultipartPOST)
	public AsyncOperation uploadPhoto(@Param("photo") File photo,
			AsyncCallback callback);
	
	// 更新背景
	@Endpoint(uri = "/users/background/update?token={token}", method = HttpMethod.POST)
	public AsyncOperation updateBg(@Param("userId") String userId, @Param("background") String background, 
			AsyncCallback callback);
	
	// 获取附近的朋友
	@Endpoint(uri = "/friendships/near/friend/list?token={token}&userId={userId}&latlng={latlng}", method = HttpMethod.GET)
	public AsyncOperation nearbyFriend(@PathVariable("userId") String userId, @PathVariable("latlng") String latlng,
			AsyncCallback callback);
	
	// 获取我的好友
	@Endpoint(uri = "/friendships/friend/list/{userId}?token={token}", method = HttpMethod.GET)
	public AsyncOperation myFriend(@PathVariable("userId") String userId,
			AsyncCallback callback);
	
	// 搜索我的好友
	@Endpoint(uri = "/friendships/friend/list?token={token}&keyword={keyword}", method = HttpMethod.GET)
	public AsyncOperation searchFriend(@PathVariable("keyword") String keyword,
			AsyncCallback callback);

	// 获取好友详情
	@Endpoint(uri = "/friendships/friend/detail/{userId}/{friendId}?token={token}", method = HttpMethod.GET)
	public AsyncOperation friendDetails(@PathVariable("userId") String userId, @PathVariable("friendId") String friendId,
			AsyncCallback callback);
	
	// 删除某个好友
	@Endpoint(uri = "/friendships/delete/{friendshipId}?token={token}", method = HttpMethod.DELETE)
	public AsyncOperation deleteFriend(@PathVariable("friendshipId") String friendshipId,
			AsyncCallback callback);
	
	// 添加某个好友
	@Endpoint(uri = "/friendships/add?token={token}", method = HttpMethod.POST)
	public AsyncOperation sendAddFriend(@Param("ownerId") String ownerId, @Param("message") String message, @Param("friendId") String senderId,
			AsyncCallback callback);
	
	// 同意或者拒绝 添加好友请求
	// 第一个参数，是消息的主键ID，通过操作指定imailId来处理消息
	// 第二个参数，定义对消息的处理结果
	@Endpoint(uri = "/imails/request/handle?token={token}", method = HttpMethod.POST)
	public AsyncOperation handleMsg(@Param("imailId") String imailId, @Param("status") String status, 
			AsyncCallback callback);
	
	// 重置密码
	@Endpoint(uri = "/users/sendEmail?token={token}", method = HttpMethod.PUT)
	public AsyncOperation forgotPassword(@Param("email") String email, 
			AsyncCallback callback);
	
	// 取得信息类型列表
	@Endpoint(uri = "/imails/type/list/{userId}?token={token}", method = HttpMethod.GET)
	public AsyncOperation getMsgType(@PathVariable("userId") String userId, 
			AsyncCallback callback);
	
	// 修改密码
	@Endpoint(uri = "/users/pwd/update?token={token}", method = HttpMethod.POST)
	public AsyncOperation modifyPwd(@Param("userId") String userId, @Param("oldPassword") String oldPwd, @Param("newPassword") String newPwd, 
			AsyncCallback callback);
	
	// 修改用户信息
	@Endpoint(uri = "/users/modifyInfo?token={token}", method = HttpMethod.POST)
	public AsyncOperation modifyUser(@Param("userId") String userId, @Param("firstName") String firstName, @Param("lastName") String lastName, @Param("zipCode") String zipCode, @Param("phone") String phone,  @Param("gender") String gender,
			AsyncCallback callback);

	// 违章查询用的车牌类型列表
	@Endpoint(uri = "/users/peccancy/platetype/list?token={token}", method = HttpMethod.POST)
	public AsyncOperation peccancyCarmodelList(
			AsyncCallback callback);

	// 违章查询列表
	@Endpoint(uri = "/users/query/peccancy/list?token={token}", method = HttpMethod.POST)
	public AsyncOperation peccancyQueryList(@Param("carPlate") String carPlate,@Param("plateType") String plateType,@Param("vehicleFrame") String vehicleFrame,@Param("queryType") String queryType, 
			AsyncCallback callback);

	// 违章详情
	@Endpoint(uri = "/users/query/peccancy/detail?token={token}", method = HttpMethod.POST)
	public AsyncOperation peccancyResult(@Param("carPlate") String carPlate,@Param("plateType") String plateType,@Param("vehicleFrame") String vehicleFrame,@Param("vioid") String vioid, 
			AsyncCallback callback);

}
