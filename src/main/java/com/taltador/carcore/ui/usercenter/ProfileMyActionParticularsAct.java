package com.taltador.carcore.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.ActionParticularsInfo;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.CommentsList;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.ui.widget.adapter.CommentLogoAdapter;
import com.taltador.carcore.ui.widget.dialog.ExitAppDialog;
import com.taltador.carcore.ui.widget.dialog.SendCommentDialog;
import com.taltador.carcore.ui.widget.dialog.ShareDialog;
import com.taltador.carcore.ui.widget.view.CommentsListView;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler below is an inner class of this activity; this silences the lint check for
 * that across the whole class.
 */
@SuppressLint("HandlerLeak")
public class ProfileMyActionParticularsAct extends AppActivity implements
		View.OnClickListener {

	// Handler消息标识
	private final static int UPDATA = 1;
	private final static int SETTING = 2;

	private static final String INFO = "info";
	/**
	 * "praise" is both the interaction type sent to the server and the JSON key read back from its
	 * reply in setInteraction.
	 */
	private static final String TYPE_PRAISE = "praise";
	private static final String TYPE_PARTI = "parti";

	private TextView mTv_CategoryName, mTv_CommentCount, mTv_Content,

	mTv_Place, mTv_Publisher, mTv_StartTime, mTv_PraiseCount, mTv_ParticipateCount,
			mTv_EndTime, mTv_Title, mTv_Write;
	private Button mBtn_SetParticipate;
	private ImageView mIv_Picture, mIv_Praise;
	private ProgressBar mLoadBar;// 加载条

	// 加载评论
	private CommentsListView mLv_Comments;
	private CommentLogoAdapter adapter;

	// 获得action的Id值
	private String eventId;

	// 点赞状态
	private boolean mPraise;
	// 参与状态
	private boolean mParticipate;

	// 点赞按钮
	private TextView mTv_SetPraise;

	// 用户类型，是否能删除该条活动
	private int type;

	private ActionParticularsInfo actionParticularsInfo;

	private DiscoverService service = RESTfulClient.getInstance()
			.getClientProxy(DiscoverService.class);

	/**
	 * The Handler is built while the activity is constructed, so handleMessage runs on that
	 * thread's Looper. The details reply is routed through it so upDataUi touches the views there.
	 */
	Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			ActionParticularsInfo info;
			switch (msg.what) {
			// Only UPDATA is handled; any other what value is ignored. The progress shown in
			// loadUiData is closed here, after the views are filled.
			case UPDATA:
				info = (ActionParticularsInfo) msg.getData().getSerializable(
						INFO);
				upDataUi(info);
				closeProgress();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_particulars);
		initActionBar();
		initView();
		// Expects the extras set by createIntent. Without extras, bundle is null and the next line
		// throws.
		Bundle bundle = getIntent().getExtras();
		eventId = bundle.getString("eventId");
		type = bundle.getInt("type");
		// Must run after type is read, because the delete icon is shown only when type is 1.
		initDeleteButton();
		loadUiData();
		// 加载评论列表
		adapter = new CommentLogoAdapter(this);
		loadCommentsData();
		mLv_Comments.setAdapter(adapter);
	}

	/**
	 *
	 * 删除按钮，仅在 type 为 1 时显示
	 */
	private void initDeleteButton() {
		final ImageView delete = (ImageView) findViewById(R.id.particulars_iv_delete);
		if (type == 1) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
		// The listener is attached even when the icon is GONE; a GONE view gets no clicks.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When checkExperience() returns true, the click does nothing. Otherwise deletion
				// waits for the dialog's sure button.
				if (!checkExperience()) {
					ExitAppDialog dialog = new ExitAppDialog(
							ProfileMyActionParticularsAct.this,
							getResources().getString(
									R.string.exitApp_content_delete));
					dialog.show();
					dialog.setOnDialogSureButtonListener(new ExitAppDialog.OnDialogSureButtonListener() {
						public void sure() {
							deleteAction();
						}
					});

				}
			}
		});
	}

	/**
	 *
	 * 初始化界面显示控件
	 */
	private void initView() {
		mIv_Picture = (ImageView) findViewById(R.id.particulars_iv_picture);
		mTv_CategoryName = (TextView) findViewById(R.id.particulars_tv_categoryName);
		mTv_CommentCount = (TextView) findViewById(R.id.particulars_tv_commentCount);
		mTv_Content = (TextView) findViewById(R.id.particulars_tv_content);
		mTv_Place = (TextView) findViewById(R.id.particulars_tv_place);
		mTv_Publisher = (TextView) findViewById(R.id.particulars_tv_publisher);
		mTv_StartTime = (TextView) findViewById(R.id.particulars_tv_startTime);
		mTv_EndTime = (TextView) findViewById(R.id.particulars_tv_endTime);
		mTv_Title = (TextView) findViewById(R.id.particulars_tv_title);
		mTv_ParticipateCount = (TextView) findViewById(R.id.particulars_tv_participateCount);
		mTv_PraiseCount = (TextView) findViewById(R.id.particulars_tv_praiseCount);
		mTv_Write = (TextView) findViewById(R.id.particulars_tv_write);
		mTv_SetPraise = (TextView) findViewById(R.id.particulars_tv_praise);
		mBtn_SetParticipate = (Button) findViewById(R.id.particulars_btn_participate);

		mIv_Praise = (ImageView) findViewById(R.id.particulars_iv_praise);
		mLoadBar = (ProgressBar) findViewById(R.id.loadimagebar);
		mLv_Comments = (CommentsListView) findViewById(R.id.particulars_lv_comment);

		mTv_Write.setOnClickListener(this);
		mBtn_SetParticipate.setOnClickListener(this);
		mTv_SetPraise.setOnClickListener(this);
	}

	/**
	 *
	 * 初始化点赞和参与状态
	 */
	private void loadInteraction() {
		// The selected state is the inverse of the flag. Selected means the action is still
		// available: praise not yet given, or not yet participating.
		if (mPraise) {
			mTv_SetPraise.setText(getResources().getString(
					R.string.action_particulars_praise_cancel));
			mTv_SetPraise.setTextColor(getResources().getColor(R.color.grey));
			mIv_Praise.setSelected(false);
		} else {
			mTv_SetPraise.setText(getResources().getString(
					R.string.action_particulars_praise_sure));
			mTv_SetPraise.setTextColor(getResources().getColor(
					R.color.com_btn_blue_press));

			mIv_Praise.setSelected(true);
		}
		if (mParticipate) {
			mBtn_SetParticipate
					.setText(getResources()
							.getString(
									R.string.action_particulars_participate_cancel));
			mBtn_SetParticipate.setSelected(false);
		} else {
			mBtn_SetParticipate.setText(getResources().getString(
					R.string.action_particulars_participate_sure));
			mBtn_SetParticipate.setSelected(true);
		}
	}

	/**
	 *
	 * 获取服务器发送的数据
	 */
	private void loadUiData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			addOperation(service.ActivityParticulars(getCurrentUser().getUserId(),
					eventId, new AsyncCallback() {
						@Override
						public void success(Object result,
								Object transObject) {
							ActionParticularsInfo info = new ActionParticularsInfo(
									result);
							if (!info.isSuccess()) {
								toastShort(info.getRespDesc());
								closeProgress();
								return;
							}
							Bundle bundle = new Bundle();
							Message msg = new Message();
							bundle.putSerializable(INFO, info);
							msg.setData(bundle);
							msg.what = ProfileMyActionParticularsAct.UPDATA;
							mHander.sendMessage(msg);
						}

						@Override
						public void error(Exception e, Object transObject) {
							toastServiceNotAvailable();
							closeProgress();
						}
					}));
		}
	}

	/**
	 *
	 * 获取评论列表
	 */
	private void loadCommentsData() {
		// Unlike loadUiData, this shows no progress of its own, but it still closes any open
		// progress on error.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			addOperation(service.ParticularsComment(eventId,
					new AsyncCallback() {
						@Override
						public void success(Object result,
								Object transObject) {
							CommentsList info = new CommentsList(result);
							// A reply that is not isSuccess leaves the current comment list
							// unchanged.
							if (info.isSuccess()) {
								adapter.setComments(info.getCommentsInfo());
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void error(Exception e, Object transObject) {
							toastServiceNotAvailable();
							closeProgress();
						}
					}));
		}
	}

	/**
	 *
	 * 创建打开活动详情的 Intent
	 */
	public static Intent createIntent(int type, String eventId, int key) {

		Intent intent = new Intent(App.getCurrentActivity(),
				ProfileMyActionParticularsAct.class);
		intent.putExtra("type", type);
		intent.putExtra("eventId", eventId);
		// Echoed back in the result after a successful delete, so the caller knows which entry was
		// removed.
		intent.putExtra("delete", key);
		return intent;
	}

	/**
	 *
	 *
	 * 点赞、参与对服务器操作
	 */
	private void setInteraction(String InteractionType) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else if (!checkExperience()) {
			// This local shadows the field type, which holds the user type used for the delete
			// icon.
			String type = InteractionType;
			addOperation(service.sendInteraction(getCurrentUser().getUserId(),
					eventId, type, null, new AsyncCallback() {
						@Override
						public void success(Object result,
								Object transObject) {
							BaseResponse info = new BaseResponse();
							info.parse(result);
							toastShort(info.getRespDesc());
							// Reparses the reply from its string form, so result's toString must
							// yield JSON text.
							String json = String.valueOf(result);
							try {
								JSONObject object = new JSONObject(json);
								// The state is taken from the server reply rather than toggled
								// locally. A missing key throws partway through, so flags set
								// before it keep their new values while the labels and buttons
								// stay unchanged.
								mPraise = object.getBoolean(TYPE_PRAISE);
								mParticipate = object
										.getBoolean("participate");
								int praiseCount = object.getInt("praiseCount");
								int participateCount = object
										.getInt("participateCount");
								// For example, praiseCount 5 shows "5人感兴趣".
								mTv_PraiseCount.setText(praiseCount + "人感兴趣");
								mTv_ParticipateCount.setText(participateCount + "人参加");
								loadInteraction();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void error(Exception e, Object transObject) {
							toastServiceNotAvailable();
							closeProgress();
						}
					}));
		}
	}

	/**
	 *
	 *
	 * 更新界面
	 *
	 * @param info
	 *            存放返回数据的bean类
	 */
	private void upDataUi(ActionParticularsInfo info) {
		// The share button builds its text from this field, which is set only here, so sharing
		// needs a finished details load.
		actionParticularsInfo = info;
		// The load bar is shown while the picture loads and hidden on both completion and failure.
		SimpleImageLoadingListener loadBarListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mLoadBar.setVisibility(View.VISIBLE);
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				mLoadBar.setVisibility(View.GONE);
				super.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				mLoadBar.setVisibility(View.GONE);
				super.onLoadingFailed(imageUri, view, failReason);
			}
		};
		ImageASyncTask.loadAndListen(info.getPicture(), mIv_Picture,
				R.drawable.bg_friendscircle_userbg, loadBarListener);
		mTv_CategoryName.setText("类型：" + info.getCategoryName());
		mTv_CommentCount.setText(info.getCommentCount() + "人评论");
		mTv_Content.setText(info.getContent());
		mTv_Place.setText("地点：" + info.getPlace());
		mTv_Publisher.setText("发起人：" + info.getPublisher());
		mTv_StartTime.setText(info.getStartTime());
		// The leading " - " makes the start and end text read as a range next to mTv_StartTime.
		mTv_EndTime.setText(" - " + info.getEndTime());
		mTv_Title.setText(info.getTitle());
		mTv_ParticipateCount.setText(info.getParticipateCount() + "人参加");
		mTv_PraiseCount.setText(info.getPraiseCount() + "人感兴趣");
		mPraise = info.isPraise();
		mParticipate = info.isParticipate();
		loadInteraction();
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	/**
	 *
	 *
	 * 初始化头部和分享
	 */
	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
		setBarRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (actionParticularsInfo == null) {
					return;
				}
				String shareTxt = "#酷车宝-车友活动#："
						+ actionParticularsInfo.getTitle() + "--时间："
						+ actionParticularsInfo.getStartTime() + "--"
						+ actionParticularsInfo.getEndTime() + "（"
						+ actionParticularsInfo.getPlace() + "）"
						+ getString(R.string.share_suffix);
				ShareDialog shareDialog = new ShareDialog(
						ProfileMyActionParticularsAct.this, shareTxt,
						getCurrentUser().getName());
				shareDialog.show();
			}
		});
	}

	private void deleteAction() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			addOperation(service.deleteAction(eventId, new AsyncCallback() {
				@Override
				public void success(Object result, Object transObject) {
					closeProgress();
					BaseResponse info = new BaseResponse();
					info.parse(result);
					toast(info.getRespDesc());
					if (info.isSuccess()) {
						// Posted on a view, so it runs on the UI thread after 1000 ms. This leaves
						// time for the toast to be seen before the screen closes.
						mIv_Picture.postDelayed(new Runnable() {
							public void run() {
								int key = getIntent().getExtras().getInt(
										"delete");
								Intent intent = new Intent();
								intent.putExtra("delete", key);
								// The caller receives result code 17 with the "delete" value
								// passed to createIntent.
								setResult(17, intent);
								backKeyCallBack();
							}
						}, 1000);

					}
				}

				@Override
				public void error(Exception e, Object transObject) {
					toastServiceNotAvailable();
					closeProgress();
				}
			}));
		}
	}

	// 写评论、点赞、参与响应事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 写评论
		case R.id.particulars_tv_write:
			if (!checkExperience()) {
				SendCommentDialog dialog = new SendCommentDialog(this,
						getCurrentUser().getUserId(), eventId, "comment");
				dialog.show();
				dialog.setOnDialogSendListener(new SendCommentDialog.OnDialogSendListener() {
					@Override
					public void send(int Count) {
						loadCommentsData();
						mTv_CommentCount.setText(Count + "人评论");
					}
				});
			}
			break;
		// 点赞
		case R.id.particulars_tv_praise:
			setInteraction("praise");
			break;
		// 参与
		case R.id.particulars_btn_participate:
			setInteraction("parti");
			break;
		default:
			break;
		}
	}

}
