/*
 * Shows and edits the signed-in user's profile: avatar, name, phone, sex, region and two on/off
 * switches. onCreate reads the current user into userInfo and posts MSG_LOADDATA. mHandler then
 * runs initData, which copies userInfo into the local fields and views through the setters. Each
 * edit (a toggle, a name or sex result, the region dialog, an uploaded avatar) changes a local
 * field and posts MSG_SAVEDATA, and saveData sends all fields in one modifyUserInfo call. Only
 * when the server reports success are the values copied back into userInfo and MSG_SAVECACHE
 * posted to refresh the session cache.
 */
package com.taltador.carcore.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.AbsLoginActivity;
import com.taltador.carcore.ui.widget.dialog.PhotoAlbumDialog;
import com.taltador.carcore.ui.widget.regionwheel.RegionData;
import com.taltador.carcore.ui.widget.regionwheel.RegionDialog;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.io.File;

import org.json.JSONObject;

/**
 * 个人中心-个人资料
 */
public class ProfileUserCenterAct extends AbsLoginActivity implements View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult. NONE is compared with resultCode instead, and 0
	 * is also Android's RESULT_CANCELED.
	 */
	private static final int NONE = 0;
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	private static final int MODIFY_NAME = 4;
	private static final int MODIFY_SEX = 5;

	/**
	 * Message codes for mHandler. Posting them instead of calling directly runs the work on a
	 * later turn of the main looper.
	 */
	private static final int MSG_LOADDATA = 0;
	private static final int MSG_SAVEDATA = 1;
	private static final int MSG_SAVECACHE = 2;

	private static final String IMAGE_UNSPECIFIED = "image/*";

	private UserService userService = RESTfulClient.getInstance()
			.getClientProxy(UserService.class);

	private PhotoAlbumDialog mIconDialog;

	private TextView tvProfileName, tvProfilePhone, tvProfileSex,
			tvProfileRegion;
	private ToggleButton tbProfileFriends, tbProfileLocation;
	private ImageView imvUserIcon;
	/**
	 * Two-element wheel position for the region dialog; getRegionIndex fills in {0,0} when it is
	 * unset.
	 */
	private int mRegionIndex[];
	private String mRegionCodeStr;
	private String mIcon;
	/**
	 * Set only by uploadPhoto, so saveData passes null here until an avatar has been uploaded on
	 * this screen.
	 */
	private String logoName;
	private String logoUrl;
	private String mName;
	private String mPhone;
	private String mSex;
	private String mRegion;
	private String mFriendSwitch;
	private String mPositionSwitch;
	private UserInfo userInfo;
	/**
	 * Id captured at creation; onResume compares it with the session's current user.
	 */
	private String curUserId;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case MSG_LOADDATA:
				initData();
				break;
			case MSG_SAVEDATA:
				saveData();
				break;
			case MSG_SAVECACHE:
				SessionManager.getInstance(getApplicationContext()).cacheFresh(
						getApplicationContext());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_user_center);
		initActionBar();
		initView();
		userInfo = getCurrentUser();
		curUserId = userInfo.getUserId();// 在用户信息更新时，调用回来判断是否是否是同一个用户
		loadData();
	}
	
	/*
	 * 在用户信息更新时，调用回来判断是否是否是同一个用户
	 */
	protected void onResume()
	{
		super.onResume();
		// Re-reads the profile when the captured id is empty or the current user's id differs from
		// it.
		if(TextUtils.isEmpty(curUserId) || !curUserId.equals(getCurrentUser().getUserId()))
		{
			userInfo = getCurrentUser();
			initData(); 
		}	
	}

	private void initView() {
		imvUserIcon = (ImageView) findViewById(R.id.imvUserIcon);
		tvProfileName = (TextView) findViewById(R.id.tvProfileName);
		tvProfilePhone = (TextView) findViewById(R.id.tvProfilePhone);
		tvProfileSex = (TextView) findViewById(R.id.tvProfileSex);
		tvProfileRegion = (TextView) findViewById(R.id.tvProfileRegion);
		findViewById(R.id.linProfileIcon).setOnClickListener(this);
		findViewById(R.id.linProfileName).setOnClickListener(this);
		findViewById(R.id.linProfileSex).setOnClickListener(this);
		findViewById(R.id.linProfileRegion).setOnClickListener(this);
		findViewById(R.id.linProfilepwd).setOnClickListener(this);
		findViewById(R.id.btnProfileSignOut).setOnClickListener(this);

		tbProfileFriends = (ToggleButton) findViewById(R.id.tbProfileFriends);
		tbProfileFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ToggleButton has already flipped itself on click, so when checkExperience()
				// is true, setting the opposite state undoes the click and nothing is saved.
				if (checkExperience()) {
					boolean checked = tbProfileFriends.isChecked();
					tbProfileFriends.setChecked(!checked);
				} else {
					// The boolean overload only updates the field, since the button already shows
					// the new state.
					setFriendSwitch(tbProfileFriends.isChecked());
					sendSaveDataMsg();
				}
			}
		});

		tbProfileLocation = (ToggleButton) findViewById(R.id.tbProfileLocation);
		tbProfileLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkExperience()) {
					boolean checked = tbProfileLocation.isChecked();
					tbProfileLocation.setChecked(!checked);
				} else {
					setPositionSwitch(tbProfileLocation.isChecked());
					sendSaveDataMsg();
				}
			}
		});
	}

	/**
	 * The "正在更新信息" progress opened on success stays up until the saveData callback closes it; only
	 * respCode "0" triggers the save, and any other code closes the progress at once.
	 */
	private void uploadPhoto(File photo) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		} else {
			showProgress("正在上传图片");
			addOperation(userService.uploadPhoto(photo,
					new AsyncCallback() {

						@Override
						public void success(Object result, Object id) {
							closeProgress();
							try{
								toastShort("上传成功");
								showProgress("正在更新信息");
								JSONObject obj = new JSONObject(result.toString());
								// respCode is read with get().toString(), so both a numeric 0 and
								// the string "0" match.
								if (obj.get("respCode").toString().equals("0")) {
									String logoName = obj.getString("logoName");
									setLogoName(logoName);
									String logoUrl = obj.getString("logoUrl");
									setLogoUrl(logoUrl);
									sendSaveDataMsg();
								} else {
									closeProgress();
								}
							}catch(Exception e) {
								throw new RuntimeException(e.getMessage());
							}
						}

						@Override
						public void error(Exception ex, Object id) {
							closeProgress();
							toastShort("上传失败");
						}
					}));
		}
	}

	private void loadData() {
		// With no user or no user id nothing is loaded, and the views keep their layout defaults.
		if (null == userInfo || StringUtil.isEmpty(userInfo.getUserId())) {
			// 如果缓存都没有加载，则不请求后台，直接异常提示
			toastShort("数据异常");
		} else {
			Message msg = new Message();
			msg.what = MSG_LOADDATA;
			mHandler.sendMessage(msg);
		}
	}
	
	private void sendSaveDataMsg()
	{
		Message msg = new Message();
		msg.what = MSG_SAVEDATA;
		mHandler.sendMessage(msg);
	}
	
	private void sendSaveCacheMsg()
	{
		Message msg = new Message();
		msg.what = MSG_SAVECACHE;
		mHandler.sendMessage(msg);
	}

	private void saveData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			// Every field is sent on each save, not just the edited one, so a request always
			// carries the whole current state.
			addOperation(userService.modifyUserInfo(userInfo.getUserId(),
					getLogoName(), getName(), getSex(), getFriendSwitch(),
					getPositionSwitch(), getRegionCodeStr(),
					new AsyncCallback() {
						@Override
						public void success(Object result, Object id) {
							// The new avatar is shown before the response is checked, with 0 as
							// the placeholder resource.
							if(!StringUtil.isEmpty(getLogoUrl()))
							{
								loadLogoImage(imvUserIcon,getLogoUrl(),0);
							}
							
							closeProgress();
							BaseResponse info = new BaseResponse();
							info.parse(result);
							toastShort(info.getRespDesc());
							// On a failed response userInfo is left as it was and no cache refresh
							// is posted.
							if (!info.isSuccess()) {
								return;
							}
							
							//更新本地缓存信息
							userInfo.setLogoUrl(getLogoUrl());
							userInfo.setName(getName());
							userInfo.setSex(getSex());
							userInfo.setFriendSwitch(getFriendSwitch());
							userInfo.setPositionSwitch(getPositionSwitch());
							userInfo.setRegionCode(getRegionCodeStr());
							// The refresh is posted only after userInfo holds the new values.
							sendSaveCacheMsg();
						}

						@Override
						public void error(Exception ex, Object id) {
							closeProgress();
							toastServiceNotAvailable();
						}
					}));
		}
	}

	/**
	 * Must run after initView because the setters write into the views. setSex and the String
	 * switch setters also normalize unknown values here.
	 */
	private void initData() {
		setIcon(userInfo.getLogoUrl());
		setLogoUrl(userInfo.getLogoUrl());
		setName(userInfo.getName());
		setPhone(userInfo.getPhone());
		setSex(userInfo.getSex());
		setRegionCodeStr(userInfo.getRegionCode());
		// Both the region name and the wheel index are derived from the stored region code through
		// RegionData.
		setRegion(RegionData.getInstance().getRegion(getRegionCodeStr()));
		setRegionIndex(RegionData.getInstance().getRegionIndex(
				getRegionCodeStr()));
		setFriendSwitch(userInfo.getFriendSwitch());
		setPositionSwitch(userInfo.getPositionSwitch());
		loadLogoImage(imvUserIcon,getLogoUrl(),R.drawable.ico_default_logo);
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backKeyCallBack();
			}
		});

		setBarRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account manager opens only when checkExperience() returns false.
				if(!checkExperience())
				{
					Navigator.goToProfileAccountManagerAct();
				}
			}
		});
	}

	private void signOut() {
		// Logout uses the current user's id, so it runs before the session is cleared. After that
		// every activity is finished and the sign-in screen is opened.
		logout(getCurrentUser().getUserId());
		SessionManager.getInstance(getApplicationContext()).clear(
				getApplicationContext());
		App.finishAllActivity();
		Navigator.goToSignInActivity();
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(),
				ProfileUserCenterAct.class);
		return intent;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Because NONE is 0, the same value as RESULT_CANCELED, cancelled picks, crops and edit
		// screens are ignored.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTO_GRAPH) {
			// The camera result is handled before the null check on data. The temp camera image
			// goes to cropping at 480x480, and its path is recorded as the icon.
			mIconDialog.startPhotoZoom(mIconDialog.getTempCarmeraUri(), 480,
					480);
			setIcon(mIconDialog.carmeraPath);
		}
		if (data != null) {
			// For a gallery pick, the returned URI plus ".jpg" is recorded as the icon, and the
			// image goes to cropping at 100x100.
			if (requestCode == PHOTO_ZOOM) {
				setIcon(data.getData() + ".jpg");
				mIconDialog.startPhotoZoom(data.getData(), 100, 100);
			}
			if (requestCode == PHOTO_RESOULT) {
				// The crop result triggers the upload of the file at cropPath and then closes the
				// dialog; exceptions are only printed.
				try {
					uploadPhoto(new File(mIconDialog.cropPath));
					mIconDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			// 修改昵称
			if (MODIFY_NAME == requestCode) {
				String newName = data.getStringExtra("extra_curvalue");// 新数据
				// Empty or unchanged values are ignored, so leaving the editor without changes
				// sends no request.
				if (!TextUtils.isEmpty(newName) && !newName.equals(getName())) {
					setName(newName);
					sendSaveDataMsg();
				}
			}
			// 修改性别
			if (MODIFY_SEX == requestCode) {
				String newSex = data.getStringExtra("extra_sex");// 新数据
				// Same rule as for the name: only a non-empty sex that differs from the current
				// one is saved.
				if (!TextUtils.isEmpty(newSex) && !newSex.equals(getSex())) {
					setSex(newSex);
					sendSaveDataMsg();
				}
			}
			// Reached only when data is non-null.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initRegionDialog() {
		// The dialog opens at the current name and wheel position. The checkExperience() test
		// happens on dismiss, not here.
		final RegionDialog regionDialog = new RegionDialog(this, getRegion(),
				getRegionIndex());
		regionDialog.show();
		regionDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						String newRegionName = regionDialog.getRegionName();
						// Runs on any dismissal. An empty or unchanged name returns at once;
						// otherwise the name, code and index are taken together from the dialog
						// and saved.
						if (TextUtils.isEmpty(newRegionName)
								|| newRegionName.equals(getRegion()))
							return;
						if(!checkExperience())
						{
							setRegion(newRegionName);
							setRegionCodeStr(regionDialog.getRegionCode());
							setRegionIndex(regionDialog.getRegionIndex());
							sendSaveDataMsg();
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnProfileSignOut:
			signOut();
			break;
		case R.id.linProfileIcon:
			if(!checkExperience())
			{
				mIconDialog = new PhotoAlbumDialog(this);
				mIconDialog.show();
			}
			break;
		case R.id.linProfileName:
			if(!checkExperience())
			{
				// The editor is opened with request code MODIFY_NAME, so its result comes back to
				// onActivityResult carrying the extra "extra_curvalue".
				Navigator.gotoProfileModifyInfoAct(
					MODIFY_NAME,
					getResources().getString(
							R.string.profile_user_center_name_modify_title),
					getResources().getString(R.string.tx_user_name),
					2, getName());
			}
			break;
		case R.id.linProfileSex:
			if(!checkExperience())
			{
				Navigator.gotoProfileModifySexAct(MODIFY_SEX, getSex());
			}
			break;
		case R.id.linProfileRegion:
			initRegionDialog();
			break;
		case R.id.linProfilepwd:
			if(!checkExperience())
			{
				//可以修改密码时才跳转
				if (userInfo.canUpdatePwd()){ 
					Navigator.goToProfilePWDChangerAct();
				}else{
					toastShort("无法修改密码");
				}
			}
			break;
		default:
			break;
		}
	}

	public int[] getRegionIndex() {
		if(null == mRegionIndex)
		{
			mRegionIndex = new int[]{0,0};
		}
		return mRegionIndex;
	}

	public void setRegionIndex(int[] mRegionIndex) {
		this.mRegionIndex = mRegionIndex;
	}

	public String getIcon() {
		return mIcon;
	}
	
	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public String getLogoName() {
		return logoName;
	}

	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
		tvProfileName.setText(mName);
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
		tvProfilePhone.setText(mPhone);
	}

	public String getSex() {
		return mSex;
	}

	/**
	 * Any value other than "male" or "female", including null, is stored as "male". For example,
	 * "unknown" becomes "male" and the male label is shown. Since saveData sends getSex(), the
	 * normalized value is what gets saved.
	 */
	public void setSex(String sex) {
		mSex = sex;
		if (!"male".equals(mSex) && !"female".equals(mSex)) {
			mSex = "male";// 默认男
		}
		tvProfileSex.setText((("male".equals(mSex)) ? getResources().getString(
				R.string.profile_user_center_sex_male) : getResources()
				.getString(R.string.profile_user_center_sex_female)));
	}

	public String getRegion() {
		return mRegion;
	}

	public void setRegion(String mRegion) {
		this.mRegion = mRegion;
		tvProfileRegion.setText(mRegion);
	}

	public String getRegionCodeStr() {
		return mRegionCodeStr;
	}

	public void setRegionCodeStr(String mRegionCode) {
		this.mRegionCodeStr = mRegionCode;
	}

	public String getFriendSwitch() {
		return mFriendSwitch;
	}

	/**
	 * Any value other than "off", including null, becomes "on" and checks the toggle.
	 */
	public void setFriendSwitch(String friendSwitch) {
		mFriendSwitch = friendSwitch;
		if ("off".equals(mFriendSwitch)) {
			tbProfileFriends.setChecked(false);
		} else {
			mFriendSwitch = "on";
			tbProfileFriends.setChecked(true);
		}
	}
	
	/**
	 * Changes only the field and leaves the view alone; it is called from toggle clicks, where the
	 * button has already changed.
	 */
	public void setFriendSwitch(boolean on){
		if(on){
			mFriendSwitch="on";
		}else{
			mFriendSwitch="off";
		}
	}

	public String getPositionSwitch() {
		return mPositionSwitch;
	}

	/**
	 * Same normalization as the friend switch: anything but "off" becomes "on".
	 */
	public void setPositionSwitch(String positionSwitch) {
		mPositionSwitch = positionSwitch;
		if ("off".equals(mPositionSwitch)) {
			tbProfileLocation.setChecked(false);
		} else {
			mPositionSwitch = "on";
			tbProfileLocation.setChecked(true);
		}
	}
	public void setPositionSwitch(boolean on){
		if(on){
			mPositionSwitch="on";
		}else{
			mPositionSwitch="off";
		}
	}
}
