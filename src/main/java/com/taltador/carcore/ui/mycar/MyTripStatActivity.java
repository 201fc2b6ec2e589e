/*
 * Shows a paged list of trip statistics for the current user's car, with totals for mileage, fuel
 * and average fuel above the list. initData fetches one page of 15 entries: a header pull resets
 * to the first page and replaces the list, while a footer pull moves to the next page and appends
 * to it. On success, server-side failure, request error or no network, the adapter length is reset
 * to the entry count and updateChanged is called. Its flag is true except after a successful page
 * whose info reports more pages.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.MyTripStatInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.widget.adapter.TripStatAdapter;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

/**
 * 行程统计
 * 
 */
public class MyTripStatActivity extends AppActivity {

	/**
	 * Holds the page number, the page size and the entry list that lvTripStat is bound to in
	 * initView.
	 */
	private Page<MyTripStatInfo> page = new Page<MyTripStatInfo>();

	private MyCarService service = RESTfulClient.getInstance().getClientProxy(
			MyCarService.class);

	private TripStatAdapter adapter;
	private AbsPageListView lvTripStat;
	private TextView tvMyCarKm;
	private TextView tvMyCarOil;
	private TextView tvMyCarAvgOil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_tripstat);
		initView();
		initActionBar();
		// initView must run before initData, because the no-network and failure paths use adapter
		// and lvTripStat.
		showWaitingProgress();
		initData(true);
	}

	private void initActionBar() {
		this.setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}

	private void initData(final boolean refresh) {
		if (!HttpAssistant.isNetworkAvailable(MyTripStatActivity.this)) {
			closeProgress();
			toastNetworkNotAvailable();
			// Keeps the entries already shown and passes true, which closes the refresh state with
			// no further pages offered.
			adapter.setLength(page.getEntries().size());
			lvTripStat.updateChanged(true);
		} else {
			page.setPageSize(15);
			// The page position moves before the request is sent, so the number in the request is
			// already the new one.
			if (refresh) {
				page.firstPage();
			} else {
				page.nextPage();
			}
			addOperation(service.getTripStat(getCurrentUser().getCarId(),
					page.getPageNo(), page.getPageSize(), new AsyncCallback() {

						@Override
						public void success(Object result, Object caller) {
							closeProgress();
							MyTripStatInfo info = new MyTripStatInfo();
							info.parseInfo(result);
							if (info.isSuccess()) {
								//初始化数据
								initHeaderData(info);
								if (refresh) {
									page.setEntries(info.getStatList());
								} else {
									page.addAllEntries(info.getStatList());
								}
								adapter.setLength(page.getEntries()
										.size());
								// 判断是否已经加载了全部数据
								boolean isEnd  = true;
								if (info.hasMore()) {
									isEnd = false;
								}
								lvTripStat.updateChanged(isEnd);
							} else {
								// A server-side failure shows its description and keeps the
								// existing entries.
								toastShort(info.getRespDesc());
								adapter.setLength(page.getEntries()
										.size());
								lvTripStat.updateChanged(true);
							}
						}

						@Override
						public void error(Exception e, Object caller) {
							closeProgress();
							toastServiceNotAvailable();
							adapter.setLength(page.getEntries().size());
							lvTripStat.updateChanged(true);
						}
					}));
		}
	}

	private void initHeaderData(MyTripStatInfo info) {
		this.tvMyCarKm.setText(info.getTotalMileage());
		this.tvMyCarOil.setText(info.getTotalFuel());
		this.tvMyCarAvgOil.setText(info.getAverageFuel());
	}

	private void initView() {
		tvMyCarKm = (TextView) findViewById(R.id.txtMyCarKm);
		tvMyCarOil = (TextView) findViewById(R.id.txtMyCarOil);
		tvMyCarAvgOil = (TextView) findViewById(R.id.txtMyCarSpeed);

		adapter = new TripStatAdapter();
		// The adapter length must track the entry count; every update path in initData repeats
		// this call.
		adapter.setLength(page.getEntries().size());

		lvTripStat = (AbsPageListView) findViewById(R.id.lsvMyTripStat);
		lvTripStat.setSimpleAdapter(adapter, page.getEntries());
		lvTripStat.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(true);
			}
		});
		lvTripStat.setFooterRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(false);
			}
		});
	}

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(),
				MyTripStatActivity.class);
		// No extras are added, because initData reads the car id from the current user.
		return intent;
	}
}
