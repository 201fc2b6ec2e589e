/*
 * Shows the current user's activities in three swipeable tabs, one per ACTOCITY_TYPE value, each
 * with its own pull-to-refresh list and Page. initView builds the tabs and loads tab 0; the other
 * tabs load the first time they are selected, tracked in hasLoad. loadData fetches pages of 15
 * through DiscoverService, fills or extends the tab's Page, then refreshes its list. Tapping an
 * item opens its detail screen with request code 17, and a result code of 17 removes an entry from
 * the visible tab.
 */
package com.taltador.carcore.ui.usercenter;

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
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.ui.widget.view.SlitherTabView;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;
import com.talvotra.android.widget.jar.PullPageListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ProfileMyActionAct extends AppActivity {

	private DiscoverService mService;

	private SlitherTabView mSlitherView;

	/**
	 * Tab index i indexes ACTOCITY_TYPE, hideFooters, hasLoad and the three tab titles, so TYPENUM
	 * must match all their lengths.
	 */
	private static final int TYPENUM = 3;
	private static final String[] ACTOCITY_TYPE = { "parti", "publish", "praise" };

	/**
	 * Both maps are keyed by tab index 0 to TYPENUM-1 and filled once in initView; each list view
	 * displays its Page's entry list.
	 */
	private HashMap<Integer, PullPageListView> mListView = new HashMap<Integer, PullPageListView>();
	private HashMap<Integer, Page<ActionListInfo>> mPage = new HashMap<Integer, Page<ActionListInfo>>();

	private boolean hideFooter = true;
	private boolean[] hideFooters = { true, true, true };
	private String userId;

	/**
	 * Per-tab load state: NO means not loaded yet or a first load failed, ING means a tab switch
	 * started the first load, and DONE means at least one load succeeded.
	 */
	private static final int LOAD_TYPE_NO = 0;

	private static final int LOAD_TYPE_ING = 1;

	private static final int LOAD_TYPE_DONE = 2;
	private int[] hasLoad = { LOAD_TYPE_NO, LOAD_TYPE_NO, LOAD_TYPE_NO };

	public ProfileMyActionAct() {
		// The service proxy is obtained in the constructor so it exists before onCreate reaches
		// loadData.
		this.mService = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_myaction);
		// The first load's callback in loadData closes this progress indicator.
		showWaitingProgress();
		userId = getCurrentUser().getUserId();
		initActionBar();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 17:
			// getExtras is called on data without a null check, so a result of 17 must carry
			// extras. The entry "delete" is removed from the current tab's page, and the list is
			// redrawn with that tab's stored footer flag.
			int key = data.getExtras().getInt("delete");
			mPage.get(mSlitherView.getCurrIndex()).getEntries().remove(key);
			mListView.get(mSlitherView.getCurrIndex()).updateChanged(hideFooters[mSlitherView.getCurrIndex()]);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadData(final boolean loadMore, final int current) {
		// When offline, the tab's state rolls back, the footer is hidden and the page counter is
		// left untouched.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			loadFaile(current);
			mListView.get(current).updateChanged(true);
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			// firstPage resets the counter for a refresh and nextPage advances it for load-more.
			// Both failure paths call previousPage after a load-more, so a failed attempt moves
			// page 3 to 4 and back to 3.
			mPage.get(current).setPageSize(15);
			if (!loadMore)
				mPage.get(current).firstPage();
			else
				mPage.get(current).nextPage();
			addOperation(mService.getMyActionList(userId,ACTOCITY_TYPE[current],
					mPage.get(current).getPageNo(), mPage.get(current).getPageSize(), new AsyncCallback() {

						@Override
						public void success(Object result, Object cancelId) {
							closeProgress();
							ActionList listInfo = new ActionList(result);
							// A successful first page replaces the entries and a later page
							// appends to them; the footer hides when the response reports no more
							// data.
							if (listInfo.isSuccess()) {
								if (!loadMore) {
									mPage.get(current).setEntries(listInfo.getActionListInfo());
								} else {
									mPage.get(current).addAllEntries(listInfo.getActionListInfo());
								}
								// hideFooter is one field shared by all tabs. The last successful
								// load sets it, and hideFooters keeps the value per tab for
								// onActivityResult.
								hideFooter = !listInfo.hasMore();
								hideFooters[current] = hideFooter;
								mListView.get(current).updateChanged(hideFooter);
								hasLoad[current] = LOAD_TYPE_DONE;
							} else {
								if (loadMore) mPage.get(current).previousPage();
								toastShort(listInfo.getRespDesc());
								loadFaile(current);
								mListView.get(current).updateChanged(true);
							}
						}

						@Override
						public void error(Exception e, Object cancelId) {
							if (loadMore) mPage.get(current).previousPage();
							toastServiceNotAvailable();
							closeProgress();
							loadFaile(current);
							mListView.get(current).updateChanged(true);
						}
					}));
		}

	}

	private void initView() {
		ArrayList<View> listViews = new ArrayList<View>();
		for (int i = 0; i < TYPENUM; i++) {
			// Each tab gets its own inflated layout, and the views collected here become
			// SlitherTabView's pages in the same order.
			View layout = getLayoutInflater().inflate(R.layout.lv_action_tablist, null);
			PullPageListView listview = (PullPageListView) layout.findViewById(R.id.activity_lv_list);
			mListView.put(i, listview);
			mPage.put(i, new Page<ActionListInfo>());
			mListView.get(i).setSimpleAdapter(simpleAdaper, mPage.get(i).getEntries());
			mListView.get(i).updateChanged(hideFooter);
			// Both refresh listeners read the current tab from mSlitherView when they fire, so
			// they rely on it being assigned below before any pull.
			mListView.get(i).setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					loadData(false, mSlitherView.getCurrIndex());
				}
			});
			mListView.get(i).setFooterRefreshListener(new AbsPageListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadData(true, mSlitherView.getCurrIndex());
				}
			});
			listViews.add(layout);
		}
		// Tab 0 is loaded here directly, not through onPageSelected, so its state stays NO until a
		// load succeeds.
		loadData(false, 0);
		mSlitherView = new SlitherTabView(this, listViews, new String[] {
				getString(R.string.profile_myaction_parti), getString(R.string.profile_myaction_publish),
				getString(R.string.profile_myaction_praise) }, pagelistener);
		mSlitherView.setTabTextSize(14);
	}

	/**
	 * Only ING is reset. A tab already DONE stays DONE after a failed refresh and is not reloaded
	 * on the next switch.
	 */
	private void loadFaile(int current) {
		if (hasLoad[current] == LOAD_TYPE_ING)
			hasLoad[current] = LOAD_TYPE_NO;
	}

	ViewPager.OnPageChangeListener pagelistener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// A tab loads only on its first selection or after its first load failed; later visits
			// reuse its data and rely on pull-to-refresh.
			if (hasLoad[arg0] == LOAD_TYPE_NO) {
				showWaitingProgress();
				hasLoad[arg0] = LOAD_TYPE_ING;
				loadData(false, arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
	}

	AbsPageListView.SimpleAdaper<ActionListInfo> simpleAdaper = new AbsPageListView.SimpleAdaper<ActionListInfo>() {

		@Override
		public View flateView(final ActionListInfo info, View convertView, final int poiston) {
			// Views are looked up once per inflated row and cached in its tag, so recycled rows
			// skip the findViewById calls.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.lv_action_listitem, null);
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
			} else
				holder = (ViewHolder) convertView.getTag();
			// The click listener is set on every bind so a recycled row opens the item it now
			// shows. The row position and request code 17 go to the detail screen, and 17 is the
			// result code onActivityResult handles.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String eventId = info.getEventId();
					int type = mSlitherView.getCurrIndex();
					Navigator.goToProfileMyActionParticularsAct(type, eventId, poiston, 17);
				}
			});
			ImageASyncTask.load(info.getLogoUrl(), holder.iv_logo, R.drawable.ico_default_logo);
			ImageASyncTask.load(info.getSmallPicture(), holder.iv_smallPicture, R.drawable.ico_activitylist_default);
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
			TextView tv_title;
			Button tv_comment;
			TextView tv_place;
			TextView tv_displayTime;
			Button tv_participate;
			TextView tv_timeOver;
			TextView tv_publisher;
			ImageView iv_smallPicture;
			Button tv_praise;
		}
	};

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	/**
	 * The intent carries no extras; onCreate takes the user whose activities are listed from
	 * getCurrentUser.
	 */
	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(), ProfileMyActionAct.class);
		return intent;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
