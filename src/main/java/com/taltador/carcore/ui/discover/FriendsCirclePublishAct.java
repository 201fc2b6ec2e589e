/*
 * Lets the user write a post with text, pictures and an optional trip, then uploads the pictures
 * one by one and publishes the post. The publish button in the title bar turns on when the text is
 * non-empty. A click saves each bitmap in the static PictureUtils.bitmaps list to a file, then
 * uploads the files in sequence through chained callbacks, collecting each returned logoName in
 * logoNames. When the last upload succeeds, publish sends the text and names, plus the track id
 * when a trip is attached. A trip comes in through request code 77, and a camera picture through
 * request code 1.
 */
package com.taltador.carcore.ui.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.TrackInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.CustomAlbumDialog;
import com.taltador.carcore.ui.pictureutils.PictureDeleteAct;
import com.taltador.carcore.ui.pictureutils.PictureFileUtils;
import com.taltador.carcore.ui.pictureutils.PictureUtils;
import com.taltador.carcore.ui.widget.adapter.FriendsCirclePublicAdapter;
import com.taltador.carcore.ui.widget.bar.TitleHeaderBar;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说说发表界面
 */
@SuppressLint("HandlerLeak")
public class FriendsCirclePublishAct extends AppActivity {
	/**
	 * Picture grid; a click on the position equal to the picture count opens the add-picture
	 * dialog, and any other position opens that picture.
	 */
	private GridView noScrollgridview;
	private FriendsCirclePublicAdapter adapter;
	private TitleHeaderBar titleBar;
	private EditText mEd_Content;
	
	private LinearLayout llTrip;
	private TextView tvAddTrip;
	private TextView tvTripDes;
	private ImageView ivTripMap;
	
	/**
	 * Attached trip; null means no trip. It sets the post type in publish and decides whether a
	 * click on the trip row picks a trip or opens OperaTripDialog.
	 */
	private TrackInfo trackInfo;
	private String mContent;
	
	DiscoverService service = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
	
	/**
	 * True only when the screen was opened with createIntent(TrackInfo), that is, to share a trip
	 * directly.
	 */
	boolean isShare = false;
	/**
	 * Comma-terminated upload names, for example "a,b," after two uploads; a new buffer is made on
	 * each publish click.
	 */
	StringBuffer logoNames = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friendscircle_publish);
		
		// The trip is read from the launching intent before the views exist; refreshTrip in
		// initView then displays it.
		isShare = this.getIntent().getBooleanExtra("share", false);
		if(isShare){//直接分享行程
			setBarCenterText(getString(R.string.txDiscover_Publish_Share));
			getData(getIntent());
		}
		titleBar = (TitleHeaderBar) findViewById(R.id.pageHeader);
		// Publishing stays off until the text watcher sees non-empty text.
		titleBar.setRightTextClickable(false);
		// The picture list is static and shared with other picture screens, so it is emptied here
		// to keep earlier selections out of this post.
		PictureUtils.bitmaps.clear();
		setActionBar();
		initView();
	}

	/**
	 * Reads the trip from either the launching intent or a result intent; a missing extra leaves
	 * trackInfo null.
	 */
	private void getData(Intent data) {
		trackInfo = (TrackInfo) data.getSerializableExtra("trackInfo");
	}
	
	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(), FriendsCirclePublishAct.class);
		intent.putExtra("share", false);
		return intent;
	}
	
	public static Intent createIntent(TrackInfo trackInfo) {
		Intent intent = new Intent(App.getCurrentActivity(), FriendsCirclePublishAct.class);
		intent.putExtra("share", true);
		intent.putExtra("trackInfo", trackInfo);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result is ignored for every request code.
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			return;
		}
		// 77 is the request code given to Navigator.goToTripRoadAct; the returned trip replaces
		// the current one and the view is redrawn.
		if(requestCode == 77){//获得行程数据返回刷新界面
			getData(data);
			refreshTrip();
		}
		// Camera result with the bitmap in the "data" extra; it is stored only while fewer than
		// six pictures are held, so counts 0 to 5 accept one more.
		if (requestCode == 1) {
			Bundle bundle = data.getExtras();
			// 防止没有SD卡
			boolean isSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isSDCard) {
				if (PictureUtils.bitmaps.size() < 6 && bundle != null) {
					Bitmap mbitmap = bundle.getParcelable("data");
					String path = PictureFileUtils.saveBitmap(mbitmap, "imgs");
					PictureUtils.addPath(path);
					adapter.notifyDataSetChanged();
					PictureFileUtils.deleteDir();// 删除图片压缩图片
				}
			} else {
				// Without mounted storage the method returns before calling super.
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		setBarRightOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks do nothing while the button is disabled, and nothing is sent when
				// checkExperience returns true.
				if(titleBar.isRightTextClickable()){
					if (checkExperience()) {
						return;
					}
					// A fresh buffer keeps names from an earlier attempt out of this post.
					logoNames = new StringBuffer();
					upLoadPictures();
				}
			}
		});
	}
	
	/**
	 * Each bitmap is saved under its index, as "0img", "1img" and so on. With no pictures the post
	 * goes straight to publish; otherwise the upload chain starts at index 0.
	 */
	private void upLoadPictures() {
		showWaitingProgress();
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < PictureUtils.bitmaps.size(); i++) {
			String path = PictureFileUtils.saveBitmap(PictureUtils.bitmaps.get(i),
					i + "img");
			// A picture that could not be saved stops the upload before anything is sent.
			if (path == null) {
				closeProgress();
				toastShort("上传失败");
				return;
			}
			paths.add(path);
		}
		if(paths.size()<=0){
			publish();
		}else{
			upLoadPicture(paths, 0);
		}
	}

	/**
	 * Without a trip, type and id are empty strings; with one, type is "share_track" and id is the
	 * track id.
	 */
	private void publish() {
		if (trackInfo == null) {
			sendWeiBos(String.valueOf(logoNames), "", "");
		} else {
			sendWeiBos(String.valueOf(logoNames), "share_track", trackInfo.getTrackId());
		}
	}
	
	/**
	 * Uploads paths[i], and on success either publishes, when i is the last index, or recurses
	 * with i+1. For three paths, uploads 0, 1 and 2 run one after another, then publish sends
	 * "a,b,c,". The network is checked before every step.
	 */
	private void upLoadPicture(final ArrayList<String> paths,final int i){
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}
		addOperation(service.photoUpload(new File(paths.get(i)), new AsyncCallback() {
			
			@Override
			public void success(Object result, Object id) {
				BaseResponse info = new BaseResponse();
				info.parse(result);
				if(info.isSuccess()){
					try {
						JSONObject obj = new JSONObject(result.toString());
						String logoName = obj.getString("logoName");
						logoNames.append(logoName+",");
						if(i == paths.size()-1){
							publish();
						}else{
							upLoadPicture(paths, i+1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					closeProgress();
					toastShort(info.getRespDesc());
				}
				
			}
			
			@Override
			public void error(Exception ex, Object id) {
				closeProgress();
				toast(App.getCurrentActivity().getString(R.string.service_error));
			}
		}));
	}
	
	/**
	 * Uploads one file and appends its name, without moving on to another upload or publishing.
	 */
	private void upLoadPicture(File file){
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}
		addOperation(service.photoUpload(file, new AsyncCallback() {
			
			@Override
			public void success(Object result, Object id) {
				BaseResponse info = new BaseResponse();
				info.parse(result);
				if(info.isSuccess()){
					try {
						JSONObject obj = new JSONObject(result.toString());
						String logoName = obj.getString("logoName");
						logoNames.append(logoName+",");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void error(Exception ex, Object id) {
				closeProgress();
				toast(App.getCurrentActivity().getString(R.string.service_error));
			}
		}));
	}
	
	/**
	 * The text is read when the request is sent, so it includes lines that refreshTrip appended.
	 */
	private void sendWeiBos(String logoNames, String type, String id) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}
		mContent = mEd_Content.getText().toString();
		addOperation(service.sendWeiBos(getCurrentUser().getUserId(), mContent, logoNames, type, id, new AsyncCallback() {

			@Override
			public void success(Object result, Object id) {
				closeProgress();
				BaseResponse info = new BaseResponse();
				info.parse(result);
				if (info.isSuccess()) {
					toast(info.getRespDesc());
					PictureFileUtils.deleteDir();
					// Result code 11 tells the caller that the post was published before this
					// screen finishes.
					setResult(11);
					backKeyCallBack();
				} else {
					toastShort(info.getRespDesc());
				}
			}

			@Override
			public void error(Exception ex, Object id) {
				closeProgress();
				toastServiceNotAvailable();
			}
		}));
	}

	protected void backKeyCallBack() {
		super.backKeyCallBack();
		// The screen closes after the base back handling.
		finish();
	}

	/**
	 * Pictures may be added or deleted in other screens through the shared static list, so the
	 * grid is redrawn on return.
	 */
	@Override
	protected void onResume() {
		closeProgress();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		closeProgress();
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	public void initView() {
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new FriendsCirclePublicAdapter(this);
		noScrollgridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mEd_Content = (EditText) findViewById(R.id.publishfun_editText_something);
		mEd_Content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText calls from refreshTrip also fire this watcher, so attaching a trip
				// enables publishing.
				titleBar.setRightTextClickable(!TextUtils.isEmpty(s));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		llTrip = (LinearLayout) findViewById(R.id.ll_trip);
		llTrip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no trip, the trip picker opens with request code 77; with a trip, a dialog
				// offers reselect, delete or cancel.
				if (trackInfo == null) {
					Navigator.goToTripRoadAct(77);
				} else {
					OperaTripDialog operaTripDialog = new OperaTripDialog(FriendsCirclePublishAct.this);
					operaTripDialog.show();
				}
			}
		});
		tvAddTrip = (TextView) findViewById(R.id.tv_publicsh_add_trip);
		tvTripDes = (TextView) findViewById(R.id.tv_publicsh_trip_des);
		ivTripMap = (ImageView) findViewById(R.id.iv_publicsh_trip_map);
		refreshTrip();
		setPicture();
	}
	
	private void refreshTrip() {
		if (trackInfo == null) {
			tvAddTrip.setVisibility(View.VISIBLE);
			ivTripMap.setImageDrawable(null);
			ivTripMap.setImageBitmap(null);
			tvTripDes.setVisibility(View.GONE);
			ivTripMap.setVisibility(View.GONE);
			// When sharing, removing the trip disables publishing even if text remains, until the
			// text changes again.
			if(isShare){
				titleBar.setRightTextClickable(false);
			}
		} else {
			tvAddTrip.setVisibility(View.GONE);
			tvTripDes.setVisibility(View.VISIBLE);
			tvTripDes.setText("从" + trackInfo.getStartAddress() + 
					"到" + trackInfo.getStopAddress() + " " + trackInfo.getDisplayData());
			ivTripMap.setVisibility(View.VISIBLE);
			
			// A share line is added to the current text each time a trip is set, so choosing
			// another trip adds a second line.
			mContent = mEd_Content.getText().toString();
			mEd_Content.setText(mContent + "\n分享一段行程：从" + trackInfo.getStartAddress() 
					+ "到" + trackInfo.getStopAddress());
			
			ViewUtils.loadLogoImage(ivTripMap, trackInfo.getMapUrl(), R.drawable.ico_trip_default_map);
		}
	}

	/**
	 * 图片点击事件
	 */
	private void setPicture() {
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private CustomAlbumDialog selDialog;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position equal to the picture count is the add cell, which opens the album
				// dialog. Any other position opens PictureDeleteAct with that index as "ID".
				if (position == PictureUtils.bitmaps.size()) {
					selDialog = new CustomAlbumDialog(FriendsCirclePublishAct.this);
					selDialog.show();
					selDialog.setOnCustomAlbumLsitener(new CustomAlbumDialog.OnCustomAlbumListener() {
						
						@Override
						public void init() {
							Navigator.goToPictureAlbumAct();
						}
					});

				} else {
					Intent intent = new Intent(FriendsCirclePublishAct.this,PictureDeleteAct.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Dialog for an attached trip. As an inner class it clears the outer trackInfo and calls
	 * refreshTrip directly.
	 */
	class OperaTripDialog extends Dialog{

		Context context;
		private Button mBtnReselect;
		private Button mBtnDelete;
		private Button mBtnCancel;
		
		public OperaTripDialog(Context context) {
			// A translucent theme without a title bar lets the screen behind show around the
			// buttons.
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_opera_trip);

			initView();
		}

		private void initView() {
			mBtnReselect = (Button) findViewById(R.id.opera_trip_reselect);
			mBtnDelete = (Button) findViewById(R.id.opera_trip_delete);
			mBtnCancel = (Button) findViewById(R.id.opera_trip_cancel);
			mBtnReselect.setOnTouchListener(lyTouchListener);
			mBtnDelete.setOnTouchListener(lyTouchListener);
			mBtnCancel.setOnTouchListener(lyTouchListener);
			mBtnReselect.setOnClickListener(onClickListener);
			mBtnDelete.setOnClickListener(onClickListener);
			mBtnCancel.setOnClickListener(onClickListener);
		}

		public View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.opera_trip_reselect:
					dismiss();
					// Reselecting uses the same request code 77, so onActivityResult replaces the
					// trip.
					Navigator.goToTripRoadAct(77);
					break;
				case R.id.opera_trip_delete:
					dismiss();
					trackInfo = null;
					refreshTrip();
					break;
				case R.id.opera_trip_cancel:
					dismiss();
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Swaps text and background colours on press, and restores them on release or cancel. It
		 * returns false so the click listener still runs.
		 */
		public View.OnTouchListener lyTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((Button) v).setTextColor(context.getResources().getColor(R.color.white));
					((Button) v).setBackgroundColor(
							context.getResources().getColor(R.color.common_title_blue));
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					((Button) v).setTextColor(context.getResources().getColor(R.color.common_title_blue));
					((Button) v).setBackgroundColor(
							context.getResources().getColor(R.color.white));
					break;
				default:
					break;
				}
				return false;
			}
		};
	}
	
}
