/*
 * Shows the details of one event, whose id arrives as the "EventId" intent extra, and lets the
 * user mark interest, join, comment and share. onCreate starts two independent requests through
 * DiscoverService: event details and the comment list. The details reply is wrapped in
 * ActionParticularsInfo and sent as an UPDATA message to mHander, whose handleMessage passes it to
 * upDataUi to fill the views. upDataUi also stores the info for the share dialog and sets the
 * mPraise/mParticipate flags that loadInteraction renders. The praise and participate clicks go
 * through setInteraction, which reads the new flags and counts back from the server reply.
 */
package com.taltador.carcore.ui.discover;

import android.annotation.SuppressLint;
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
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.ActionParticularsInfo;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.CommentsList;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.ui.widget.adapter.CommentLogoAdapter;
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
 * 类描述：  活动详情
 */
@SuppressLint("HandlerLeak")
public class ActionParticularsAct extends AppActivity implements View.OnClickListener {
	
	// UI变量
	private ImageView mIv_Picture,mIv_Praise   ;
	private TextView mTv_CategoryName,mTv_CommentCount,mTv_Content,mTv_Place,mTv_Publisher,
	mTv_StartTime,mTv_EndTime, mTv_Title,mTv_ParticipateCount,mTv_PraiseCount,mTv_Write,mTv_SetPraise;
	private Button mBtn_SetParticipate;
	private ProgressBar mLoadBar;
    private CommentsListView mLv_Comments;
    private CommentLogoAdapter adapter; 
    
    //业务变量
	private DiscoverService service = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
	/**
	 * Read from the intent in onCreate and sent with every details, comment and interaction
	 * request.
	 */
	private String eventId;
	/**
	 * Current user's interest and participation state; set from the details reply and then
	 * replaced by each interaction reply.
	 */
	private  boolean mParticipate ,mPraise;
	/**
	 * Stays null until the first successful details load, so the share button does nothing before
	 * then.
	 */
	private ActionParticularsInfo actionParticularsInfo;
	
	// 是否参与：parti,是否点赞：praise
	private static final String TYPE_PRAISE = "praise";
	/**
	 * Sent as the interaction type for joining; the reply reports the result under the key
	 * "participate", not under this value.
	 */
	private static final String TYPE_PARTI = "parti";
	
	/**
	 * Bundle key that carries the parsed details from the request callback to mHander.
	 */
	private static final String INFO="info";
	
	// handler 更新
	private static final int UPDATA=0X1;
	private static final int SETTING=0X2;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_particulars);
		initActionBar();
		initView();
		// 获取活动ID
		Bundle bundle = getIntent().getExtras();
		// getExtras() is used without a null check, so the starting intent must carry extras with
		// an EventId string.
		eventId = bundle.getString("EventId");
		loadUiData();
		// The adapter is assigned before loadCommentsData issues its request, so the success
		// callback, which writes into the adapter, never finds it null.
		adapter=new CommentLogoAdapter(this);
		loadCommentsData();
		mLv_Comments.setAdapter(adapter);
		
	}

	private void initView() {
		mIv_Picture=(ImageView) findViewById(R.id.particulars_iv_picture);
		mTv_CategoryName=(TextView) findViewById(R.id.particulars_tv_categoryName);
		mTv_CommentCount=(TextView) findViewById(R.id.particulars_tv_commentCount);
		mTv_Content=(TextView) findViewById(R.id.particulars_tv_content);
		mTv_Place=(TextView) findViewById(R.id.particulars_tv_place);
		mTv_Publisher=(TextView) findViewById(R.id.particulars_tv_publisher);
		mTv_StartTime=(TextView) findViewById(R.id.particulars_tv_startTime);
		mTv_EndTime=(TextView) findViewById(R.id.particulars_tv_endTime);
		mTv_Title=(TextView) findViewById(R.id.particulars_tv_title);
		mTv_ParticipateCount=(TextView) findViewById(R.id.particulars_tv_participateCount);
		mTv_PraiseCount=(TextView) findViewById(R.id.particulars_tv_praiseCount);
		mLoadBar = (ProgressBar) findViewById(R.id.loadimagebar);
		mTv_Write=(TextView) findViewById(R.id.particulars_tv_write);
		mTv_SetPraise=(TextView) findViewById(R.id.particulars_tv_praise);
		mBtn_SetParticipate=(Button) findViewById(R.id.particulars_btn_participate);
		mIv_Praise=(ImageView) findViewById(R.id.particulars_iv_praise);
        mLv_Comments =(CommentsListView)findViewById(R.id.particulars_lv_comment);
        mTv_Write.setOnClickListener(this);
        mBtn_SetParticipate.setOnClickListener(this);
        mTv_SetPraise.setOnClickListener(this);
        
	}

	/**
	 * Buttons show the opposite action of the current state: when mPraise is true the text offers
	 * to cancel, and the icon is unselected. Selected therefore means "not yet praised" or "not
	 * yet joined".
	 */
	private void loadInteraction(){

		if (mPraise) {
			mTv_SetPraise.setText(getResources().getString(R.string.action_particulars_praise_cancel));
			mTv_SetPraise.setTextColor(getResources().getColor(R.color.grey));
			mIv_Praise.setSelected(false);
		} else {
			mTv_SetPraise.setText(getResources().getString(R.string.action_particulars_praise_sure));
			mTv_SetPraise.setTextColor(getResources().getColor(R.color.com_btn_blue_press));
			mIv_Praise.setSelected(true);
		}
		
		if (mParticipate) {
			mBtn_SetParticipate.setText(getResources().getString(R.string.action_particulars_participate_cancel));
			mBtn_SetParticipate.setSelected(false);
		} else {
			mBtn_SetParticipate.setText(getResources().getString(R.string.action_particulars_participate_sure));
			mBtn_SetParticipate.setSelected(true);
		}
	}
	
	private void loadUiData() {
		// With no network only a toast is shown and nothing is requested, so the screen stays
		// empty until it is reopened.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		}else {
			showWaitingProgress();
			addOperation(service.ActivityParticulars(getCurrentUser().getUserId(), eventId, new AsyncCallback() {

				@Override
				public void success(Object result, Object arg1) {
				    	// A reply that is not marked successful shows the server's description and
				    	// hides the progress, leaving the views unfilled.
				    	ActionParticularsInfo info=new ActionParticularsInfo(result);
				    	if (!info.isSuccess()) {
				    		toastShort(info.getRespDesc());
				    		closeProgress();
				    		return;
				    	}
				    	// The parsed info travels to mHander inside a Bundle under INFO, which is
				    	// why ActionParticularsInfo has to be Serializable.
				    	Bundle bundle=new Bundle();
				    	Message msg=new Message();
				    	bundle.putSerializable(INFO, info);
				    	msg.setData(bundle);
				    	msg.what=UPDATA;
				    	mHander.sendMessage(msg);
				}

				@Override
				public void error(Exception arg0, Object arg1) {
					toastServiceNotAvailable();
					closeProgress();
				}
			}));
		}
	}
	
	private void loadCommentsData(){
		
	   if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		}else {
			// Unlike loadUiData, this shows no waiting progress. A reply that is not marked
			// successful is silently ignored and the current list is kept.
			addOperation(service.ParticularsComment(eventId, new AsyncCallback() {

				@Override
				public void success(Object result, Object arg1) {
					CommentsList info=new CommentsList(result);
					if (info.isSuccess()) {
						adapter.setComments(info.getCommentsInfo());
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void error(Exception arg0, Object arg1) {
					toastServiceNotAvailable();
					closeProgress();
				}
			}));
		}
	}


	private void setInteraction(String interactionType) {

		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else if (!checkExperience()) {
			final String type=interactionType;
			addOperation(service.sendInteraction(getCurrentUser().getUserId(), eventId, type, null,
					new AsyncCallback() {

						@Override
						public void success(Object result, Object arg1) {
							
							final BaseResponse info=new BaseResponse();
							info.parse(result);
							toastShort(info.getRespDesc());
							// The same reply is parsed twice: BaseResponse supplies the toast
							// text, and the raw JSON supplies the new state.
							String json =String.valueOf(result);
	 					   try {
	 						   JSONObject object=new JSONObject(json);
	 						   // 更新状态
							  mPraise= object.getBoolean(TYPE_PRAISE);
							  mParticipate= object.getBoolean("participate");
							  int mPraiseC=object.getInt("praiseCount");
							  int participateC=object.getInt("participateCount");
								// The counts are taken from the reply instead of adjusting the
								// displayed numbers by one, so they follow the server totals.
								mTv_PraiseCount.setText(mPraiseC+"人感兴趣");
								mTv_ParticipateCount.setText(participateC+"人参加");
							  loadInteraction();
	 					} catch (JSONException e) {
	 						e.printStackTrace();
	 					}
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
	 * Called only from mHander after a successful details load. It caches the info for sharing and
	 * copies the server's praise and participate flags, then redraws the buttons.
	 */
	private void upDataUi(ActionParticularsInfo info) {		
		// 缓存
		actionParticularsInfo = info;
		// Keeps mLoadBar visible only while the picture is loading. It is hidden on both
		// completion and failure, so a failed image never leaves the spinner showing.
		SimpleImageLoadingListener loadListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mLoadBar.setVisibility(View.VISIBLE);
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mLoadBar.setVisibility(View.GONE);
				super.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mLoadBar.setVisibility(View.GONE);
				super.onLoadingFailed(imageUri, view, failReason);
			}
		};
		// bg_friendscircle_userbg is passed along with the picture URL and view.
		ImageASyncTask.loadAndListen(info.getPicture(), mIv_Picture,R.drawable.bg_friendscircle_userbg ,loadListener);

		mTv_CategoryName.setText("类型："+info.getCategoryName());
		mTv_CommentCount.setText(info.getCommentCount()+"人评论");
		mTv_Content.setText(info.getContent());
		mTv_Place.setText("地点："+info.getPlace());
		mTv_Publisher.setText("发起人："+info.getPublisher());
		mTv_StartTime.setText(info.getStartTime());
		mTv_EndTime.setText(" -- "+info.getEndTime());
		mTv_Title.setText(info.getTitle());
		mTv_ParticipateCount.setText(info.getParticipateCount()+"人参加");
		mTv_PraiseCount.setText(info.getPraiseCount()+"人感兴趣");
		mPraise=info.isPraise();
		mParticipate=info.isParticipate();
		loadInteraction();
	}
	
	// 界面更新
	 Handler mHander=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {

			case UPDATA:
				
				Bundle bundle=msg.getData();
				
				ActionParticularsInfo info =(ActionParticularsInfo) bundle.getSerializable(INFO);
				upDataUi(info);
				// Progress is closed only after the views are filled, so the waiting indicator
				// covers the whole update.
				closeProgress();
				break;

			default:
				break;
			}

    	};
    };

	@Override
	protected void backKeyCallBack() {
		finish();
	}
	
	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
		setBarRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//弹出来分享dialog
				if (actionParticularsInfo == null) {
					return;
				}
				// Example: title "Drive", times "9:00" and "12:00", place "Park" gives
				// "#酷车宝-车友活动#：Drive--时间：9:00--12:00（Park）" followed by the share_suffix string.
				String shareTxt = "#酷车宝-车友活动#："+actionParticularsInfo.getTitle()+"--时间："+actionParticularsInfo.getStartTime()+"--"+actionParticularsInfo.getEndTime()+"（"+actionParticularsInfo.getPlace()+"）"+getString(R.string.share_suffix);
				ShareDialog shareDialog = new ShareDialog(ActionParticularsAct.this, shareTxt, getCurrentUser().getName());
				shareDialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.particulars_tv_write:
			
			// The comment dialog opens only when checkExperience returns false, the same check
			// that gates praise and participate.
			if (!checkExperience()) {
				SendCommentDialog dialoge=new SendCommentDialog(this, getCurrentUser().getUserId(), eventId, "comment");
				dialoge.show();
				dialoge.setOnDialogSendListener(new SendCommentDialog.OnDialogSendListener(){
					@Override
					public void send(int Count){
						loadCommentsData();
						mTv_CommentCount.setText(Count+"人评论");
					}
				});
			}
			
			break;

		case R.id.particulars_tv_praise:
			setInteraction(TYPE_PRAISE);
			break;
			
		case R.id.particulars_btn_participate:
			setInteraction(TYPE_PARTI);
			break;
			
		default:
			break;
		}
		
	}

}
