/*
 * Shows one user's discover posts in a paged pull-to-refresh list, under a header with the user's
 * name, avatar and a background image. onCreate reads four intent extras, then sets up the action
 * bar and the views, and loads page one. A pull on the list header reloads from page one, and a
 * pull on the footer fetches the next page into mPage, whose entries the list renders through
 * simpleAdaper. In "type_s_t_d" mode, tapping the background opens a PhotoAlbumDialog.
 * onActivityResult passes the camera or gallery image to cropping, shows the cropped result,
 * uploads it, and stores the returned name as the user's background. mPage, hideFooter and mIv_Bg
 * are shared by the network callbacks, the adapter and the result handler.
 */
package com.taltador.carcore.ui.commons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.MyDiscoverInfo;
import com.taltador.carcore.data.pojo.MyDiscoverList;
import com.taltador.carcore.data.pojo.PicturesInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.ui.widget.adapter.MorePictureAdapter;
import com.taltador.carcore.ui.widget.dialog.PhotoAlbumDialog;
import com.taltador.carcore.ui.widget.view.PictureGridView;
import com.taltador.carcore.ui.widget.view.PressImageView;
import com.taltador.carcore.util.StringFormat;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;
import com.talvotra.android.widget.jar.AbsPageListView.OnRefreshListener;
import com.talvotra.android.widget.jar.AbsPageListView.SimpleAdaper;
import com.talvotra.android.widget.jar.PullPageListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDiscoverAct extends AppActivity implements OnClickListener {
	/**
	 * Filled only from the intent extras written by createIntent; type picks the title in
	 * initActionBar and what header taps do in onClick.
	 */
	private String type,userId,userName,userLogo;
	private PullPageListView mListView;
	private DiscoverService service = RESTfulClient.getInstance().getClientProxy(
			DiscoverService.class);
	/**
	 * Tracks the current page number and size and holds the loaded entries; firstPage, nextPage
	 * and previousPage move the page number before or after a request.
	 */
	private Page<MyDiscoverInfo> mPage = new Page<MyDiscoverInfo>();
	/**
	 * The last "no more pages" flag, reused whenever the list is redrawn without a new fetch, such
	 * as when offline or after a deletion.
	 */
	private boolean hideFooter = false;
	private ImageView mIv_Bg;
	/**
	 * Created only when the background is tapped; request codes 1 to 3 in onActivityResult read
	 * its temp URIs and crop path.
	 */
	private PhotoAlbumDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_profile_mydiscover);
		this.type = this.getIntent().getStringExtra("type");
		this.userId = this.getIntent().getStringExtra("userId");
		this.userName = this.getIntent().getStringExtra("userName");
		this.userLogo = this.getIntent().getStringExtra("userLogo");
		
		// The waiting progress shown here is closed by the first loadData callback, or at once
		// when offline.
		this.showWaitingProgress();
		this.initActionBar();
		// Must run before loadData, because loadData and its callback use mListView and mIv_Bg.
		this.initView();
		this.loadData(false);
	}

	protected void loadData(boolean loadMore) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			this.closeProgress();
			this.toastNetworkNotAvailable();
			// Redraws with the old footer flag so a pending pull refresh ends even though nothing
			// was fetched.
			mListView.updateChanged(hideFooter);
		} else {
			mPage.setPageSize(15);// 表示每页15条记录
			if (!loadMore) {
				mPage.firstPage();
			} else {
				// The page is advanced before the request and rolled back on failure: with page 2
				// loaded, a footer pull asks for page 3, and an error returns mPage to 2 so the
				// next pull asks for 3 again.
				mPage.nextPage();
			}
			this.addOperation(service.getMyDiscoverList(userId,mPage.getPageNo(), mPage.getPageSize(),
					new AsyncCallback() {

						@Override
						public void success(Object result, Object extra) {
							UserDiscoverAct.this.closeProgress();
							MyDiscoverList list = new MyDiscoverList(result);
							if (list.isSuccess()) {
								// The background URL comes with every successful page, so the
								// header image reloads on each refresh and load-more.
								ImageASyncTask.loadAndListen(list.getBackground(), mIv_Bg, R.drawable.ico_activitylist_default, null);
								if (!loadMore) {
									// A first-page load replaces the entries; a load-more appends
									// to them.
									mPage.setEntries(list.getMyDiscoverInfo());
								} else {
									mPage.addAllEntries(list
											.getMyDiscoverInfo());
								}
								// When the server says there are no more items, the footer is
								// hidden so no further load-more is offered.
								hideFooter = !list.hasMore();
								mListView.updateChanged(hideFooter);

							}else {
								if (loadMore) mPage.previousPage();
								UserDiscoverAct.this.toastShort(list.getRespDesc());
							}
							
						}

						@Override
						public void error(Exception e, Object extra) {
							if (loadMore) mPage.previousPage();
							UserDiscoverAct.this.toastServiceNotAvailable();
							UserDiscoverAct.this.closeProgress();
						}

					}));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop flow ends here, so the handlers below only see
		// completed results.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// A result code of 17, paired with the 17 passed when a row opens its detail screen,
		// carries under "delete" the position to remove: delete=3 drops the fourth entry and
		// redraws. The switch below has no case for that request code.
		if (resultCode == 17) {
			Bundle bundle = data.getExtras();
			int key = bundle.getInt("delete");
			mPage.getEntries().remove(key);
			mListView.updateChanged(hideFooter);
		}
		switch (requestCode) {
		case 1:
			// Camera result: the photo was written to the dialog's temp URI, which is now cropped
			// to 480 by 480.
			mDialog.startPhotoZoom(mDialog.getTempCarmeraUri(), 480, 480);
			break;
		case 2:
			// Gallery result: the picked image URI comes in data, which is checked for null first.
			if (data != null) {
				mDialog.startPhotoZoom(data.getData(), 480, 480);
			}
			break;
		case 3:
			// Crop result: the cropped file is decoded and shown at once, then uploaded. The
			// dialog is dismissed only if the file opened; a FileNotFoundException leaves it open.
			try {
				InputStream in = this.getContentResolver()
						.openInputStream(mDialog.getTempCropUri());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				ViewUtils.closeQuietly(in);
				mIv_Bg.setImageBitmap(bitmap);

				uploadPhoto(new File(mDialog.cropPath));
				mDialog.dismiss();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the two-step save: upload the file, then updateBackground with the logoName the
	 * server returns.
	 */
	protected void uploadPhoto(File photo) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			this.closeProgress();
			this.toastNetworkNotAvailable();
		} else {
			this.addOperation(service.photoUpload(photo, new AsyncCallback() {

				@Override
				public void success(Object result, Object extra) {
					try {
						JSONObject obj = new JSONObject(result.toString());
						// respCode is compared as a string, so both a numeric 0 and a string "0"
						// count as success.
						if (obj.get("respCode").toString().equals("0")) {
							String logoUrl = obj.getString("logoUrl");
							String logoName = obj.getString("logoName");

							ImageASyncTask.loadAndListen(
									logoUrl, mIv_Bg,
									R.drawable.ico_activitylist_default, null);
							UserDiscoverAct.this.closeProgress();
							// Progress is closed and then reopened by updateBackground with its
							// own message.
							updateBackground(logoName);
						} else {
							UserDiscoverAct.this.closeProgress();
							UserDiscoverAct.this.toastServiceNotAvailable();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UserDiscoverAct.this.closeProgress();
						UserDiscoverAct.this.toastServiceNotAvailable();
					}

				}

				@Override
				public void error(Exception ex, Object extra) {
					UserDiscoverAct.this.closeProgress();
					UserDiscoverAct.this.toastServiceNotAvailable();
				}

			}));
		}
	}
	/**
	 * Saves the uploaded file name as the background of userId; only a success response shows the
	 * confirmation toast.
	 */
	protected void updateBackground(String background) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			this.closeProgress();
			this.toastNetworkNotAvailable();
		} else {
			this.showProgress("正在存储背景图片");
			this.addOperation(service.updateBackground(userId, background,
					new AsyncCallback() {

				@Override
				public void success(Object result, Object extra) {
					BaseResponse info= new BaseResponse();
					info.parse(result);
					if(info.isSuccess()){
						UserDiscoverAct.this.toastShort("存储成功");
						UserDiscoverAct.this.closeProgress();
					} else {
						UserDiscoverAct.this.closeProgress();
						UserDiscoverAct.this.toastServiceNotAvailable();
					}
				}
				
				@Override
				public void error(Exception e, Object extra) {
					UserDiscoverAct.this.closeProgress();
					UserDiscoverAct.this.toastServiceNotAvailable();
				}
			}));
		}
	}
	  /**
	   * Binds one MyDiscoverInfo to a recycled row view; the list passes each entry together with
	   * its position.
	   */
	  AbsPageListView.SimpleAdaper<MyDiscoverInfo> simpleAdaper = new SimpleAdaper<MyDiscoverInfo>() {

			@Override
			public View flateView(final MyDiscoverInfo info, View convertView, final int poiston) {
				ViewHolder holder;
				PicturesInfo pInfo = new PicturesInfo();
				String pictures = info.getPictures();
				// The pictures string is parsed again each time a row is bound, because recycled
				// views keep no parsed data.
				final ArrayList<PicturesInfo> images = pInfo.panserPictures(pictures);
				// A new row is inflated and its child views are cached in a ViewHolder tag; a
				// recycled row reuses the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = UserDiscoverAct.this.getLayoutInflater()
							.inflate(R.layout.lv_mydiscovery_item, null);
					holder.btn = (LinearLayout) convertView
							.findViewById(R.id.mydis_linyout);
					holder.picture = (PictureGridView) convertView
							.findViewById(R.id.mydis_gv_picture);
					holder.commentCount = (TextView) convertView
							.findViewById(R.id.mydis_tv_commentCount);
					holder.content = (TextView) convertView
							.findViewById(R.id.mydis_tv_content);
					holder.day = (TextView) convertView
							.findViewById(R.id.mydis_tv_day);
					holder.month = (TextView) convertView
							.findViewById(R.id.mydis_tv_month);
					holder.praiseCount = (TextView) convertView
							.findViewById(R.id.mydis_tv_praiseCount);
					holder.ivMap = (ImageView) convertView.findViewById(R.id.mydis_iv_map);
					holder.tvTrip = (TextView) convertView.findViewById(R.id.mydis_tv_trip);
					
					

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.content.setText(info.getContent());
				holder.day.setText(StringFormat.formatTime(info.getDay()));
				holder.month.setText(info.getMonth());
				holder.commentCount.setText(UserDiscoverAct.this
						.getResources()
						.getString(R.string.profile_mydiscover_comment)
						+ "+" + info.getCommentCount());
				holder.praiseCount.setText(UserDiscoverAct.this
						.getResources()
						.getString(R.string.profile_mydiscover_praise)
						+ "+" + info.getPraiseCount());

				WindowManager windowManager = UserDiscoverAct.this
						.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				// Grid shape depends on the image count. On a 1080-pixel-wide screen, 1 image
				// gives one column 900 wide; 2 or 4 give two columns 216 wide; any other count,
				// including 0 and 3, gives three columns 216 wide.
				int width = display.getWidth();
				if (images.size() == 1) {
					holder.picture.setNumColumns(1);
					holder.picture.setColumnWidth((int) (width / 1.2));

				} else if (images.size() == 2 || images.size() == 4) {
					holder.picture.setNumColumns(2);
					holder.picture.setColumnWidth((int) (width / 5));
				} else {
					holder.picture.setNumColumns(3);
					holder.picture.setColumnWidth((int) (width / 5));
				}

				holder.picture.setAdapter(new MorePictureAdapter(
						UserDiscoverAct.this, images));
				holder.btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the detail screen with the row position and request code 17;
						// onActivityResult treats a result code of 17 as a delete of that
						// position.
						Navigator.goToUserMDParticularsAct(info, poiston,type, 17);
					}
				});

				// The trip map and its label appear only when both type and objId are non-empty.
				// Listeners are set again on every bind because rows are recycled.
				if (!TextUtils.isEmpty(info.getType()) && !TextUtils.isEmpty(info.getObjId())) {
					holder.ivMap.setVisibility(View.VISIBLE);
					holder.tvTrip.setVisibility(View.VISIBLE);
					loadLogoImage(holder.ivMap, info.getMapUrl(), R.drawable.ico_trip_default_map);
					OnClickListener ocl = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Navigator.goToMyCarTripMapDetailAct(info.getObjId(), false);
						}
					};
					holder.tvTrip.setOnClickListener(ocl);
					holder.ivMap.setOnClickListener(ocl);
				} else {
					holder.ivMap.setVisibility(View.GONE);
					// INVISIBLE keeps the label's space in the layout, while GONE removes the map
					// entirely.
					holder.tvTrip.setVisibility(View.INVISIBLE);
				}
				return convertView;
			}

			// Holds the row's child views so that rebinding skips findViewById.
			class ViewHolder {
				LinearLayout btn;
				TextView commentCount;
				TextView content;
				TextView day;
				ImageView ivMap;
				TextView month;
				TextView praiseCount;
				TextView tvTrip;
				PictureGridView picture;
			}
		};
		
protected void initView() {
	mListView = (PullPageListView) this.findViewById(R.id.lsvProfileMyDiscover);
	View headerView = getLayoutInflater().inflate(
			R.layout.lv_friendscircle_header, null);
	TextView tv_username = (TextView) headerView
			.findViewById(R.id.friendscircle_username);
	ImageView userImage = (ImageView) headerView
			.findViewById(R.id.friendscircle_userimage);
	mIv_Bg = (ImageView) headerView
			.findViewById(R.id.friendscircle_user_bg);
	// Both header images route to this activity's onClick, which tells them apart by view id.
	userImage.setOnClickListener(this);
	mIv_Bg.setOnClickListener(this);
	tv_username.setText(userName);

	ImageASyncTask.load(userLogo, userImage,
			R.drawable.ico_default_logo);
	
	mListView.addHeaderView(headerView);
	
	userImage.setOnTouchListener(PressImageView.bgTouchListener);
	
	// The header view is added before the adapter is attached to the list.
	mListView.setSimpleAdapter(simpleAdaper, mPage.getEntries());

	// A header pull reloads from page one, and a footer pull loads the next page.
	mListView.setHeaderRefreshListener(new OnRefreshListener() {

		@Override
		public void onRefresh() {
			UserDiscoverAct.this.loadData(false);
		}

	});

	mListView.setFooterRefreshListener(new OnRefreshListener() {

		@Override
		public void onRefresh() {
			UserDiscoverAct.this.loadData(true);
		}
	});
	}

	protected void initActionBar() {
		// Shows the generic title in "type_s_t_d" mode and the user's name in every other mode.
		if ("type_s_t_d".equals(type)) {
			this.setBarCenterText(this.getResources().getString(
					R.string.profile_mydiscover_title));
		} else {
			this.setBarCenterText(userName);
		}
		
		this.setBarLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				UserDiscoverAct.this.backKeyCallBack();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	/**
	 * Uses the current foreground activity as the intent's context; the four extras are the ones
	 * onCreate reads.
	 */
	public static Intent createIntent(String type, String userId, String userName,String userLogo) {
		Intent intent = new Intent(App.getCurrentActivity(),
				UserDiscoverAct.class);
		intent.putExtra("type", type);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		intent.putExtra("userLogo", userLogo);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friendscircle_user_bg:
			// The background can be changed only in "type_s_t_d" mode and only when
			// checkExperience returns false.
			if ("type_s_t_d".equals(type)) {
				if (!checkExperience()) {
					mDialog = new PhotoAlbumDialog(this);
					mDialog.show();
				}
			}

			break;
		case R.id.friendscircle_userimage:
			// The avatar action depends on type; in any type other than these three, an avatar tap
			// does nothing.
			if ("type_c_t_d".equals(type)) {
				Navigator.goToFriendsDetails(userId);
			} else if ("type_s_t_d".equals(type)) {
				Navigator.goToProfileUserCenterAct();
			} else if ("type_f_t_d".equals(type)) {
				backKeyCallBack();
			}

			break;
		default:
			break;
		}
	}
}
