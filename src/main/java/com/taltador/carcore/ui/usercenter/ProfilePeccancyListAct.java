/*
 * Shows one car's traffic-violation records in three swipeable tabs, each tab with its own list
 * view and `Page` of entries, all looked up by tab index 0–2. Tab 0 is requested as soon as the
 * screen is built. Each other tab is requested the first time it is selected, tracked by the
 * `hasLoad` array. A failed load moves a loading tab back to not-loaded, so selecting it again
 * retries. Pull-to-refresh reloads whichever tab is current, and tapping a row opens
 * `ProfilePeccancyResultAct` for that record.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.PeccancyListInfo;
import com.taltador.carcore.ui.widget.view.SlitherTabView;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;
import com.talvotra.android.widget.jar.PullPageListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfilePeccancyListAct extends AppActivity {

    /**
     * Both maps are keyed by tab index and filled in `initView`, so `loadData` and `loadFaile`
     * only work for indices 0 to TYPENUM-1.
     */
    private HashMap<Integer, PullPageListView> mListView = new HashMap<Integer, PullPageListView>();
    private HashMap<Integer, Page<PeccancyListInfo>> mPage = new HashMap<Integer, Page<PeccancyListInfo>>();
    private SlitherTabView mSlitherView;
    /**
     * Must equal the length of `QUERY_TYPE`, the length of `hasLoad` and the number of tab titles,
     * since all four are indexed by the same tab number.
     */
    private static final int TYPENUM = 3;

    /**
     * Tab index maps to the query type sent to the server, so tab 1 sends "1".
     */
    private static final String[] QUERY_TYPE = {"0", "1", "2"};

    /**
     * 未加载状态
     */
    private static final int LOAD_TYPE_NO = 0;
    /**
     * 正在加载状态
     */
    private static final int LOAD_TYPE_ING = 1;
    /**
     * 加载完成
     */
    private static final int LOAD_TYPE_DONE = 2;
    /**
     * 选中页是否加载过状态
     */
    private int[] hasLoad = new int[]{LOAD_TYPE_NO, LOAD_TYPE_NO,
            LOAD_TYPE_NO};
    /**
     * 隐藏Footer
     */
    private boolean hideFooter = true;
    /**
     * 车牌号
     */
    private String carNum;
    /**
     * 车型
     */
    private String carType;
    /**
     * 车架号
     */
    private String chassisNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile_peccancy_list);
        // The extras are read before `initActionBar` and `initView` because the title uses
        // `carNum` and `initView` already sends all three values in the first request.
        carNum = getIntent().getStringExtra("carNum");
        chassisNum = getIntent().getStringExtra("chassisNum");
        carType = getIntent().getStringExtra("carType");
        initActionBar();
        initView();
    }

    /**
     * Only a tab still in the not-loaded state starts a request here. Tabs that are loading or
     * done are left alone, so swiping back and forth does not repeat requests.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            if (hasLoad[index] == LOAD_TYPE_NO) {
                showWaitingProgress();
                // The tab is marked as loading before the request goes out. Re-selecting it while
                // the response is pending then falls through the check above.
                hasLoad[index] = LOAD_TYPE_ING;
                loadData(index);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initView() {
        ArrayList<View> listViews = new ArrayList<View>();
        // Each tab inflates its own copy of the list layout, so the three lists and their footers
        // change independently.
        for (int i = 0; i < TYPENUM; i++) {
            View layout = getLayoutInflater().inflate(
                    R.layout.lv_action_tablist, null);
            PullPageListView listview = (PullPageListView) layout
                    .findViewById(R.id.activity_lv_list);
            mListView.put(i, listview);
            mPage.put(i, new Page<PeccancyListInfo>());
            // The third tab (index 2) uses the summary row layout, and tabs 0 and 1 share the
            // detail row layout. Each adapter is given the entries of that tab's `Page`, which
            // `loadData` later fills.
            if (i == 2) {
                mListView.get(i).setSimpleAdapter(totalAdaper,
                        mPage.get(i).getEntries());
            } else {
                mListView.get(i).setSimpleAdapter(unfineAdaper,
                        mPage.get(i).getEntries());
            }
            mListView.get(i).updateChanged(hideFooter);
            // `mSlitherView` is still unset at this point in the loop. It is only read when a
            // refresh fires, which happens after `initView` has assigned it.
            mListView.get(i)
                    .setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            loadData(mSlitherView.getCurrIndex());
                        }

                    });
            listViews.add(layout);
        }
        // The first tab is loaded directly here rather than through `onPageSelected`, so
        // `hasLoad[0]` stays not-loaded until a successful response marks it done.
        showWaitingProgress();
        loadData(0);

        String[] tabTitles = {
                getString(R.string.profile_peccancy_list_untreated),
                getString(R.string.profile_peccancy_list_unfine),
                getString(R.string.profile_peccancy_list_fined)};
        // The title order must match the list order: untreated, unfined, fined.
        mSlitherView = new SlitherTabView(this, listViews, tabTitles, onPageChangeListener);
        mSlitherView.setTabTextSize(14);
    }

    /**
     * 加载失败
     */
    private void loadFaile(int index) {
        // Only a tab in the loading state is reset to not-loaded. A tab that is already done stays
        // done even if a later refresh fails, so selecting it again will not reload it.
        switch (index) {
            case 0:
                if (hasLoad[0] == LOAD_TYPE_ING) {
                    hasLoad[0] = LOAD_TYPE_NO;
                }
                break;
            case 1:
                if (hasLoad[1] == LOAD_TYPE_ING) {
                    hasLoad[1] = LOAD_TYPE_NO;
                }
                break;
            case 2:
                if (hasLoad[2] == LOAD_TYPE_ING) {
                    hasLoad[2] = LOAD_TYPE_NO;
                }
                break;
            default:
                break;
        }
        // Whatever the previous state, the tab's list is updated with `true` after a failure.
        mListView.get(index).updateChanged(true);
    }

    private void loadData(final int current) {
        // With no network, no request is sent. The tab is reset as a failure, and the progress
        // shown by the caller is closed.
        if (!HttpAssistant.isNetworkAvailable(this)) {
            loadFaile(current);
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            // `current` is captured as final, so the callback updates the tab that made the
            // request even if the user has since switched tabs.
            addOperation(myUserService.peccancyQueryList(carNum, carType, chassisNum,
                    QUERY_TYPE[current], new AsyncCallback() {

                        @Override
                        public void success(Object result, Object extra) {
                            closeProgress();
                            PeccancyListInfo info = new PeccancyListInfo();
                            info.parseResult(result);
                            // On success the tab's entries are replaced with the parsed list, and
                            // only then is the tab marked done.
                            if (info.isSuccess()) {
                                mPage.get(current).setEntries(info.getPeccancyList());
                                mListView.get(current).updateChanged(hideFooter);
                                hasLoad[current] = LOAD_TYPE_DONE;
                            } else {
                                // A response the service reports as unsuccessful shows the
                                // server's description and resets the tab so it can be retried.
                                toastShort(info.getRespDesc());
                                loadFaile(current);
                                mListView.get(current).updateChanged(true);
                            }
                        }

                        @Override
                        public void error(Exception exception, Object extra) {
                            // A transport or service error follows the same reset path as an
                            // unsuccessful response, but shows a generic message.
                            toastServiceNotAvailable();
                            closeProgress();
                            loadFaile(current);
                            mListView.get(current).updateChanged(true);
                        }
                    }));
        }
    }

    /**
     * 第三个标签页的列表适配器
     */
    AbsPageListView.SimpleAdaper<PeccancyListInfo> totalAdaper = new AbsPageListView.SimpleAdaper<PeccancyListInfo>() {

        @Override
        public View flateView(final PeccancyListInfo entry, View convertView,
                              int position) {
            ViewHolder holder;
            // Rows are recycled, and the `ViewHolder` stored in the tag avoids repeated
            // `findViewById` calls when a row is reused.
            if (convertView == null) {
                convertView = App.getLayoutInflater().inflate(R.layout.lv_peccancy_total_item, null);
                holder = new ViewHolder();
                holder.tvFineState = (TextView) convertView
                        .findViewById(R.id.tv_peccancy_fine_state);
                holder.tvFineValue = (TextView) convertView
                        .findViewById(R.id.tv_peccancy_fine_value);
                holder.tvState = (TextView) convertView
                        .findViewById(R.id.tv_peccancy_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvFineState.setText(entry.getVioPayStatus());
            holder.tvFineValue.setText(entry.getVioMoney());
            String vioState = entry.getVioState();
            holder.tvState.setText(vioState);
            // The state text colours the label. It is red if it contains any of the three
            // untreated or unpaid phrases, for example "未缴款", and green otherwise. An empty or
            // null state leaves the colour the recycled row already had.
            if (!TextUtils.isEmpty(vioState)) {
                if (vioState.contains("未处理") || vioState.contains("未交款") || vioState.contains("未缴款")) {
                    holder.tvState.setTextColor(getResources().getColor(R.color.red));
                } else {
                    holder.tvState.setTextColor(getResources().getColor(R.color.green));
                }
            }
            // The listener is set again on every bind so that a recycled row opens the entry it
            // now shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Navigator.goToProfilePeccancyResultAct(carNum, chassisNum, carType, entry.getVioid());
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvFineState,tvFineValue,tvState;
        }
    };

    /**
     * Row adapter shared by tabs 0 and 1, showing description, date and location.
     */
    AbsPageListView.SimpleAdaper<PeccancyListInfo> unfineAdaper = new AbsPageListView.SimpleAdaper<PeccancyListInfo>() {

        @Override
        public View flateView(final PeccancyListInfo entry, View convertView,
                              int position) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = App.getLayoutInflater().inflate(R.layout.lv_peccancy_item, null);
                holder = new ViewHolder();
                holder.tvInfo = (TextView) convertView
                        .findViewById(R.id.tv_peccancy_info);
                holder.tvDate = (TextView) convertView
                        .findViewById(R.id.tv_peccancy_date);
                holder.tvLocation = (TextView) convertView
                        .findViewById(R.id.tv_peccancy_loaction);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvInfo.setText(entry.getVioinf());
            holder.tvDate.setText(entry.getDisplayDate());
            holder.tvLocation.setText(entry.getVioAddress());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Navigator.goToProfilePeccancyResultAct(carNum, chassisNum, carType, entry.getVioid());
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvInfo, tvDate, tvLocation;
        }
    };



    private void initActionBar() {
        // The car number passed in the intent becomes the bar title.
        setBarCenterText(carNum);
        setBarLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });
    }


    @Override
    protected void backKeyCallBack() {
        super.backKeyCallBack();
        // `finish` runs after the base back handling, so both the bar button and the back key
        // close this screen.
        finish();
    }


    /**
     * The extra keys must match those read in `onCreate`. The current activity is used as the
     * intent's context.
     */
    public static Intent createIntent(String carNum, String chassisNum, String carType) {
        Intent intent = new Intent(App.getCurrentActivity(), ProfilePeccancyListAct.class);
        intent.putExtra("carNum", carNum);
        intent.putExtra("chassisNum", chassisNum);
        intent.putExtra("carType", carType);
        return intent;
    }


}
