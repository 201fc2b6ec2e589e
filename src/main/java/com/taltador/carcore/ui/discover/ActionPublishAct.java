/*
 * Lets the user compose and post an activity with a title, description, start and end time,
 * category, region, address and an optional photo. On creation it loads the category list from
 * DiscoverService and wires the views. A shared TextWatcher re-checks the required fields on every
 * edit: it greys out and disables the post button or copies all values into the `info` object and
 * enables it. Tapping post sends that object as it stands. The photo goes from PhotoAlbumDialog
 * through onActivityResult (capture or pick, then crop) to an upload whose returned logoName is
 * copied into `info` by re-running the watcher.
 */
package com.taltador.carcore.ui.discover;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.ActionPublishInfo;
import com.taltador.carcore.data.pojo.ActionTypeInfo;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.PreferencesInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.PictureFileUtils;
import com.taltador.carcore.ui.widget.dialog.DateTimePickerDialog;
import com.taltador.carcore.ui.widget.dialog.PhotoAlbumDialog;
import com.taltador.carcore.ui.widget.dialog.SelectRegionDialog;
import com.taltador.carcore.ui.widget.dialog.SendTypeDialog;
import com.taltador.carcore.util.DateUtil;
import com.taltador.carcore.util.StringUtil;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionPublishAct extends AppActivity implements View.OnClickListener {

	private PhotoAlbumDialog mDialog;
	private EditText mEd_Title,mEd_Content,mEd_Address;
	private Button mBtn_Post;
	private TextView mTv_StartTime,mTv_EndTime,mTv_Type,mTv_Region;
	private ImageView mIv_AddPhoto;
	/**
	 * Server-side name of the uploaded picture. It stays null until an upload succeeds, and the
	 * watcher does not require it.
	 */
	private String logoName;
	private List<ActionTypeInfo> mTypeList;
	/**
	 * Null until a category is chosen in the type dialog; the watcher treats null or empty as
	 * missing.
	 */
	private String mCategoryId = null;
	private String userId;
	/**
	 * Written only by the watcher's complete-fields branch; onClick posts whatever it last held.
	 */
	private ActionPublishInfo info;
	
	/**
	 * REST proxy used for the category list, the publish request and the photo upload.
	 */
	DiscoverService service = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_publish);
		
		userId = getCurrentUser().getUserId();
		info = new ActionPublishInfo();
		mTypeList = new ArrayList<ActionTypeInfo>();
		// The callback only fills mTypeList, so this request can start before initView finds the
		// views.
		loadTypeList();
		setActionBar();
		initView();
	}
		
	public void loadTypeList() {
	    if (!HttpAssistant.isNetworkAvailable(this)) {
	        closeProgress();  
	        toastNetworkNotAvailable();
	        return;
	    }
	    showWaitingProgress();
	    service.getCategoryId(new AsyncCallback(){

			@Override
			public void success(Object result, Object data) {
				BaseResponse info = new BaseResponse();
				info.parse(result);
				closeProgress();
				if(info.isSuccess()){
		            ActionTypeInfo infos = new ActionTypeInfo();
		            // The type list is parsed from the raw result, not from the BaseResponse, and
		            // added to whatever the list already holds.
		            mTypeList.addAll(infos.parseActivityType(result));
		            // Drops the first parsed entry, so the type dialog offers only the remaining
		            // ones.
		            mTypeList.remove(0);
				}
			}

			@Override
			public void error(Exception e, Object data) {
				toastServiceNotAvailable();
				closeProgress();
			}
	    	
	    });
	  }
	
	 @SuppressLint("SimpleDateFormat")
	private void actionPublish(ActionPublishInfo post) {
	    if (!HttpAssistant.isNetworkAvailable(this)) {
	        toastNetworkNotAvailable();
	        return;
	      }
	    showWaitingProgress();
	    // Times go out as the long values that the watcher produced with DateUtil.formatString,
	    // not as the displayed text.
	    service.actionPublish(userId, post.getContent(), post.getCategoryId(), 
	    		post.getTitle(), post.getStartTime(),post.getEndTime(),
	    		post.getRegionCode(), post.getPlace(), post.getPicture(), new AsyncCallback(){

				@Override
				public void success(Object result, Object data) {
					closeProgress();
					BaseResponse info = new BaseResponse();
					info.parse(result);
					// The server's description is toasted whether or not the request succeeded.
					toast(info.getRespDesc());
					if(info.isSuccess()){
						// Success closes the screen; on failure the form stays filled so the user
						// can retry.
						backKeyCallBack();
					}
				}

				@Override
				public void error(Exception e, Object data) {
					closeProgress();
					toastServiceNotAvailable();
				}
	    });
	 }
	
	private void initView() {
		mEd_Title = (EditText) findViewById(R.id.postact_et_inputtitle);
		mEd_Content = (EditText) findViewById(R.id.postact_et_introduce);
		mTv_StartTime = (TextView) findViewById(R.id.postact_tv_starttime);
		mTv_EndTime = (TextView) findViewById(R.id.postact_tv_endtime);
		mTv_Type = (TextView) findViewById(R.id.postact_tv_selecttype);
		mTv_Region = (TextView) findViewById(R.id.postact_tv_selectregion);
		mEd_Address = (EditText) findViewById(R.id.postact_et_inputaddress);
		mIv_AddPhoto = (ImageView) findViewById(R.id.postact_iv_addphoto);
		mTv_EndTime.setOnClickListener(this);
		mTv_StartTime.setOnClickListener(this);
		mIv_AddPhoto.setOnClickListener(this);
		mTv_Region.setOnClickListener(this);
		mTv_Type.setOnClickListener(this);
		// Type, region and the two times are TextViews filled by dialogs, so their setText calls
		// also re-run the required-field check.
		mEd_Content.addTextChangedListener(watcher);
		mTv_StartTime.addTextChangedListener(watcher);
		mTv_EndTime.addTextChangedListener(watcher);
		mTv_Type.addTextChangedListener(watcher);
		mTv_Region.addTextChangedListener(watcher);
		mEd_Title.addTextChangedListener(watcher);
		mEd_Address.addTextChangedListener(watcher);
	}
	
	@Override
	protected void backKeyCallBack() {
		finish();
	}

	private void setActionBar() {
		setBarLeftOnClickListener(this);
		mBtn_Post = (Button) findViewById(R.id.imgRight);
		mBtn_Post.setTextColor(getResources().getColor(R.color.lightgrey));
		mBtn_Post.setTextSize(18);
		setBarRightOnClickListener(this);
		// The button starts disabled, after the listener that makes it clickable. Only the watcher enables it.
		mBtn_Post.setClickable(false);
	}
	
	public static Intent createIntent() {
		// Built against the current activity from App, so callers need no Context of their own.
		Intent intent = new Intent(App.getCurrentActivity(),ActionPublishAct.class);
		return intent;
	}
	
	//必填项都不为空时才可发布，并同步填写的内容
	TextWatcher watcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable arg0) {
			// The single `|` evaluates every test, and any empty one disables posting. Address and
			// picture are not required. Region and category are checked through PreferencesInfo
			// and mCategoryId, not through the text shown on screen.
			if(StringUtil.isEmpty(mEd_Title.getText().toString())|
					StringUtil.isEmpty(mEd_Content.getText().toString())|
					StringUtil.isEmpty(mCategoryId)|
					StringUtil.isEmpty(PreferencesInfo.getRegionCode())|
					StringUtil.isEmpty(mTv_StartTime.getText().toString())|
					StringUtil.isEmpty(mTv_EndTime.getText().toString())){
				mBtn_Post.setTextColor(getResources().getColor(R.color.lightgrey));
				mBtn_Post.setClickable(false);
			}else{
				// The info object is refreshed only here, when one of the watched fields (the
				// address too) changes or an upload ends, and every required value is present.
				String title = mEd_Title.getText().toString();
				String content = mEd_Content.getText().toString();
				long startTime = DateUtil.formatString(mTv_StartTime.getText().toString());
				long endTime = DateUtil.formatString(mTv_EndTime.getText().toString());
				String categoryId = mCategoryId;
				String regionCode = PreferencesInfo.getRegionCode();
				String place = mEd_Address.getText().toString();
				String picture = logoName;
				info.setTitle(title);
				info.setContent(content);
				info.setStartTime(startTime);
				info.setEndTime(endTime);
				info.setCategoryId(categoryId);
				info.setRegionCode(regionCode);
				info.setPlace(place);
				info.setPicture(picture);
				// Changing the colour signals the enabled state, because setClickable alone leaves
				// the button looking the same.
				mBtn_Post.setTextColor(getResources().getColor(R.color.white));//白色
				mBtn_Post.setClickable(true);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
			
	};
	
	/*
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postact_iv_addphoto:
			// A new dialog is made on each tap; onActivityResult later reads its temporary URIs
			// and crop path through mDialog.
			mDialog = new PhotoAlbumDialog(this);
			mDialog.show();
			break;
		case R.id.postact_tv_starttime:
			initTimeDialog(true);
			break;
		case R.id.postact_tv_endtime:
			initTimeDialog(false);
			break;
		case R.id.postact_tv_selecttype:
			initTypeDialog();
			break;
		case R.id.postact_tv_selectregion:
			initRegionDialog();
			break;
		case R.id.btnLeft:
			backKeyCallBack();
			break;
		// This click only arrives while the watcher has made the button clickable, so info holds
		// the last complete set of values.
		case R.id.imgRight:
			// Publishing happens only when checkExperience returns false.
			if(!checkExperience()){
				actionPublish(info);
			}
			break;
		default:
			break;
		}
	}
	
	/*
	 * 选择时间对话框
	 */
	private void initTimeDialog(final boolean b) {
		// The flag chooses the target field: true writes the start time, false the end time.
		DateTimePickerDialog timeDialog = new DateTimePickerDialog(this);
		timeDialog.show();
		timeDialog.setTimeFinishListener(new DateTimePickerDialog.timeFinishListener() {
			
			@Override
			public void finish(String time) {
				if(b){
					mTv_StartTime.setText(time);
				}else{
					mTv_EndTime.setText(time);
				}
			}
		});
	}
	
	/*
	 * 选择地区对话框
	 */
	private void initRegionDialog() {
		SelectRegionDialog regionDialog = new SelectRegionDialog(this);
		regionDialog.show();
		regionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Runs on every dismiss, cancel included, and shows whatever place PreferencesInfo
				// holds at that moment.
				mTv_Region.setText(PreferencesInfo.getPlace());
			}
		});
	}

	/*
	 * 初始化并选择活动类型
	 */
	private void initTypeDialog() {
		SendTypeDialog dialog = new SendTypeDialog(this, mTypeList);
		dialog.show();
		dialog.setDialogFinishListener(new SendTypeDialog.DialogFinishListener() {

			@Override
			public void finish(String Id) {
				// The id comes from the callback, but the label is read from
				// PreferencesInfo.getCategory_Name().
				mCategoryId = Id;
				mTv_Type.setText(PreferencesInfo.getCategory_Name());
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is Activity.RESULT_CANCELED, so a cancelled camera, picker or crop leaves
		// everything unchanged.
		if(resultCode != 0){
			// Request 1 comes back from the camera with no data, so cropping starts from the
			// dialog's temporary camera URI at a 480 by 480 output.
			if (requestCode == 1) {
				mDialog.startPhotoZoom(mDialog.getTempCarmeraUri(), 480, 480);
			}
			if (data != null) {
				// Request 2 carries the picked image's URI in data and is cropped to the same 480
				// by 480 size.
				if (requestCode == 2) {
					mDialog.startPhotoZoom(data.getData(), 480, 480);
				}
				// Request 3 is the finished crop: it is decoded for an immediate preview and then
				// the file is uploaded.
				if (requestCode == 3) {
					try {
						InputStream in = getContentResolver()
								.openInputStream(mDialog.getTempCropUri());
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						ViewUtils.closeQuietly(in);
						mIv_AddPhoto.setImageBitmap(bitmap);
						// Uploads the file at the dialog's crop path, the same crop whose output
						// was just decoded from getTempCropUri().
						upLoadPhoto(new File(mDialog.cropPath));
						mDialog.dismiss();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				// The superclass only sees results that were not cancelled and that came with
				// data.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void upLoadPhoto(File photo) {
	    if (!HttpAssistant.isNetworkAvailable(this)) {
	        // Closes any progress still showing from the crop flow before reporting that there is
	        // no network.
	        closeProgress();  
	        toastNetworkNotAvailable();
	        return;
	    }
	    showProgress("正在上传图片");
	    addOperation(service.photoUpload(photo, new AsyncCallback() {

	        @Override
	        public void success(Object result, Object data) {
	        	closeProgress();
	        	BaseResponse info = new BaseResponse();
	        	info.parse(result);
	        	if(info.isSuccess()){
	        		toastShort("上传成功");
		            try {
		            JSONObject obj = new JSONObject(result.toString());
		            // Re-reads respCode straight from the raw JSON; logoName and logoUrl are taken
		            // only when it equals "0".
		            if(obj.get("respCode").toString().equals("0")){
		              	logoName = obj.getString("logoName");
		              	// Re-runs the watcher with a null Editable, which it never reads, so
		              	// info.picture takes the new logoName. If a required field is still empty,
		              	// the name waits until a later edit passes the check.
		              	watcher.afterTextChanged(null);
		              	String logoUrl = obj.getString("logoUrl");
		              	// Replaces the local cropped preview with the image at the server's URL.
		              	loadLogoImage(mIv_AddPhoto,logoUrl,R.drawable.ico_default_logo);
		              	// Clears the local picture directory once the upload has succeeded.
		              	PictureFileUtils.deleteDir();
		            }
		          } catch (JSONException e) {
		              e.printStackTrace();
		          }
		         }
	        }

	        @Override
	        public void error(Exception e, Object data) {
	        	closeProgress();	
	        	toastServiceNotAvailable();
	        }
	    }));
	  }

}
