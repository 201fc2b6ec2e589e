/*
 * Lets the user choose friends and send them one track, whose id arrives as the "trackId" intent
 * extra. Each onResume and each pull-to-refresh fetch the friend list into allData. search() then
 * filters it by the typed text, and handlerGroupList inserts a header row wherever the group key
 * changes, producing the page list the view draws. Checkbox clicks keep the selected friend ids in
 * selectData and mirror them as avatar thumbnails in viewSelect. The share button joins those ids
 * with commas for userService.shareTrack and closes the screen when the server reports success.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.GroupFriendInfo;
import com.taltador.carcore.data.pojo.ShareFriendsInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 行车记录分享
 */

public class TrackShareToFriendActivity extends AppActivity {

	/**
	 * Screen title, used for both the bar text and the share button's first label.
	 */
	private String title;
	/**
	 * Track id from the "trackId" extra; getStringExtra gives null when the extra is absent.
	 */
	private String mTrack;
	private EditText etSearch;
	private Button btnShare;// 发送
	private LinearLayout viewSelect;

	private AbsPageListView plvLists;
	/**
	 * Rows the list view draws: the filtered friends plus the synthetic header rows built by
	 * handlerGroupList.
	 */
	private Page<GroupFriendInfo> page = new Page<GroupFriendInfo>();
	/**
	 * Selected friend ids; it is kept apart from the rows, so a selection survives filtering and
	 * reloads, and adding an id twice keeps one copy.
	 */
	private Set<String> selectData = new HashSet<String>(); 
	/**
	 * Unfiltered friend list from the last successful load; search always filters from this list.
	 */
	private List<GroupFriendInfo> allData = new ArrayList<GroupFriendInfo>();
	
	/**
	 * Thumbnail view per friend id, so re-checking a friend re-adds the same ImageView; entries
	 * are never removed.
	 */
	private Map<String, ImageView> cacheView = new HashMap<String, ImageView>();
	
	private UserService userService;
	/**
	 * The service proxy is created at construction, so it exists before onCreate builds any view
	 * that uses it.
	 */
	public TrackShareToFriendActivity() {
		this.userService = RESTfulClient.getInstance().getClientProxy(UserService.class);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_share_gps);
		title = getString(R.string.tx_share_trip_friend_title);
		// The extra must be read before initView, because the share click handler sends mTrack.
		mTrack = getIntent().getStringExtra("trackId");
		initView();
		setActionBar();
	}

	private void initView() {
		setBarCenterText(title);
		btnShare=(Button)findViewById(R.id.btn_share);
		btnShare.setText(title);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToFriend();
			}
		});
		etSearch=(EditText)findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change re-runs search over allData, so the list follows each
				// keystroke.
				try {
					search();
				} catch (NumberFormatException e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		viewSelect=(LinearLayout)findViewById(R.id.ll_select);
		plvLists=(AbsPageListView)findViewById(R.id.plvFriends);
		plvLists.setSimpleAdapter(
				new AbsPageListView.SimpleAdaper<GroupFriendInfo>() {

					@Override
					public View flateView(final GroupFriendInfo entry,
							View convertView, int position) {
						// Rows are recycled, so each branch below resets visibility and checkbox
						// state instead of trusting what the reused view last showed.
						if (convertView == null) {
			                convertView = App.getLayoutInflater().inflate(R.layout.lv_group_share_gps, null);
			            }
						View view= convertView.findViewById(R.id.ll_group_content);
						View viewTip= convertView.findViewById(R.id.ll_group_tip);
						View lineA= convertView.findViewById(R.id.v_line_a);
						View lineP= convertView.findViewById(R.id.v_line_p);
						// Header rows show only the group key and hide the friend content.
						if(entry.isGroup()){
							viewTip.setVisibility(View.VISIBLE);
							TextView groupKey=(TextView)convertView.findViewById(R.id.tv_group);
							groupKey.setText(entry.getGroupKey());
							view.setVisibility(View.GONE);
						}else{
							viewTip.setVisibility(View.GONE);
							view.setVisibility(View.VISIBLE);
							
							TextView name=(TextView)convertView.findViewById(R.id.tv_friend_name);
							name.setText(entry.getNickName());
							final ImageView logo=(ImageView)convertView.findViewById(R.id.iv_friend_logo);
							//头像
							if(!StringUtil.isEmpty(entry.getLogoUrl())){
								loadLogoImage(logo, entry.getLogoUrl(), R.drawable.ico_default_logo);
							}else{
								logo.setImageResource(R.drawable.ico_default_logo);
							}
							//是否选中
							CheckBox check=(CheckBox)convertView.findViewById(R.id.cb_check_select);
							// The checkbox state comes from selectData rather than the recycled
							// view, so a checked friend stays checked after scrolling or
							// filtering.
							if(selectData.contains(entry.getFriendId())){
								check.setChecked(true);
							}else{
								check.setChecked(false);
							}
							// The listener is set again on every bind so that it captures this
							// row's entry and logo.
							check.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean isChecked =((CheckBox)v).isChecked();
				                	if(isChecked){
				                		selectData.add(entry.getFriendId());
				                		// Unchecking only removes the thumbnail from viewSelect,
				                		// so a cached view can be put back here.
				                		if(cacheView.containsKey(entry.getFriendId())){
				                			viewSelect.addView(cacheView.get(entry.getFriendId()));
				                		}else{
				                			// The LayoutParams values are raw pixels: a 48x48
				                			// thumbnail with a 5 px margin on each side.
				                			LinearLayout.LayoutParams lparms =new LinearLayout.LayoutParams(48, 48);
					                		lparms.setMargins(5, 5, 5, 5);
					                		 ImageView image=new ImageView(TrackShareToFriendActivity.this);
					                		image.setLayoutParams(lparms);
					                		// Copies whatever the row's logo shows at click time,
					                		// for example the default icon if the remote image has
					                		// not finished loading.
					                		image.setImageDrawable(logo.getDrawable());
					                		cacheView.put(entry.getFriendId(), image);
					                		viewSelect.addView(image);
				                		}
				                	}else{
				                		selectData.remove(entry.getFriendId());
				                		viewSelect.removeView(cacheView.get(entry.getFriendId()));
				                	}
				                	// With 3 friends selected, the label reads the share text
				                	// followed by "(3)".
				                	if(selectData.size()>0){
				                		btnShare.setText(getString(R.string.btn_share_trip)+"("+selectData.size()+")");
				                	}else{
				                		btnShare.setText(getString(R.string.btn_share_trip));
				                	}  
								}
							});
							
							// changeNext marks the last friend before a new group, which gets no
							// divider; other friends get the lineP divider.
							if(entry.isChangeNext()){
								lineA.setVisibility(View.GONE);
								lineP.setVisibility(View.GONE);
							}
							else{
								lineA.setVisibility(View.GONE);
								lineP.setVisibility(View.VISIBLE);
							}
							// position + 1 equal to the row count means this is the last row,
							// which shows lineA instead.
							if(page.getEntries().size()==position+1){
								lineA.setVisibility(View.VISIBLE);
								lineP.setVisibility(View.GONE);
							}
						}
						return convertView;
					}
				}, page.getEntries());
		plvLists.setHeaderRefreshListener(new
				AbsPageListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshData();
					}
				});
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		loadInitData();
	}
	
	/**
	 * 分享到好友
	 */
	private void shareToFriend() {
		if (!HttpAssistant.isNetworkAvailable(TrackShareToFriendActivity.this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}
		// Sharing with nobody is refused before any request is made.
		if(selectData.size()==0){
			toast(getString(R.string.toast_no_share_friends));
			return;
		}
		if (HttpAssistant.isNetworkAvailable(TrackShareToFriendActivity.this)) {
			// Ids a and b build ",a,b", and substring(1) gives "a,b"; the order follows the
			// HashSet and is unspecified.
			String fds="";
			for(String data:selectData){
				fds+=","+data;
			}
			fds=fds.substring(1);
			showWaitingProgress();
			this.addOperation(userService.shareTrack(getCurrentUser().getUserId(),fds,mTrack, new AsyncCallback() {
				@Override
				public void success(Object result, Object id) {
					closeProgress();
					BaseResponse info=new BaseResponse();
					info.parse(result);
					toast(info.getRespDesc());
					// The server's description is shown whatever the outcome, but the screen
					// closes only on success.
					if(info.isSuccess()){
						backKeyCallBack();
					}
				}

				@Override
				public void error(Exception ex, Object id) {
					closeProgress();
					toastServiceNotAvailable();
				}
			}));
		} else {
			toastNetworkNotAvailable();
		}
	}
	
	/**
	 * 搜索实现
	 */
	private void search(){
		// An empty key shows every friend. Otherwise a friend matches when nameIndex starts with
		// the key or the nickname contains it, ignoring case, so "li" matches "Oliver". Friends
		// with an empty nickname are left out whenever a key is typed.
		String key=etSearch.getText().toString();
		List<GroupFriendInfo> list=new ArrayList<GroupFriendInfo>();
		if (StringUtil.isEmpty(key)) {
			updateList(true,allData);
		}else{
			key=key.toLowerCase();
			for(GroupFriendInfo info:allData){
				if(!StringUtil.isEmpty(info.getNickName())){
					String nameIndex=info.getNameIndex().toLowerCase();
					String name=info.getNickName().toLowerCase();
					if ((nameIndex.indexOf(key) == 0)||(name.indexOf(key)>-1)) {
				    		list.add(info);
				    	}
				}
			}
			updateList(true,list);
		}

	}
    
	/**
	 * 更新列表
	 */
	private void updateList(boolean isClear,List<GroupFriendInfo> list){
		// isClear true replaces the rows and false appends them; every call here passes true.
		List<GroupFriendInfo> results =handlerGroupList(list);
		if (isClear) {
            page.setEntries(results);
        } else {
            page.addAllEntries(results);
        }
		plvLists.updateChanged(true);
	}
	/**
	 * Expects friends sorted by group key, since a header is added at each change of key. Keys A,
	 * A, B give [header A, a1, a2 (changeNext), header B, b1]. It mutates the flags of the input
	 * items; null or empty input yields an empty list.
	 */
	private List<GroupFriendInfo> handlerGroupList(List<GroupFriendInfo> results) {
    	List<GroupFriendInfo> change=new ArrayList<GroupFriendInfo>();
    	if (results!=null&&results.size()>0) {
    		String groupKey = results.get(0).getGroupKey();
            GroupFriendInfo nInfo=new GroupFriendInfo();
            nInfo.setGroupKey(groupKey);
            nInfo.setGroup(true);
            change.add(nInfo);
            // last trails one friend behind, so the friend just before a new header can be marked
            // changeNext.
            GroupFriendInfo last = results.get(0);
            for (GroupFriendInfo info : results) {
                if (!groupKey.equals(info.getGroupKey())) {
                	groupKey = info.getGroupKey();
                	GroupFriendInfo mInfo=new GroupFriendInfo();
        			mInfo.setGroupKey(groupKey);
        			mInfo.setGroup(true);
        			last.setChangeNext(true);
                	change.add(mInfo);
                }
                last=info;
                // The flags are reset because the same objects pass through here on every search;
                // a friend that ended a group in an earlier filter would otherwise keep
                // changeNext.
                info.setGroup(false);
                info.setChangeNext(false);
                change.add(info);
            }
		}
    	
    	return change;
    }
	/**
     * 设置actionBar
     */
    private void setActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	backKeyCallBack();
            }
        });
    }

    
    /**
     * Returns silently when there is no user id. A successful load replaces allData and redraws
     * the list from it through search(), keeping the typed filter.
     */
    private void loadInitData() {
    	// Without a network the list is still redrawn, so the pull-to-refresh state ends.
    	if (!HttpAssistant.isNetworkAvailable(TrackShareToFriendActivity.this)) {
    		closeProgress();
    		toastNetworkNotAvailable();
    		plvLists.updateChanged(true);
    		return;
    	}
    	String userId=getCurrentUser().getUserId();
    	if(StringUtil.isEmpty(userId)){
    		return;
    	}
    	this.addOperation(userService.myFriend(userId,  new AsyncCallback() {
    		@Override
    		public void success(Object result, Object id) {
    			closeProgress();
    			ShareFriendsInfo info=new ShareFriendsInfo(result);
    			allData=info.getFriends();
    			search();
    		}

    		@Override
    		public void error(Exception ex, Object id) {
    			closeProgress();
    			toastServiceNotAvailable();
    		}
    	}));
    }
	@Override
	protected void onResume() {
		// Runs on every resume, so the friend list is fetched again each time the screen returns
		// to the foreground.
		loadInitData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	/**
	 * Builds the intent from the current foreground activity and the track id that onCreate reads
	 * back.
	 */
	public static Intent createIntent(String track) {
		Intent intent = new Intent(App.getCurrentActivity(),TrackShareToFriendActivity.class);
		intent.putExtra("trackId",track);
		return intent;
	}



}
