/*
 * Lets the user pick friends from a grouped, searchable list and send them the location string
 * that arrived in the launching intent. Each resume reloads the friend list into allData, and
 * search then filters it by the current text. handlerGroupList inserts a header row before each
 * run of equal group keys before the page is redrawn. Ticking a row's check box records the friend
 * id in selectData and shows a small avatar copy in the selection strip. The share button joins
 * the selected ids with commas, posts them with the location, and closes the screen when the
 * response reports success.
 */
package com.taltador.carcore.ui.friend;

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

public class GpsShareToFriendActivity extends AppActivity {

	private Button btnShare;
	private EditText etSearch;
	private LinearLayout viewSelect;
	private AbsPageListView plvLists;
	/**
	 * Location read from the "latlng" extra that createIntent sets; sent unchanged to shareLocal.
	 */
	String latlng;

	/************************** Vars *********************************/
	private Page<GroupFriendInfo> page = new Page<GroupFriendInfo>();
	/**
	 * Ids of the ticked friends. Being a set, ticking the same friend twice keeps one entry. It
	 * outlives searches and reloads, so rows bound later re-check themselves from it.
	 */
	private Set<String> selectData = new HashSet<String>();
	/**
	 * Unfiltered friends from the latest load; search only picks a subset and never changes this
	 * list.
	 */
	private List<GroupFriendInfo> allData = new ArrayList<GroupFriendInfo>();
	/**
	 * Avatar views for the selection strip, keyed by friend id. Each is created on the first tick
	 * and re-added on later ticks instead of being rebuilt.
	 */
	private Map<String, ImageView> cacheView = new HashMap<String, ImageView>();
	private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);

	/************************** Methods ******************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_share_gps);
		latlng = getIntent().getStringExtra("latlng");
		initView();
		setActionBar();
	}

	private void initView() {
		this.btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToFriend();
			}
		});
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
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
		viewSelect = (LinearLayout) findViewById(R.id.ll_select);
		plvLists = (AbsPageListView) findViewById(R.id.plvFriends);
		plvLists.setSimpleAdapter(
				new AbsPageListView.SimpleAdaper<GroupFriendInfo>() {

					@Override
					public View flateView(final GroupFriendInfo entry,
							View convertView, final int position) {
						// One row layout holds both a group header section and a friend section;
						// each bind shows one of them, so recycled rows must set both
						// visibilities.
						if (convertView == null)
							convertView = App
									.getLayoutInflater()
									.inflate(R.layout.lv_group_share_gps, null);

						View view = convertView
								.findViewById(R.id.ll_group_content);
						View viewTip = convertView
								.findViewById(R.id.ll_group_tip);
						View lineA = convertView.findViewById(R.id.v_line_a);
						View lineP = convertView.findViewById(R.id.v_line_p);
						// Header rows are the synthetic entries made by handlerGroupList and show
						// only the group key.
						if (entry.isGroup()) {
							viewTip.setVisibility(View.VISIBLE);
							TextView groupKey = (TextView) convertView
									.findViewById(R.id.tv_group);
							groupKey.setText(entry.getGroupKey());
							view.setVisibility(View.GONE);
						} else {
							viewTip.setVisibility(View.GONE);
							view.setVisibility(View.VISIBLE);
							TextView name = (TextView) convertView
									.findViewById(R.id.tv_friend_name);
							name.setText(entry.getNickName());
							final ImageView logo = (ImageView) convertView
									.findViewById(R.id.iv_friend_logo);
							if (!StringUtil.isEmpty(entry.getLogoUrl())) {
								loadLogoImage(logo, entry.getLogoUrl(),
										R.drawable.ico_default_logo);
							} else {
								logo.setImageResource(R.drawable.ico_default_logo);
							}
							CheckBox check = (CheckBox) convertView
									.findViewById(R.id.cb_check_select);
							// The check state comes from selectData on every bind because a
							// recycled convertView still carries the previous row's state.
							if (selectData.contains(entry.getFriendId())) {
								// 选中状态
								check.setChecked(true);
							} else {
								// 非选中状态
								check.setChecked(false);
							}

							check.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CheckBox check = (CheckBox) v;
									if (check.isChecked()) {
										selectData.add(entry.getFriendId());
										if (cacheView.containsKey(entry.getFriendId())) {
											viewSelect.addView(cacheView.get(entry.getFriendId()));
										} else {
											// LayoutParams sizes are in pixels. The strip image
											// copies whatever drawable the row's logo holds at
											// click time.
											LinearLayout.LayoutParams lparms = new LinearLayout.LayoutParams(48, 48);
											lparms.setMargins(5, 5, 5, 5);  // 4个参数按顺序分别是左上右下
											ImageView image = new ImageView(GpsShareToFriendActivity.this);
											image.setLayoutParams(lparms);
											image.setImageDrawable(logo
											.getDrawable());
											cacheView.put(entry.getFriendId(), image);
											viewSelect.addView(image);
										}
									} else {
										selectData.remove(entry.getFriendId());
										// The cached view stays in cacheView after removal, so a
										// later re-tick adds the same view back.
										viewSelect.removeView(cacheView.get(entry.getFriendId()));
									}
									// The label gains the count in parentheses; for example, 3
									// selected ids append "(3)" to the share text.
									if(selectData.size()>0)
										btnShare.setText(getString(R.string.btn_share) + "(" + selectData.size()+")");
									else 
										btnShare.setText(getString(R.string.btn_share));
								}
							});

							// changeNext is set by handlerGroupList on the last friend before a
							// new group, so that row hides its divider ahead of the next header.
							if (entry.isChangeNext()) {
								lineA.setVisibility(View.GONE);
								lineP.setVisibility(View.GONE);
							} else {
								lineA.setVisibility(View.GONE);
								lineP.setVisibility(View.VISIBLE);
							}

							// The final entry of the page always shows lineA instead, overriding
							// the choice above.
							if (page.getEntries().size() == position + 1) {
								lineA.setVisibility(View.VISIBLE);
								lineP.setVisibility(View.GONE);
							}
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
	}

	private void refreshData() {
		loadInitData();
	}

	private void shareToFriend() {
		// The empty selection is checked before network availability.
		if (selectData.size() == 0)
			toast(getString(R.string.toast_no_share_friends));
		else if (!HttpAssistant.isNetworkAvailable(this))
			toastNetworkNotAvailable();
		else {
			// Builds a leading-comma string and drops the first character, which is valid because
			// selectData is non-empty here. For example, ids 7 and 9 give ",7,9" and then "7,9";
			// HashSet order decides which id comes first.
			String ids = "";
			for (String data : selectData) {
				ids += ("," + data);
			}
			ids = ids.substring(1);
			showWaitingProgress();
			addOperation(userService.shareLocal(getCurrentUser().getUserId(), latlng,
					ids, new AsyncCallback() {

						@Override
						public void success(Object result, Object id) {
							closeProgress();
							BaseResponse   info=new BaseResponse();
							info.parse(result);
				            toast(info.getRespDesc());
				            // Only a successful response closes the screen; otherwise the
				            // selection remains for another attempt.
				            if(info.isSuccess())
				            backKeyCallBack();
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
	 * An empty key shows the whole list. Otherwise matching ignores case, and friends with an
	 * empty nickname are dropped.
	 */
	private void search() {
		String key = etSearch.getText().toString();
		List<GroupFriendInfo> results = new ArrayList<GroupFriendInfo>();
		if (StringUtil.isEmpty(key)) {
			updateList(true, allData);
		} else {
			key = key.toLowerCase();
			for (GroupFriendInfo info : allData) {
				if (StringUtil.isEmpty(info.getNickName())) {
					continue;
				}
				String nameIndex = info.getNameIndex().toLowerCase();
				String name = info.getNickName().toLowerCase();
				// A friend is kept when the name index starts with the key or the nickname
				// contains it anywhere. For example, key "li" keeps name index "lixiao" by prefix
				// and nickname "Ali" by substring.
				if (nameIndex.indexOf(key) != 0 && name.indexOf(key) <= -1) {
					continue;
				}
				results.add(info);
			}
			updateList(true, results);
		}
	}

	/**
	 * With isClear true the entries are replaced, otherwise appended; both callers here pass true.
	 */
	private void updateList(boolean isClear, List<GroupFriendInfo> list) {
		List<GroupFriendInfo> results = handlerGroupList(list);
		if (isClear) {
			page.setEntries(results);
		} else {
			page.addAllEntries(results);
		}
		plvLists.updateChanged(true);
	}

	/**
	 * Expects the input sorted by group key; a key appearing in two separate runs gets two
	 * headers. For example, keys A, A, B give [header A, A1, A2, header B, B1], with changeNext
	 * true only on A2. The input entries are mutated in place, and they are the same objects held
	 * in allData.
	 */
	private List<GroupFriendInfo> handlerGroupList(List<GroupFriendInfo> results) {
		List<GroupFriendInfo> change = new ArrayList<GroupFriendInfo>();
		if (results == null || results.size() <= 0)
			return change;
		String groupKey = results.get(0).getGroupKey();
		GroupFriendInfo nInfo = new GroupFriendInfo();
		nInfo.setGroupKey(groupKey);
		nInfo.setGroup(true);
        change.add(nInfo);
        
        GroupFriendInfo last=results.get(0);
		for (GroupFriendInfo info : results) {
			if (!groupKey.equals(info.getGroupKey())) {
				groupKey = info.getGroupKey();
				GroupFriendInfo mInfo = new GroupFriendInfo();
				mInfo.setGroupKey(groupKey);
				mInfo.setGroup(true);
				// last is still the previous friend here, so the row before the new header is the
				// one marked.
				last.setChangeNext(true);
				change.add(mInfo);
			}
			last=info;
			// The flags are reset on every pass because an earlier filter may have marked this
			// entry next to a different neighbour.
			info.setChangeNext(false);
			info.setGroup(false);
			change.add(info);
		}
		return change;
	}

	private void setActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
	}

	/**
	 * Returns silently without a user id. Without a network it still calls updateChanged so the
	 * list's refresh state ends.
	 */
	private void loadInitData() {
		String userId = getCurrentUser().getUserId();
		if (StringUtil.isEmpty(userId))
			return;
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			plvLists.updateChanged(true);
		} else {
			addOperation(userService.myFriend(userId, new AsyncCallback() {

				@Override
				public void success(Object result, Object id) {
					closeProgress();
					ShareFriendsInfo info = new ShareFriendsInfo(result);
					// Search filters this list, and reloading reapplies the current search text to
					// the new data.
					allData = info.getFriends();
					search();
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
	protected void onResume() {
		// Runs on every resume, so returning to the screen refetches friends while selectData is
		// kept.
		loadInitData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the intent from App.getCurrentActivity() as context and carries the location under
	 * "latlng".
	 */
	public static Intent createIntent(String latlng) {
		Intent intent = new Intent(App.getCurrentActivity(),
				GpsShareToFriendActivity.class);
		intent.putExtra("latlng", latlng);
		return intent;
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
