/*
 * Shows a paginated feed of friends' posts under a header with the user's background image, name
 * and avatar. onCreate builds the action bar, header and list, then loads the first page; header
 * and footer pulls reload or append pages through loadDataInfo, which keeps mPage and hideFooter
 * in step with the server. Changing the background runs from the photo dialog through
 * onActivityResult to uploadPhoto and then updateBackground. Rows are built by simpleAdaper, whose
 * praise and comment actions call the service and then patch that row's FriendCircleInfo and
 * refresh the list.
 */
package com.taltador.carcore.ui.discover;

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
import com.taltador.carcore.data.pojo.CommentsInfo;
import com.taltador.carcore.data.pojo.CommentsList;
import com.taltador.carcore.data.pojo.FriendCircleInfo;
import com.taltador.carcore.data.pojo.FriendsCircleList;
import com.taltador.carcore.data.pojo.InteractiveInfo;
import com.taltador.carcore.data.pojo.PicturesInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.ui.widget.adapter.CommentsAdapter;
import com.taltador.carcore.ui.widget.adapter.MorePictureAdapter;
import com.taltador.carcore.ui.widget.dialog.PhotoAlbumDialog;
import com.taltador.carcore.ui.widget.dialog.SendWeiBoCommentDialog;
import com.taltador.carcore.ui.widget.dialog.SendWeiBoCommentDialog.OnDialogSendListener;
import com.taltador.carcore.ui.widget.view.CommentsListView;
import com.taltador.carcore.ui.widget.view.PictureGridView;
import com.taltador.carcore.ui.widget.view.PressImageView;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;
import com.talvotra.android.widget.jar.AbsPageListView.OnRefreshListener;
import com.talvotra.android.widget.jar.PullPageListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsCircleAct extends AppActivity implements OnClickListener {
	/**
	 * Each service method here takes an AsyncCallback and returns an operation that is handed to
	 * addOperation.
	 */
	private DiscoverService mService = RESTfulClient.getInstance()
			.getClientProxy(DiscoverService.class);
	private PullPageListView mListView;
	private ImageView mIv_Bg, userImage;
	private String userId;
	private PhotoAlbumDialog mDialog;
	/**
	 * Holds the page number, page size and loaded rows; setView binds the list to getEntries(),
	 * and loadDataInfo changes the rows through setEntries or addAllEntries before calling
	 * updateChanged.
	 */
	private Page<FriendCircleInfo> mPage = new Page<FriendCircleInfo>();
	/**
	 * True once the server reports no further pages; every later updateChanged call passes it, so
	 * refreshing a single row keeps the footer state.
	 */
	private boolean hideFooter = false;
	/**
	 * Shared by all rows: LoadCommentsInfo writes it on success and the runnable passed in reads
	 * it. It stays null until the first successful load and afterwards holds the most recent
	 * post's comments.
	 */
	private List<CommentsInfo> mNewComments = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discovery_friendscircle);
		// The progress shown here is closed by the first page's callbacks. userId must be set
		// before rows compare sender ids, and initView must run before setView and loadDataInfo
		// because both use mListView.
		showWaitingProgress();
		userId = getCurrentUser().getUserId();
		setActionBar();
		initView();
		setView();
		loadDataInfo(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 11 comes back from the publish screen opened in setActionBar and reloads the
		// first page; this runs before the cancel check below, whatever the request code.
		if (resultCode == 11) {
			loadDataInfo(false);
		}
		// A cancelled camera, gallery or crop screen stops the photo chain here.
		if (resultCode == 0) {
			return;
		}
		// Request 1 is the camera: the shot sits at the dialog's temp Uri rather than in data, so
		// this runs before the null check and starts a 480 by 480 crop.
		if (requestCode == 1) {
			mDialog.startPhotoZoom(mDialog.getTempCarmeraUri(), 480, 480);
		}

		if (data == null) {
			return;
		}

		// Request 2 is a gallery pick; the chosen image's Uri arrives in the returned intent and
		// is cropped the same way.
		if (requestCode == 2) {
			mDialog.startPhotoZoom(data.getData(), 480, 480);
		}

		// Request 3 is the crop result: it is decoded from the crop Uri so the header shows it at
		// once, then the file at cropPath is uploaded. If the stream cannot be opened, the
		// exception is logged and nothing is uploaded.
		if (requestCode == 3) {
			try {
				InputStream in = getContentResolver().openInputStream(
						mDialog.getTempCropUri());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				ViewUtils.closeQuietly(in);
				mIv_Bg.setImageBitmap(bitmap);
				uploadPhoto(new File(mDialog.cropPath));
				mDialog.dismiss();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Second step of a background change: sends the stored name returned by uploadPhoto so the
	 * server records it as this user's background. Every path closes the progress.
	 */
	private void updateBackground(String background) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showProgress("正在存储背景图片");
			addOperation(mService.updateBackground(userId, background,
					new AsyncCallback() {
						@Override
						public void success(Object result, Object arg1) {
							BaseResponse info = new BaseResponse();
							info.parse(result);
							if (info.isSuccess()) {
								toastShort("背景存储成功");
								closeProgress();
							} else {
								closeProgress();
								toastServiceNotAvailable();
							}
						}

						@Override
						public void error(Exception arg0, Object arg1) {
							closeProgress();
							toastServiceNotAvailable();
						}
					}));
		}

	}

	/**
	 * First step of a background change: on success the reply gives logoUrl, loaded into the
	 * header, and logoName, passed on to updateBackground, which opens its own progress after this
	 * one closes.
	 */
	private void uploadPhoto(File photo) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showProgress("正在上传图片");
			addOperation(mService.photoUpload(photo, new AsyncCallback() {
				@Override
				public void success(Object result, Object id) {
					try {
						JSONObject obj = new JSONObject(result.toString());
						// The code is compared as a string, so a JSON number 0 and the string "0"
						// both count as success.
						if (obj.get("respCode").toString().equals("0")) {
							String logoUrl = obj.getString("logoUrl");
							String logoName = obj.getString("logoName");
							ImageASyncTask.loadAndListen(logoUrl, mIv_Bg,
									R.drawable.bg_friendscircle_userbg, null);
							closeProgress();
							updateBackground(logoName);
						} else {
							closeProgress();
							toastServiceNotAvailable();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						closeProgress();
						toastServiceNotAvailable();
					}
				}

				@Override
				public void error(Exception ex, Object id) {
					closeProgress();
					toastServiceNotAvailable();
				}
			}));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unless checkExperience returns true, a new dialog is built on each tap and stored in
		// mDialog, so onActivityResult works with the latest one.
		case R.id.friendscircle_user_bg:
			if(!checkExperience()){
				mDialog = new PhotoAlbumDialog(this); 
				mDialog.show();
			}
			break;
		case R.id.friendscircle_userimage:
			Navigator.goToUserDiscoverAct("type_s_t_d", getCurrentUser()
					.getUserId(), getCurrentUser().getName(), getCurrentUser()
					.getLogoUrl());
			break;

		default:
			break;
		}
	}

	/**
	 * Loads fifteen posts per page: false resets to the first page and replaces the rows, true
	 * advances a page and appends. On a failed reply or error the page number is stepped back, so
	 * the next footer pull asks for the same page again; after pages 1 and 2, a failed load of
	 * page 3 leaves the number at 2.
	 */
	private void loadDataInfo(final boolean loadMore) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			// The offline path still calls updateChanged with the current hideFooter, as the
			// success path does.
			mListView.updateChanged(hideFooter);
		} else {
			mPage.setPageSize(15);
			if(!loadMore){
				mPage.firstPage();
			}else{
				mPage.nextPage();
			}
			addOperation(mService.getFriendsCircle(getCurrentUser().getUserId(),
					mPage.getPageNo(), mPage.getPageSize(), new AsyncCallback() {
						@Override
						public void success(Object result, Object id) {
							FriendsCircleList list = new FriendsCircleList(
									result);
							if (list.isSuccess()) {
								// Each successful page, not only the first, reloads the header
								// background from the URL in the reply.
								ImageASyncTask.loadAndListen(list.getBackground(),
												mIv_Bg, R.drawable.bg_friendscircle_userbg, null);
								if (!loadMore) {
									mPage.setEntries(list.getFriendCircleInfo());
								} else {
									mPage.addAllEntries(list.getFriendCircleInfo());
								}
								hideFooter = !list.hasMore();
								mListView.updateChanged(hideFooter);
							} else {
								if (loadMore) mPage.previousPage();
								toastShort(list.getRespDesc());
							}
							closeProgress();
						}

						@Override
						public void error(Exception arg0, Object arg1) {
							if (loadMore) mPage.previousPage();
							toastServiceNotAvailable();
							closeProgress();
						}
					}));
		}
	}

	/**
	 * Binds the adapter to the page's rows; a header pull reloads from page one and a footer pull
	 * fetches the next page.
	 */
	private void setView() {
		mListView.setSimpleAdapter(simpleAdaper, mPage.getEntries());
		mListView.updateChanged(false);
		mListView.setHeaderRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadDataInfo(false);
			}
		});
		mListView.setFooterRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadDataInfo(true);
			}
		});
	}

	/**
	 * Builds the list header with the user's background, name and avatar; both images get the
	 * pressed-state touch listener and send clicks to onClick.
	 */
	private void initView() {
		mListView = (PullPageListView) findViewById(R.id.friendscircle_lv);
		View headerView = getLayoutInflater().inflate(
				R.layout.lv_friendscircle_header, null);
		mIv_Bg = (ImageView) headerView.findViewById(R.id.friendscircle_user_bg);
		mIv_Bg.setOnTouchListener(PressImageView.bgTouchListener);
		TextView tv_username = (TextView) headerView
				.findViewById(R.id.friendscircle_username);
		userImage = (ImageView) headerView
				.findViewById(R.id.friendscircle_userimage);
		tv_username.setText(getCurrentUser().getName());
		userImage.setOnTouchListener(PressImageView.bgTouchListener);
		ImageASyncTask.load(getCurrentUser().getLogoUrl(), userImage,
				R.drawable.ico_default_logo);
		mListView.addHeaderView(headerView);
		mIv_Bg.setOnClickListener(this);
		userImage.setOnClickListener(this);
	}

	/**
	 * 获取评论列表
	 * */
	private void LoadCommentsInfo(String weiboId, final Runnable loaded) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			addOperation(mService.getWeiBoComments(weiboId, new AsyncCallback() {
						@Override
						public void success(Object result, Object arg1) {
							CommentsList info = new CommentsList(result);
							if (info.isSuccess()) {
								mNewComments = info.getCommentsInfo();
								loaded.run();
							}
							closeProgress();
						}

						@Override
						public void error(Exception arg0, Object arg1) {
							toastServiceNotAvailable();
							closeProgress();
						}
					}));
		}
	}

	/**
	 * 发送点赞等互动
	 * */
	private void LoadPraiseInfo(String weiboId, String type, final Runnable praised) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			addOperation(mService.sendWeiBosInteraction(getCurrentUser().getUserId(),
					weiboId, type, null, new AsyncCallback() {

						@Override
						public void success(Object result, Object arg1) {
							BaseResponse info = new BaseResponse();
							info.parse(result);
							if (info.isSuccess()) {
								InteractiveInfo.parse(result.toString());
								praised.run();
							}
							closeProgress();
						}

						@Override
						public void error(Exception arg0, Object arg1) {
							toastServiceNotAvailable();
							closeProgress();
						}
					}));
		}
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}

	/**
	 * Uses whichever activity App reports as current as the intent's context.
	 */
	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(),
				FriendsCircleAct.class);
		return intent;
	}

	private void setActionBar() {
		this.setBarLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		// Opens the publish screen with 11; a result code of 11 from it makes onActivityResult
		// reload the feed.
		this.setBarRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.goToFriendsCirclePublishAct(11);
			}
		});
	}
	/**
	 * Builds each feed row, reusing the holder stored in a recycled view's tag and rebinding every
	 * field and listener to the row's current FriendCircleInfo.
	 */
	AbsPageListView.SimpleAdaper<FriendCircleInfo> simpleAdaper = new PullPageListView.SimpleAdaper<FriendCircleInfo>() {
			@Override
			public View flateView(final FriendCircleInfo info, View convertView,
					int position) {
				// The post's picture string is parsed into a list each time the row is bound; its
				// size drives the grid layout below.
				String pictures = info.getPictures();
				final PicturesInfo picture = new PicturesInfo();
				final ArrayList<PicturesInfo> images = picture
						.panserPictures(pictures);
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.lv_friendscircle_item, null);
					holder.logo = (ImageView) convertView
							.findViewById(R.id.friendcircle_iv_logo);
					holder.commentCount = (TextView) convertView
							.findViewById(R.id.friendcircle_tv_commentCount);
					holder.content = (TextView) convertView
							.findViewById(R.id.friendcircle_tv_content);
					holder.displayTime = (TextView) convertView
							.findViewById(R.id.friendcircle_tv_displayTime);
					holder.nickname = (TextView) convertView
							.findViewById(R.id.friendcircle_tv_nickname);
					holder.praiseCount = (TextView) convertView
							.findViewById(R.id.friendcircle_tv_praiseCount);
					holder.picture = (PictureGridView) convertView
							.findViewById(R.id.gv_pictures);
					holder.ivMap = (ImageView) convertView
							.findViewById(R.id.friendcircle_iv_map);
					holder.tvTrip = (TextView) convertView.findViewById(R.id.friendcircle_tv_trip);
					holder.praiseLogo = (ImageView) convertView
							.findViewById(R.id.friendcircle_iv_praise);
					holder.lv_comments = (CommentsListView) convertView
							.findViewById(R.id.friendcircle_lv_comments);
					holder.barLayout = (LinearLayout) convertView
							.findViewById(R.id.friendcircle_bg_linbar);
					holder.topLayout = (LinearLayout) convertView.findViewById(R.id.friendcircle_top_bar);
					holder.title = (TextView) convertView
							.findViewById(R.id.friendcircle_tv_title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// 设置logo
				ImageASyncTask.load(info.getLogoUrl(), holder.logo, R.drawable.ico_default_logo);

				// The grid shape follows the picture count; on a 1080 pixel wide screen one
				// picture gets a single 900 pixel column, two or four get two 216 pixel columns,
				// and any other count, zero included, gets three 216 pixel columns.
				WindowManager wm1 = getWindowManager();
				Display display = wm1.getDefaultDisplay();
				int width = display.getWidth();
				if (images.size() == 1) {
					holder.picture.setNumColumns(1);
					holder.picture.setColumnWidth((int) (width / 1.2));
				} else if (images.size() == 2 || images.size() == 4) {
					holder.picture.setNumColumns(2);
					holder.picture.setColumnWidth(width / 5);

				} else {
					holder.picture.setNumColumns(3);
					holder.picture.setColumnWidth(width / 5);
				}

				// 点赞状态
				if (info.isPraise()) {
					holder.praiseLogo.setSelected(true);
					holder.praiseCount.setText("取消赞");
				} else {
					holder.praiseLogo.setSelected(false);
					holder.praiseCount.setText("点赞");
				}

				//如果没有点赞记录，并且没有评论记录的话就隐藏
				if(info.getPraiseCount()==0&&info.getCommentCount()==0){
					holder.barLayout.setVisibility(View.GONE);
				}else{
					holder.barLayout.setVisibility(View.VISIBLE);
					if(info.getPraiseCount()==0){
						holder.topLayout.setVisibility(View.GONE);
					}else{
						holder.topLayout.setVisibility(View.VISIBLE);
					}
					if(info.getCommentCount()==0){
						holder.lv_comments.setVisibility(View.GONE);
					}else{
						holder.lv_comments.setVisibility(View.VISIBLE);
					}
				}
				// The trip map and label appear only when both type and objId are non-empty; the
				// label turns INVISIBLE, keeping its space, while the map is GONE.
				if(!TextUtils.isEmpty(info.getType()) && !TextUtils.isEmpty(info.getObjId())){
					holder.ivMap.setVisibility(View.VISIBLE);
					holder.tvTrip.setVisibility(View.VISIBLE);
					loadLogoImage(holder.ivMap, info.getMapUrl(), R.drawable.ico_trip_default_map);
					//添加监听事件
					OnClickListener ocl = new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String objId = info.getObjId();
							Navigator.goToMyCarTripMapDetailAct(objId,false);
						}
					};
					
					holder.tvTrip.setOnClickListener(ocl );
					holder.ivMap.setOnClickListener(ocl);
				}else{
					holder.ivMap.setVisibility(View.GONE);
					holder.tvTrip.setVisibility(View.INVISIBLE);
				}

				// A fresh comments adapter per bind; the listener below captures it, so a sent
				// comment refreshes this row's list.
				final CommentsAdapter mAdapter = new CommentsAdapter(
						FriendsCircleAct.this);
				mAdapter.setComments(info.getComments());
				holder.lv_comments.setAdapter(mAdapter);
				holder.commentCount.setText("评论 +" + info.getCommentCount());
				holder.title.setText(info.getPraiseInfo());
				holder.picture.setAdapter(new MorePictureAdapter(
						FriendsCircleAct.this, images));
				holder.content.setText(info.getContent());
				holder.displayTime.setText(info.getDisplayTime());
				holder.nickname.setText(info.getNickName());
				// Rebuilt on each bind so it captures the current info and adapter, which keeps
				// recycled views acting on the post they now show.
				OnClickListener lis = new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.friendcircle_iv_logo:
							// The user's own post opens their own discover page with the
							// "type_s_t_d" tag; another sender's post opens that sender's page
							// with "type_c_t_d".
							if (info.getSenderId().equals(userId)) {
								Navigator.goToUserDiscoverAct("type_s_t_d",
										getCurrentUser().getUserId(), getCurrentUser()
												.getName(), getCurrentUser()
												.getLogoUrl());
							} else {
								Navigator.goToUserDiscoverAct("type_c_t_d",
										info.getSenderId(), info.getNickName(),
										info.getLogoUrl());
							}
							break;
						case R.id.friendcircle_tv_praiseCount:
							if(!checkExperience()){
								// Once the praise request succeeds, the row copies the values
								// that its reply put into InteractiveInfo.
								LoadPraiseInfo(info.getWeiboId(), "praise", new Runnable() {
									@Override
									public void run() {
										info.setPraise(InteractiveInfo.isPraise());
										info.setPraiseInfo(InteractiveInfo
												.getPraiseInfo());
										info.setPraiseCount(InteractiveInfo
												.getPraiseCount());
										mListView.updateChanged(hideFooter);
									}
								});
								
							}
							break;
						case R.id.friendcircle_tv_commentCount:
							if(!checkExperience()){
								final SendWeiBoCommentDialog dialog = new SendWeiBoCommentDialog(
										FriendsCircleAct.this, getCurrentUser().getUserId(),
										info.getWeiboId(), "comment");
								dialog.show();
								dialog.setOnDialogSendListener(new OnDialogSendListener() {
											@Override
											public void send(final int Count) {
												// Once this post's comments are loaded, the row takes
												// mNewComments. The count comes from the dialog's
												// callback, not from the loaded list.
												LoadCommentsInfo(info.getWeiboId(), new Runnable() {
													@Override
													public void run() {
														if (mNewComments != null) {
															info.setComments(mNewComments);
															mAdapter.setComments(info.getComments());
															info.setCommentCount(Count);
															mAdapter.notifyDataSetChanged();
															mListView.updateChanged(hideFooter);
														}
													}
												});

											}
										});
							}
							break;

						default:
							break;
						}
					}
				};
				holder.logo.setOnClickListener(lis);
				holder.praiseCount.setOnClickListener(lis);
				holder.commentCount.setOnClickListener(lis);
				return convertView;
			}

			// Caches the row's child views in the convertView tag so a recycled row skips the
			// findViewById lookups.
			class ViewHolder {
				ImageView ivMap, logo, praiseLogo;
				TextView content, displayTime, commentCount, nickname,
						praiseCount, title, tvTrip;
				PictureGridView picture;
				CommentsListView lv_comments;
				LinearLayout barLayout, topLayout;
			}
	};
}
