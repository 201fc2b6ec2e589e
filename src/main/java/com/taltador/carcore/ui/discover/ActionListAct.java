/*
 * Shows a two-tab paged list of activities, "all" and "local", with pull-to-refresh and load-more,
 * optionally filtered by a category chosen in a dialog. onCreate starts an asynchronous fetch of
 * category types into a list that is later handed to the type dialog. It then builds one list view
 * and one Page per tab, both keyed by tab index in two maps, and requests the first page for each
 * tab. loadData resets or advances a tab's Page, asks the discovery service for that page, and on
 * success replaces or appends entries and updates the footer. Picking a category reloads the first
 * page of the selected tab only.
 */
package com.taltador.carcore.ui.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.ActionList;
import com.taltador.carcore.data.pojo.ActionListInfo;
import com.taltador.carcore.data.pojo.ActionTypeInfo;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.PreferencesInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.ui.widget.dialog.SendTypeDialog;
import com.taltador.carcore.ui.widget.view.PressImageView;
import com.taltador.carcore.ui.widget.view.SlitherTabView;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;
import com.talvotra.android.widget.jar.PullPageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class ActionListAct extends AppActivity implements View.OnClickListener {
	// 活动类型：全部，本地
	private static final String[] ACTOCITY_TYPE = { "all", "local" };
	// Tab count: index i selects ACTOCITY_TYPE[i] as the request type, and the tab titles are
	// given in the same order (0 is all, 1 is local).
	private static final int TYPENUM = ACTOCITY_TYPE.length;
	private String userId;
	private SlitherTabView mSlitherView;
	private DiscoverService mService = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
	// Keyed by tab index 0..TYPENUM-1 and filled in initView, so loadData must not run for a tab
	// before initView has registered it.
	HashMap<Integer, PullPageListView> mListView = new HashMap<Integer, PullPageListView>();
	HashMap<Integer, Page<ActionListInfo>> mPage = new HashMap<Integer, Page<ActionListInfo>>();
	// One flag shared by both tabs: the most recent successful response from either tab sets it,
	// and it is also passed when each tab's list is first set up.
	private boolean hideFooter = true;
	// Sent as the category filter on every request until the type dialog supplies a choice through
	// setCategoryId.
	private String categoryId = "";
	private List<ActionTypeInfo> mTypeList;
	private SendTypeDialog dialog;
	/**
	 * 设置类型
	 */
	private TextView mTv_TextType;
	
	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discovery_action);
		showWaitingProgress();
		userId = getCurrentUser().getUserId();

		// getTypeList returns at once with a list its callback fills later, so the kept reference
		// gains its items only when the response arrives.
		mTypeList = getTypeList();
		initActionBar();
		initView();
	}
	
	public List<ActionTypeInfo> getTypeList() {
		showWaitingProgress();
		final List<ActionTypeInfo> list = new ArrayList<ActionTypeInfo>();
		// 检测网络可用性
		if (!HttpAssistant.isNetworkAvailable(ActionListAct.this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			// 列表异步填充，返回的引用随后交给类型对话框使用
			mService.getCategoryId(new AsyncCallback() {

				@Override
				public void success(Object content, Object userParam) {
					BaseResponse info = new BaseResponse();
					info.parse(content);
					// Category entries are added only when the response reports success.
					if (info.isSuccess()) {
						ActionTypeInfo infos = new ActionTypeInfo();
						list.addAll(infos.parseActivityType(content));
						closeProgress();
					}
				}

				@Override
				public void error(Exception exception, Object userParam) {
					toastServiceNotAvailable();
					closeProgress();
				}

			});
		}
		return list;
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		setBarRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.goToActionPublishAct();
			}
		});
	}

	private void initView() {
		mTv_TextType = (TextView) findViewById(R.id.activity_tv_settype);
		
		ImageView mIv_SetType = (ImageView) findViewById(R.id.activity_iv_type);
		mIv_SetType.setOnClickListener(this);
		mIv_SetType.setOnTouchListener(PressImageView.bgTouchListener);
		
		final ArrayList<View> listViews = new ArrayList<View>();
		// The refresh listeners read the selected tab from mSlitherView when they fire, not the
		// loop index, so they depend on mSlitherView, which is created only after this loop.
		for (int i = 0; i < TYPENUM; i++) {
			View layout = getLayoutInflater().inflate(R.layout.lv_action_tablist, null);
			PullPageListView listview = (PullPageListView) layout.findViewById(R.id.activity_lv_list);
			final int current = i;
			mListView.put(current, listview);
			mPage.put(current, new Page<ActionListInfo>());
			mListView.get(current)
					.setSimpleAdapter(simpleAdaper, mPage.get(current).getEntries());
			mListView.get(current).updateChanged(hideFooter);
			mListView.get(current).setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadData(false, mSlitherView.getCurrIndex(),getCategoryId());
				}
			});
			mListView.get(current).setFooterRefreshListener(new AbsPageListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadData(true, mSlitherView.getCurrIndex(),getCategoryId());
				}
			});
			listViews.add(layout);
			// Each tab fires its own first-page request during setup, so two requests start here,
			// one per type.
			loadData(false, i,getCategoryId());
		}

		// Titles must stay in ACTOCITY_TYPE order, because getCurrIndex is used directly as the
		// index into both maps and the type array.
		mSlitherView = new SlitherTabView(this, listViews, new String[] {
				getString(R.string.action_tab_all), getString(R.string.action_tab_local) }, pagelistener);
		mSlitherView.setTabTextSize(15);

	}


	// All three methods are empty, so switching tabs triggers no reload; each tab shows whatever
	// it last loaded.
	ViewPager.OnPageChangeListener pagelistener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(final int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 加载数据
	 */
	private void loadData(final boolean loadMore, final int current, String cId) {

		// 检测网络可用性
		if (!HttpAssistant.isNetworkAvailable(ActionListAct.this)) {
			closeProgress();
			toastNetworkNotAvailable();
			mListView.get(current).updateChanged(hideFooter);
		} else {

			// The size is set before paging so that firstPage or nextPage and the request both use
			// 15; for example, a load-more after two loaded pages asks for the third page of 15
			// entries.
			mPage.get(current).setPageSize(15);
			if (!loadMore)
				mPage.get(current).firstPage();
			else
				mPage.get(current).nextPage();

			// The request carries the user, the current category filter, the tab's type string,
			// and the page number and size just computed.
			addOperation(mService.actionList(userId, cId, ACTOCITY_TYPE[current],
					mPage.get(current).getPageNo(), mPage.get(current).getPageSize(), new AsyncCallback() {

						@Override
						public void success(Object object, Object id) {
							closeProgress();
							ActionList list = new ActionList(object);
							if (list.isSuccess()) {
								// A header refresh replaces the tab's entries, while a footer
								// load-more appends the new page after them.
								if (!loadMore)
									mPage.get(current).setEntries(list.getActionListInfo());
								else
									mPage.get(current).addAllEntries(list.getActionListInfo());
								// The footer is hidden once the server reports no further pages.
								hideFooter = !list.hasMore();
								mListView.get(current).updateChanged(hideFooter);
							} else
								toastShort(list.getRespDesc());
						}

						@Override
						public void error(Exception exception, Object unused) {
							toastServiceNotAvailable();
							closeProgress();
						}
					}));
		}

	}

	AbsPageListView.SimpleAdaper<ActionListInfo> simpleAdaper = new AbsPageListView.SimpleAdaper<ActionListInfo>() {
		@Override
		public View flateView(final ActionListInfo info, View convertView, int position) {
			ViewHolder holder = null;
			// A new row inflates its layout and caches its child views in a holder stored as the
			// view tag; a recycled row reuses that holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lv_action_listitem, null);
				holder = new ViewHolder();
				holder.layout = convertView;
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.activity_iv_logoUrl);
				holder.iv_smallPicture = (ImageView) convertView.findViewById(R.id.activity_iv_smallPicture);
				holder.tv_comment = (Button) convertView.findViewById(R.id.activity_tv_commentCount);
				holder.tv_displayTime = (TextView) convertView.findViewById(R.id.activity_tv_displayTime);
				holder.tv_participate = (Button) convertView.findViewById(R.id.activity_tv_participate);
				holder.tv_place = (TextView) convertView.findViewById(R.id.activity_tv_place);
				holder.tv_praise = (Button) convertView.findViewById(R.id.activity_tv_praise);
				holder.tv_publisher = (TextView) convertView.findViewById(R.id.activity_tv_publisher);
				holder.tv_title = (TextView) convertView.findViewById(R.id.activity_tv_title);
				holder.tv_timeOver = (TextView) convertView.findViewById(R.id.activity_tv_OverTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The click listener is set again on every bind, so a recycled row opens the event of
			// the item it now shows rather than the one it was built for.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String eventId = info.getEventId();
					Intent intent = new Intent (ActionListAct.this,ActionParticularsAct.class);
					intent.putExtra("EventId", eventId);
					startActivity(intent);
				}
			});

			// Each image loads asynchronously into its view, with a default drawable given for it.
			ImageASyncTask.load(info.getLogoUrl(), holder.iv_logo, R.drawable.ico_default_logo);
			ImageASyncTask.load(info.getSmallPicture(), holder.iv_smallPicture, R.drawable.ico_activitylist_default);
			// Each count is shown as the number followed by a fixed label suffix.
			holder.tv_comment.setText(info.getCommentCount() + "人评论");
			holder.tv_displayTime.setText("时间：" + info.getDisplayTime2());
			holder.tv_participate.setText(info.getParticipateCount() + "人参加");
			holder.tv_place.setText("地点：" + info.getPlace());
			holder.tv_praise.setText(info.getPraiseCount() + "人感兴趣");
			holder.tv_publisher.setText(info.getPublisher());
			holder.tv_title.setText(info.getTitle());
			holder.tv_timeOver.setText(info.getDisplayTime1());
			return convertView;
		}

		class ViewHolder {
			View layout;
			ImageView iv_logo;
			ImageView iv_smallPicture;
			Button tv_comment;
			TextView tv_displayTime;
			Button tv_participate;
			TextView tv_place;
			Button tv_praise;
			TextView tv_publisher;
			TextView tv_title;
			TextView tv_timeOver;
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_iv_type:
			initTypeDialog();
			break;

		default:
			break;
		}
	}


	// A new dialog is built on each tap, listing whatever mTypeList holds at that moment, which
	// may still be empty if the category request has not finished.
	private void initTypeDialog() {
		dialog = new SendTypeDialog(this, mTypeList);
		dialog.show();
		dialog.setDialogFinishListener(new com.taltador.carcore.ui.widget.dialog.SendTypeDialog.DialogFinishListener() {
			@Override
			public void finish(String category) {
				// Only the selected tab reloads with the new category; the other tab keeps its
				// earlier results until it is refreshed.
				int current = mSlitherView.getCurrIndex();
				setCategoryId( category);
				loadData(false, current, getCategoryId());
				// The label text comes from PreferencesInfo rather than from the category argument
				// passed to finish.
				mTv_TextType.setText(""+PreferencesInfo.getCategory_Name());
			}
		});
	}
	
	/**
	 * 点击返回的回调
	 */
	@Override
	protected void backKeyCallBack() {
		finish();
	}

	// The intent is built against whatever activity App reports as current, so it can be created
	// from outside an activity.
	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(), ActionListAct.class);
		return intent;
	}
}
