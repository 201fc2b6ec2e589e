/*
 * Shows a translucent sheet of share targets for one recorded trip and sends the chosen share. The
 * Sina and Tencent Weibo buttons first open a ShareContentDialog so the user can edit the text,
 * and they share only after that editor closes through its share button. WeChat Moments shares the
 * default text right away as a web page. The friend and circle buttons dismiss the sheet and
 * navigate away. Platform outcomes reach the shared listener `pal`, which relays them through
 * UIHandler to handleMessage as codes 1 (success), 2 (error) or 3 (cancel). handleMessage then
 * closes the progress indicator, dismisses the sheet and shows a toast.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.TrackInfo;
import com.taltador.carcore.util.ViewUtils;

import java.util.HashMap;

public class ShareTripDialog extends Dialog implements View.OnClickListener, Handler.Callback {

	private TrackInfo trackInfo;
	private String userName;
	Context context;

	private PlatformActionListener pal;

	public ShareTripDialog(Context context, TrackInfo trackInfo,String userName) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.userName = userName;
		this.context = context;
		this.trackInfo = trackInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_trip);

		// The SDK is initialised here, before any button can reach the ShareSDK.getPlatform calls
		// in the share methods.
		ShareSDK.initSDK(getContext().getApplicationContext());

		findViewById(R.id.feature_friend).setOnClickListener(this);
		findViewById(R.id.feature_circle).setOnClickListener(this);
		findViewById(R.id.feature_qq_wx).setOnClickListener(this);
		findViewById(R.id.feature_sina).setOnClickListener(this);
		findViewById(R.id.feature_qq_wb).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.other).setOnClickListener(this);
		
		// `pal` is built only here, so the share methods, which attach it to a platform, depend on
		// onCreate having run.
		initPlatformActionListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feature_sina:
			// The editor starts with the generated trip text and uses the map URL, presumably for
			// its preview.
			final ShareContentDialog sinaDialog=new ShareContentDialog(context,getShareTxt(),"分享到新浪微博",trackInfo.getMapUrl());
			sinaDialog.show();
			sinaDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// If the editor closes any other way, nothing is shared and the sheet stays
					// open.
					if(sinaDialog.isClickShare()){//点击的分享按钮
						shareSina(sinaDialog.getShareText());
					}
					
				}
			});
			break;
		case R.id.tv_cancel:
		case R.id.other:
			ShareTripDialog.this.dismiss();
			break;
		case R.id.feature_qq_wb:
			final ShareContentDialog qqwbDialog=new ShareContentDialog(context,getShareTxt(),"分享到腾讯微博",trackInfo.getMapUrl());
			qqwbDialog.show();
			qqwbDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(qqwbDialog.isClickShare()){//点击的分享按钮
						wbQQ(qqwbDialog.getShareText());
					}
				}
			});
			break;
		case R.id.feature_qq_wx:
			// This path skips the editor and the progress indicator, so the unedited text from
			// getShareTxt is sent.
			wxQQ(getShareTxt());
			break;
		case R.id.feature_friend:
			shareFriend();
			break;

		case R.id.feature_circle:
			shareCircle();
			break;
		default:
			break;
		}
	}

	/** 分享到新浪微博 */
	private void shareSina(String shareText) {
		// If the platform lookup returns null, the method does nothing: no progress indicator, no
		// listener and no toast.
		Platform weibo = ShareSDK.getPlatform(getContext(), SinaWeibo.NAME);
		if (weibo != null) {
			weibo.setPlatformActionListener(pal);
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = shareText;
			sp.imagePath = ViewUtils.getImagePath(trackInfo.getMapUrl());
			// The progress indicator is shown just before share() and is closed in handleMessage
			// for every relayed outcome.
			ViewUtils.showProgress(ShareTripDialog.this);
			weibo.share(sp);
		}
	}
    /*
     * 获取分享的文本:
     * 我的行车轨迹分享，时间 日期 开始时间 至 结束时间（从起点到终点）+ 分享后缀
     */
	private String getShareTxt(){
		// When trackInfo is null, only this prefix is returned. Otherwise the result is prefix +
		// "，时间 " + date + " " + start + " 至 " + stop + "（从" + startAddr + "到" + stopAddr + "）" +
		// the share_suffix2 string.
		String shareTxt="我的行车轨迹分享";
		if(trackInfo!=null){
			shareTxt+="，时间 ";
			shareTxt+=trackInfo.getDisplayData()+" "+trackInfo.getStartTime()+" 至 "+trackInfo.getStopTime();
			shareTxt+="（从"+trackInfo.getStartAddress()+"到"+trackInfo.getStopAddress()+"）";
			shareTxt+=context.getString(R.string.share_suffix2);
		}	
		return shareTxt;
	}
	
	/** 分享到腾讯微博 */
	private void wbQQ(String shareText) {
		Platform weibo = ShareSDK.getPlatform(getContext(), TencentWeibo.NAME);
		if (weibo != null) {
			weibo.setPlatformActionListener(pal);
			TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
			sp.text = shareText;
			sp.imagePath = ViewUtils.getImagePath(trackInfo.getMapUrl());
			ViewUtils.showProgress(ShareTripDialog.this);
			weibo.share(sp);
		}
	}

	/** 以网页形式分享到微信朋友圈 */
	private void wxQQ(String shareText) {
		Platform weibo = ShareSDK.getPlatform(getContext(), WechatMoments.NAME);
		if (weibo != null) {
			weibo.setPlatformActionListener(pal);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			// For example, userName "A" with start time "08:00" gives the title "A 08:00 行车轨迹分享".
			String title = userName + " "
					+ trackInfo.getStartTime() + " 行车轨迹分享";
			sp.title = title;
			sp.text = shareText;
			sp.extInfo = shareText;
			sp.url = trackInfo.getMapUrl();
			sp.imageData = ViewUtils.loadImage(trackInfo.getMapUrl(),
					R.drawable.ico_trip_default_map);
			// The web-page type makes the map URL the link target. imageData is the thumbnail
			// loaded from that URL, with ico_trip_default_map as the fallback drawable.
			sp.shareType = Platform.SHARE_WEBPAGE;
			weibo.share(sp);
		}
	
	}
	
	/** 以图片形式分享到微信朋友圈 */
	private void wxQQ() {
		Platform weibo = ShareSDK.getPlatform(getContext(), WechatMoments.NAME);
		if (weibo != null) {
			weibo.setPlatformActionListener(pal);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.title = "Carcore";
			sp.text = "分享行程";
			sp.imageData = ViewUtils.loadImage(trackInfo.getMapUrl(),
					R.drawable.ico_trip_default_map);
			// The image type sends only the loaded map image, with a fixed title and text and no
			// link.
			sp.shareType = Platform.SHARE_IMAGE;
			weibo.share(sp);
		}
	}

	/** 发送给好友 */
	private void shareFriend() {
		// The sheet is dismissed before navigating, so it does not remain over the next screen.
		dismiss();
		Navigator.goToTrackShareActivity(trackInfo.getTrackId());
	}

	/** 分享到朋友圈 */
	private void shareCircle() {
		dismiss();
		Navigator.goToFriendsCirclePublishAct(
				11,
				trackInfo);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The progress indicator is closed first, for any message code, including ones not handled
		// below.
		ViewUtils.closeProgress();
		switch (msg.what) {
		case 1:
			ViewUtils.closeProgress();
			ShareTripDialog.this.dismiss();
			App.toast("分享成功");
			break;
		case 2:
			ViewUtils.closeProgress();
			ShareTripDialog.this.dismiss();
			// The two WeChat client exceptions are recognised by their class simple name. Both
			// show the wechat_client_inavailable string and return early, which skips the generic
			// failure toast.
			if(msg.obj!=null){
				if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())){
					App.toast(getContext().getString(R.string.wechat_client_inavailable));
					return false;
				}else if("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())){
					App.toast(getContext().getString(R.string.wechat_client_inavailable));
					return false;
				}
			}
			App.toast("分享失败,内容重复,请稍后再试");
			break;
		case 3:
			ViewUtils.closeProgress();
			ShareTripDialog.this.dismiss();
			App.toast("分享取消");
			break;
		default:
			break;
		}
		return false;
	}

	// 初始化平台监听器
	private void initPlatformActionListener() {
		pal = new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// The Throwable travels in msg.obj so that handleMessage can inspect its class.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = t;
				UIHandler.sendMessage(msg, ShareTripDialog.this);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> map) {
				switch (action) {
				// Only action 9 produces a message. Other completed actions, including 8, leave
				// the progress indicator and the sheet as they are.
				case 8://Platform.ACTION_USER_INFOR:
					break;
				case 9://Platform.ACTION_SHARE:
					UIHandler.sendEmptyMessage(1, ShareTripDialog.this);
					break;
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// A cancel is reported the same way for any action.
				UIHandler.sendEmptyMessage(3, ShareTripDialog.this);
			}
		};
	}
}
