/*
 * Lets the user search for friends by typed text and shows the matches in a refreshable list, with
 * a fixed one-row menu above it that opens contact-book matching. Tapping the search area or
 * pulling the list header both run searchFriend with the current text. A successful reply replaces
 * the contents of page through updateList, which then redraws plvLists. The adapter is bound once
 * to page.getEntries() in initView, so page and the list view share that entry list from then on.
 */
package com.taltador.carcore.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.GroupFriendInfo;
import com.taltador.carcore.data.pojo.ShareFriendsInfo;
import com.taltador.carcore.data.ui.CommonListView;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.widget.view.CommonPageListView;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 搜索并添加新的好友
 */
public class FriendsSearchAddAct extends AppActivity {
	
	private UserService userService;
	
	/**
	 * Entry store behind plvLists; updateList changes it and calls updateChanged so the list
	 * redraws from the same entries.
	 */
	private Page<GroupFriendInfo> page  = new Page<GroupFriendInfo>();

	private CommonPageListView clvList;

	private EditText etSearch;

	private AbsPageListView plvLists;
	
	/**
	 * The UserService proxy is fetched in the constructor, so it exists before onCreate and any
	 * search.
	 */
	public FriendsSearchAddAct() {
		userService = RESTfulClient.getInstance().getClientProxy(
				UserService.class);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friend_search);
        
        initView();
        setActionBar();
    }


	/**
     * @function 初始化视图配件
     */
    private void initView() {
    	etSearch = (EditText)findViewById(R.id.et_search);
    	(findViewById(R.id.ll_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchFriend();
			}
		});
    	clvList = (CommonPageListView)findViewById(R.id.lv_add_contact);
    	ArrayList<CommonListView> data = new ArrayList<CommonListView>();
    	// One fixed menu row whose click opens contact-book matching; it is independent of the
    	// search results below.
    	data.add(new CommonListView(R.drawable.ico_friend_add_contact, getResources().getString(R.string.friend_add_contact_btn),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.goToBookMatchAct();
			}
		}));
    	
    	clvList.loadData(data);
    	
    	plvLists = (AbsPageListView)findViewById(R.id.plvFriends);
		// Builds each result row, inflating lv_group_friends only when no recycled view is passed
		// in.
		plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<GroupFriendInfo>() {
			@Override
			public View flateView(final GroupFriendInfo entry, View convertView,
					int position) {
				if (convertView == null) {
					convertView = App.getLayoutInflater().inflate(
							R.layout.lv_group_friends, null);
				}
				// The shared row layout has a tip section that is hidden here, so each row shows
				// only its content part.
				convertView.findViewById(R.id.ll_group_tip).setVisibility(View.GONE);
				View mCampaignEntryView = convertView.findViewById(R.id.ll_group_content);
				mCampaignEntryView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// entry is final and captured per row, so the click opens the friend bound
						// to that row even after views are recycled.
						Navigator.goToFriendsDetails(entry.getFriendId());
					}
				});
				final TextView tvFriendNm = (TextView)convertView.findViewById(R.id.tv_friend_name);
				tvFriendNm.setText(entry.getNickName());
				final ImageView ivFriendImage = (ImageView)convertView.findViewById(R.id.iv_friend_logo);
				// An empty logo URL sets the default drawable directly; otherwise the URL is
				// loaded with the default drawable passed along.
				if (!StringUtil.isEmpty(entry.getLogoUrl())) {
					loadLogoImage(ivFriendImage, entry.getLogoUrl(),R.drawable.ico_default_logo);
				}
				else {
					ivFriendImage.setImageResource(R.drawable.ico_default_logo);
				}
				return convertView;
			}
		}, page.getEntries());
		plvLists.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		// First draw happens with an empty page, before any search has run.
		plvLists.updateChanged(true);
    	
    }
    
    private void refreshData() {
		searchFriend();
	}
    
    /**
     * isClear true replaces all entries and false appends them; every caller in this class passes
     * true, so each search shows only its own results.
     */
    private void updateList(boolean isClear,List<GroupFriendInfo> list){
		if (isClear) {
			page.setEntries(list);
		}
		else {
			page.addAllEntries(list);
		}
		plvLists.updateChanged(true);
    }
	/**
     * @function 设置Action Bar属性
     */
    private void setActionBar() {
		// Set Bar Left Button
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
    }
    
    private void searchFriend() {
    	// Without a network the request is skipped, and the list is redrawn with its current
    	// entries.
    	if (!HttpAssistant.isNetworkAvailable(this)) {
    		closeProgress();
    		toastNetworkNotAvailable();
    		plvLists.updateChanged(true);
    	}
    	else {
    		// The search text is read when the request is sent, so an empty box is sent as an
    		// empty query; addOperation registers the call with the activity.
    		addOperation(userService.searchFriend(etSearch.getText().toString(), new AsyncCallback() {
				@Override
				public void success(Object result, Object rawData) {
					closeProgress();
					ShareFriendsInfo shareFriends = new ShareFriendsInfo(result);
					// The list is replaced before the check, so a reply with total count 0 clears
					// the old results and then toasts the server's description.
					updateList(true, shareFriends.getFriends());
					if (shareFriends.getTotalCount() == 0) {
						toast(shareFriends.getRespDesc());
					}
				}
				@Override
				public void error(Exception ex, Object rawData) {
					closeProgress();
					toastServiceNotAvailable();
				}
			}));
    	}
    }
    
    @Override
    protected void onResume() {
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
	
	public static Intent createIntent() {
		// Uses the current activity as the Intent context, so it needs an activity in the
		// foreground.
		Intent intent = new Intent(App.getCurrentActivity(), FriendsSearchAddAct.class);
		
		return intent;
	}

   
}
