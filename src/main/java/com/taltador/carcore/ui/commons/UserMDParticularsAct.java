/*
 * Shows one discover post passed in through the "particulars" intent extra: its text, the poster's
 * logo, a picture grid sized by picture count, an optional trip map link, and its comments and
 * praise state. Praise and comment state is kept in static InteractiveInfo fields, and the comment
 * rows come from mCommentsList. Network callbacks update that state and post a message to mHander,
 * which redraws through uiUpdata and the adapter on the main thread. Deleting the post from the
 * bar's right button returns the launcher's "delete" key with result code 17.
 */
package com.taltador.carcore.ui.commons;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.taltador.carcore.data.pojo.InteractiveInfo;
import com.taltador.carcore.data.pojo.MyDiscoverInfo;
import com.taltador.carcore.data.pojo.PicturesInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.ui.widget.adapter.MorePictureAdapter;
import com.taltador.carcore.ui.widget.dialog.ExitAppDialog;
import com.taltador.carcore.ui.widget.dialog.SendWeiBoCommentDialog;
import com.taltador.carcore.ui.widget.view.CommentsListView;
import com.taltador.carcore.ui.widget.view.PictureGridView;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

public class UserMDParticularsAct extends AppActivity
{
	private static final int PRAISE = 1;
	private static final int COMMENTS = 2;
	private static final String COMMENTSINFO = "commentsInfo";
	
	private LinearLayout topView;
	
	private TextView disPlayTime;
	private ImageView logo;
	private TextView userName;
	private TextView content;
	private TextView mPraise;
	private TextView comment;
	private TextView title;
	private ImageView praiseLogo;
	
	private ImageView ivMap;
	private TextView tvTrip;
	
	private PictureGridView picture;
	private CommentsListView lvComments;
	
	private LinearLayout linView;
	private String weiBoId;
	private String type;
	public static final String TYPE_PRAISE = "praise";
	public static final String TYPE_COMMENT = "comment";
	
	private MyDiscoverInfo myInfo;
	
	private DiscoverService userService = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
	
	private CommentAdapter adapter;
	private List<CommentsInfo> mCommentsList = new ArrayList<CommentsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_mydiscover_particulars);
		
		// getData must run first because initActionBar reads type and myInfo, and setData reads
		// myInfo; initView must run before setData, which writes into the views it looks up.
		getData();
		initActionBar();
		initView();
		setData();
	}
	
	private void getData()
	{
		// The caller must supply this extra, as createIntent does; without it myInfo is null and
		// the next line throws.
		myInfo = (MyDiscoverInfo)getIntent().getSerializableExtra("particulars");
		weiBoId = myInfo.getWeiboId();
		type = getIntent().getStringExtra("type");
	}
	/**
	 * 初始化UI
	 */
	private void initView()
	{
		disPlayTime = (TextView)findViewById(R.id.mydis_tv_displaytime);
		logo = (ImageView)findViewById(R.id.mydis_iv_logo);
		userName = (TextView)findViewById(R.id.mydis_tv_username);
		content = (TextView)findViewById(R.id.mydis_tv_content);
		comment = (TextView)findViewById(R.id.mydis_tv_commentCount);
		mPraise = (TextView)findViewById(R.id.mydis_tv_praiseCount);
		praiseLogo = (ImageView)findViewById(R.id.mydis_iv_praise);
		picture = (PictureGridView)findViewById(R.id.mydis_par_gv_picture);
		lvComments = (CommentsListView)findViewById(R.id.lv_comments);
		
		title = (TextView)findViewById(R.id.mydis_tv_title);
		linView = (LinearLayout)findViewById(R.id.mydis_bg_linbar);
		topView = (LinearLayout)findViewById(R.id.mydis_top_bar);
		
		ivMap = (ImageView) findViewById(R.id.mydis_iv_map);
		tvTrip = (TextView) findViewById(R.id.mydis_tv_trip);
	}
	/**
	 * 在界面上为控件填充内容
	 */
	private void setData()
	{
		disPlayTime.setText(myInfo.getDisplayTime());
		
		ImageASyncTask.load(myInfo.getLogoUrl(), logo, R.drawable.ico_default_logo);
		userName.setText(myInfo.getNickName());
		content.setText(myInfo.getContent());
		
		// InteractiveInfo is static shared state: it is seeded from the post here, later
		// overwritten by praise responses, and read by uiUpdata.
		InteractiveInfo.setPraise(myInfo.isPraise());
		InteractiveInfo.setPraiseInfo(myInfo.getPraiseInfo());
		InteractiveInfo.setPraiseCount(myInfo.getPraiseCount());
		InteractiveInfo.setCommentCount(myInfo.getCommentCount());
		
		// Posting to the view's queue runs uiUpdata on the UI thread after setData returns, by
		// which time the comment list and adapter below are set.
		praiseLogo.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				uiUpdata();//初始化UI赞和评论
			}
		});
		
		//处理图片的GridView
		PicturesInfo pInfo = new PicturesInfo();
		ArrayList<PicturesInfo> images = pInfo.panserPictures(myInfo.getPictures());
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		// One picture gets a single wide column at width/1.2 (a 1080 px screen gives 900 px). Two
		// or four pictures get two columns; any other count, including zero, gets three. Both
		// multi-column cases use width/5 per column (1080 gives 216 px).
		if (images.size() == 1)
		{
			picture.setNumColumns(1);
			picture.setColumnWidth((int) (width/1.2));
		}
		else if (images.size() == 2 || images.size() == 4)
		{
			picture.setNumColumns(2);
			picture.setColumnWidth(width/5);
		}
		else
		{
			picture.setNumColumns(3);
			picture.setColumnWidth(width/5);
		}
		
        // The trip map is shown only when both type and objId are non-empty, and tapping either
        // the map or its label opens the trip map detail for objId. Otherwise the map is GONE, but
        // the label is only INVISIBLE, so it still takes up its space.
        if (!TextUtils.isEmpty(myInfo.getType()) && !TextUtils.isEmpty(myInfo.getObjId()))
        {
            ivMap.setVisibility(View.VISIBLE);
            tvTrip.setVisibility(View.VISIBLE);
            
            loadLogoImage(ivMap, myInfo.getMapUrl(), R.drawable.ico_trip_default_map);
            View.OnClickListener ocl = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Navigator.goToMyCarTripMapDetailAct(myInfo.getObjId(), false);
                }
            };
            
            tvTrip.setOnClickListener(ocl);
            ivMap.setOnClickListener(ocl);
        }
        else
        {
            ivMap.setVisibility(View.GONE);
            tvTrip.setVisibility(View.INVISIBLE);
        }
		//处理评论的本地显示
		CommentsInfo cInfo = new CommentsInfo(myInfo.getComments());
		// The adapter reads this field on every call, so replacing the list later in mHander takes
		// effect after notifyDataSetChanged.
		mCommentsList = cInfo.getCommentsList();
		
		adapter = new CommentAdapter();
		lvComments.setAdapter(adapter);
		
		picture.setAdapter(new MorePictureAdapter(this, images));
		
		mPraise.setOnClickListener(new interactionListener("praise",myInfo.getWeiboId()));
		comment.setOnClickListener(new interactionListener("comment",myInfo.getWeiboId()));
	}
	/**
	 * 赞
	 */
	private void uiUpdata()
	{
		// The praise flag selects the icon state and the toggle label. The whole interaction area
		// is hidden when both counts are 0; otherwise the praise row shows only for a praise count
		// above 0 and the comment list only for a comment count above 0.
		if (InteractiveInfo.isPraise())
		{
			praiseLogo.setSelected(true);
			mPraise.setText("取消赞");
		}else 
		{
			praiseLogo.setSelected(false);
			mPraise.setText("点赞");
		}
		
		if (InteractiveInfo.getPraiseCount() == 0 && InteractiveInfo.getCommentCount() == 0)
		{
			linView.setVisibility(View.GONE);
		}
		else {
			linView.setVisibility(View.VISIBLE);
			
			if (InteractiveInfo.getPraiseCount() == 0)
			{
				topView.setVisibility(View.GONE);
			}else {
				topView.setVisibility(View.VISIBLE);
			}
			if (InteractiveInfo.getCommentCount() == 0)
			{
				lvComments.setVisibility(View.GONE);
			}else {
				lvComments.setVisibility(View.VISIBLE);
			}
		}
		title.setText(InteractiveInfo.getPraiseInfo());
	}
	
	/**
	 * 初始化Bar
	 */
	private void initActionBar()
	{
		setBarLeftOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				backKeyCallBack();
			}
		});
		// Only the "type_s_t_d" launch type gets a right-hand delete button. Every other type
		// shows month + day + "日" as the bar title and hides the right button.
		if ("type_s_t_d".equals(type))
		{
			setBarRightOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					// A true result from checkExperience blocks the action; the listener's praise
					// and comment clicks use the same check.
					if (!checkExperience())
					{
						ExitAppDialog dialog = new ExitAppDialog(UserMDParticularsAct.this,
								getResources().getString(R.string.exitApp_content_delete));
						dialog.show();
						dialog.setOnDialogSureButtonListener(new ExitAppDialog.OnDialogSureButtonListener()
						{
							
							@Override
							public void sure()
							{
								deleteWeiBos();
							}
						});
					}
				}
			});
		}
		else 
		{
			setBarCenterText(myInfo.getMonth()+myInfo.getDay()+"日");
			hideBarRight();
		}
	}
	/**
	 * 删除微趴
	 */
	private void deleteWeiBos()
	{
		// With no network, nothing is sent; the progress is closed and a toast is shown.
		if (!HttpAssistant.isNetworkAvailable(UserMDParticularsAct.this))
		{
			closeProgress();
			toastNetworkNotAvailable();
		}else{
			showWaitingProgress();
			addOperation(userService.deleteWeiBos(weiBoId
					, new AsyncCallback()
					{
						@Override
						public void success(Object result, Object o)
						{
							closeProgress();
							BaseResponse info = new BaseResponse();
							info.parse(result);
							// The server's description is toasted whether or not the delete
							// succeeded; only success hides the content and returns.
							toastShort(info.getRespDesc());
							if (info.isSuccess())
							{
								((LinearLayout)findViewById(R.id.mydis_par_ly_lin)).setVisibility(View.GONE);
								//延迟返回删除结果给上一界面
								picture.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										// After a 1000 ms delay, the launcher's "delete" key is
										// returned with result code 17 and the screen finishes;
										// Bundle.getInt gives 0 if that extra is absent.
										int key = getIntent().getExtras().getInt("delete");
										Intent intent = new Intent();
										intent.putExtra("delete", key);
										setResult(17, intent);
										backKeyCallBack();
									}
								}, 1000);
							}
						}

						@Override
						public void error(Exception e, Object o)
						{
							toastServiceNotAvailable();
							closeProgress();
						}
					}
			));
		}
	}
	/**
	 * 发送消息
	 * @param what
	 * @param bundle
	 */
	private void sendMsg(int what,Bundle bundle)
	{
		// PRAISE messages are sent with a null bundle, since only the COMMENTS branch reads msg
		// data.
		Message msg = new Message();
		msg.setData(bundle);
		msg.what = what;
		mHander.sendMessage(msg);
	}
	/**
	 * 用来处理消息，更新UI
	 */
	@SuppressLint("HandlerLeak")
	Handler mHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case PRAISE:
				uiUpdata();
				break;
			case COMMENTS:
				// The fetched list replaces the local one, and the comment count is reset to its
				// size so uiUpdata shows or hides the list to match.
				mCommentsList = (ArrayList<CommentsInfo>)msg
				.getData().getSerializable(COMMENTSINFO);
				InteractiveInfo.setCommentCount(mCommentsList.size());
				uiUpdata();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void backKeyCallBack()
	{
		finish();
	}
	
	/**
	 * Holds the click type and post id for the praise and comment labels. The comment path sends
	 * and reloads using the activity's weiBoId field, which setData also passes in as weiboId.
	 */
	@SuppressLint("HandlerLeak")
    public class interactionListener implements View.OnClickListener
	{

		String type;
		String weiboId;
		public interactionListener(String type,String weiboId)
		{
			this.type = type;
			this.weiboId = weiboId;
		}
		@Override
		public void onClick(View arg0)
		{
			// The == reference comparison holds because the constructor arguments at the two
			// setOnClickListener calls are the same interned string literals as TYPE_COMMENT and
			// TYPE_PRAISE.
			if (type == TYPE_COMMENT)
			{
				if (checkExperience())
				{
					return;
				}
				 SendWeiBoCommentDialog dialog = new SendWeiBoCommentDialog(UserMDParticularsAct.this,getCurrentUser().getUserId(),weiBoId,TYPE_COMMENT);
				 dialog.show();
				 dialog.setOnDialogSendListener(new SendWeiBoCommentDialog.OnDialogSendListener()
				 {
					@Override
					public void send(int Count)
					{
 						//更新UI
						LoadCommentsInfo(weiBoId);
					}
				});
			}
			if (type == TYPE_PRAISE)
			{
				if (checkExperience())
				{
					return;
				}
				LoadPraiseInfo();
			}
		}
		/**
		 * @param weiboId
		 * 加载评论的信息
		 */
		private void LoadCommentsInfo(String weiboId)
		{
			if (!HttpAssistant.isNetworkAvailable(UserMDParticularsAct.this))
			{
				closeProgress();
				toastNetworkNotAvailable();
			}else{
				addOperation(userService.getWeiBoComments(weiboId,new AsyncCallback(){

					@Override
					public void success(Object result, Object o)
					{
						CommentsList info = new CommentsList(result);
						// An unsuccessful response is dropped without a message or toast, so the
						// list keeps its previous contents.
						if (info.isSuccess())
						{
							ArrayList<CommentsInfo> list = (ArrayList<CommentsInfo>) info.getCommentsInfo();
							Bundle bundle = new Bundle();
							bundle.putSerializable(COMMENTSINFO, list);
							sendMsg(COMMENTS,bundle);
						}
					}
					@Override
					public void error(Exception e, Object o)
					{
						toastServiceNotAvailable();
						closeProgress();
					}
				}));
			}
		}
		
		private void LoadPraiseInfo()
		{
			if (!HttpAssistant.isNetworkAvailable(UserMDParticularsAct.this))
			{
				closeProgress();
				toastNetworkNotAvailable();
			}else{
				// This posts the "praise" type with a null fourth argument. The response text is
				// parsed into InteractiveInfo whether or not it reports success, and uiUpdata then
				// reflects the server's praise flag, count and text; the progress is closed only
				// on success.
				addOperation(userService.sendWeiBosInteraction(getCurrentUser().getUserId(),
						weiboId,
						type,
						null,
						new AsyncCallback()
						{
							@Override
							public void success(Object result, Object o)
							{
								BaseResponse info = new BaseResponse();
								info.parse(result);
								if (info.isSuccess())
								{
									closeProgress();
								}
								
								InteractiveInfo.parse(result.toString());
								sendMsg(PRAISE, null);
							}
							@Override
							public void error(Exception e, Object o)
							{
								toastServiceNotAvailable();
								closeProgress();
							}
						}));
			}
		}
	}
	public static Intent createIntent(MyDiscoverInfo info,int key,String type)
	{
		// The current activity serves as the Intent context; key is returned unchanged to the
		// caller after a successful delete.
		Intent intent = new Intent(App.getCurrentActivity(),UserMDParticularsAct.class);
		intent.putExtra("particulars", info);
		intent.putExtra("delete", key);
		intent.putExtra("type", type);
		return intent;
	}
	
	private class CommentAdapter extends BaseAdapter
	{
		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			// Rows are bound straight from mCommentsList by position. getItem returns the position
			// itself and getItemId always returns 0, so neither identifies a comment.
			CommentsInfo cInfo = mCommentsList.get(position);
			ViewHolder holder;
			if (convertView==null)
			{
				holder = new ViewHolder();
				// The row is inflated with no parent, and recycled rows reuse the ViewHolder
				// stored in the tag.
				convertView = getLayoutInflater().inflate(R.layout.lv_discovery_comment_item, null);
				holder.logo = (ImageView)convertView.findViewById(R.id.comment_iv_logo);
				holder.nickName = (TextView)convertView.findViewById(R.id.comment_tv_nickname);
				holder.content = (TextView)convertView.findViewById(R.id.comment_tv_content);
				holder.disPalyTime = (TextView)convertView.findViewById(R.id.comment_tv_dispalytime);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			loadLogoImage(holder.logo, cInfo.getLogoUrl(), R.drawable.ico_default_logo);
			holder.nickName.setText(cInfo.getNickName());
			holder.content.setText(cInfo.getContent());
			holder.disPalyTime.setText(cInfo.getDisplayTime());
			return convertView;
		}
		
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public int getCount()
		{
			return mCommentsList.size();
		}
		class ViewHolder
		{
			ImageView logo;
			TextView nickName;
			TextView content;
			TextView disPalyTime;
		}
	}
}
