/*
 * Shows the user's car: a header with a dashboard gauge plus totals for mileage, fuel and average
 * fuel, above a paged trip list. The first load calls getMyCar, which fills the header and the
 * first trips and sets firstLoad; until that succeeds, both pull-to-refresh and load-more retry
 * it. After that, pull refresh and the first load-more fetch trip page one through loadMoreTrip in
 * pages of 15, and later load-mores fetch following pages. The newest trip's display date is kept
 * for opening the trip manager.
 */
package com.taltador.carcore.ui.mycar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.MyCarTripInfo;
import com.taltador.carcore.data.pojo.TripPreviewInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.widget.adapter.TripPreviewAdapter;
import com.taltador.carcore.ui.widget.view.DashboardView;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

public class HomeMyCarActivity extends AppActivity implements View.OnClickListener{
	private TextView tvEmpty;
	private DashboardView dashboardView;
	private TextView tvTotalDistance;
	private TextView tvTotalOil;
	private TextView tvAvgOil;
	private AbsPageListView lvTrip;
	private Page<TripPreviewInfo> page = new Page<TripPreviewInfo>();
	private TripPreviewAdapter adapter2;
	private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);
	private TextView txttripManager;
	/**
	 * Display date of the first trip entry, passed to the trip manager; null until a load returns
	 * trips.
	 */
	private String lastest_date_chn;
	/**
	 * Set only when getMyCar succeeds. It switches both refresh listeners to paged loading and
	 * stops onResume from reloading.
	 */
	private boolean firstLoad= false;
	/**
	 * True while the list holds trips from getMyCar. The first load-more then restarts at page
	 * one, replacing entries; that success clears the flag so later load-mores advance pages.
	 */
	private boolean isFirstLoadMore = true;
	private MyCarTripInfo mMyCarTripInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_mycar);
		initView();
		initAdapter();
	}

	private void initView() {
		View headerView = getLayoutInflater().inflate(R.layout.view_home_mycar_header, null);
		//我的车文件
		headerView.findViewById(R.id.iv_car_file).setOnClickListener(this);
		//Dashboard
		dashboardView = (DashboardView)headerView.findViewById(R.id.turnplate);
		//车在哪里？
		headerView.findViewById(R.id.iv_car_where).setOnClickListener(this);
		//累计统计
		tvTotalDistance = (TextView)headerView.findViewById(R.id.tv_total_distance_value); 
		tvTotalOil = (TextView)headerView.findViewById(R.id.tv_total_oil_value);
		tvAvgOil = (TextView)headerView.findViewById(R.id.tv_avg_oil_value);
		txttripManager=(TextView)headerView.findViewById( R.id.txtMyCarTripManger);
		txttripManager.setOnClickListener(this);
		//行程
		tvEmpty = (TextView)findViewById(R.id.tvEmpty);
		lvTrip = (AbsPageListView)findViewById(R.id.lsvMyTrip);
		lvTrip.addHeaderView(headerView);//添加headerView
	}

	private void initAdapter() {
		adapter2= new TripPreviewAdapter();
		// Every path that changes entries also calls setLength before updateChanged, keeping the
		// adapter's count in step.
		adapter2.setLength(page.getEntries().size());
		lvTrip.setSimpleAdapter(adapter2,page.getEntries());
		lvTrip.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if (!firstLoad) {
					loadData();
				} else {
					refreshAndLoadMore(false);
				}
			}
		});
		lvTrip.setFooterRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!firstLoad) {
					loadData();
				} else {
					if(isFirstLoadMore){
						refreshAndLoadMore(false);
					}else{
						refreshAndLoadMore(true);
					}
				}
			}
		});
	}
	/**
	 * With loadMore false it moves to the first page and replaces entries; with loadMore true it
	 * advances and appends.
	 */
	private void refreshAndLoadMore(final boolean loadMore) {
		if(!HttpAssistant.isNetworkAvailable(this)){
			closeProgress();
			toastNetworkNotAvailable();
			adapter2.setLength(page.getEntries().size());
			lvTrip.updateChanged(true);
		}else{
			page.setPageSize(15);
			if(!loadMore) page.firstPage();
			else
			 page.nextPage();
			
			addOperation(service.loadMoreTrip(getCurrentUser().getCarId(),page.getPageNo(), page.getPageSize(), new AsyncCallback() {

						@Override
						public void success(Object object, Object id) {
							MyCarTripInfo info = new MyCarTripInfo();
							info.parsePageInfo(object);
							if (info.isSuccess()) {
								if(!loadMore){
									isFirstLoadMore = false;
									HomeMyCarActivity.this.page.setEntries(info.getTracks());
								}else{
									page.addAllEntries(info.getTracks());
								}
								if(HomeMyCarActivity.this.page.getEntries().size()>0)
									lastest_date_chn=HomeMyCarActivity.this.page.getEntries().get(0).getDisplayDate();
								// The inverse of hasMore goes to updateChanged: more pages pass
								// false, leaving the list able to load further, and the last page
								// passes true.
								boolean updateFinished=info.hasMore()?false:true;
								adapter2.setLength(page.getEntries().size());
								lvTrip.updateChanged(updateFinished);
							} else {
								// Failure and error paths redraw the existing entries and end the
								// loading state without changing the page's contents.
								adapter2.setLength(page.getEntries().size());
								lvTrip.updateChanged(true);
								toastShort(info.getRespDesc());
							}
						}
						@Override
						public void error(Exception ex, Object id) {
							adapter2.setLength(page.getEntries().size());
							lvTrip.updateChanged(true);
							toastServiceNotAvailable();
						}
					}));
		}
	}
	/**
	 * Progress is shown only for this call. Success stores the response and fills the screen
	 * through updateView, while failure only ends the list's refresh state.
	 */
	private void loadData() {
		if(!HttpAssistant.isNetworkAvailable(this)){
			closeProgress();
			toastNetworkNotAvailable();
			lvTrip.updateChanged(true);
		}else{
			showWaitingProgress();
			String carId = getCurrentUser().getCarId();
			addOperation(service.getMyCar(carId, new AsyncCallback() {

				@Override
				public void success(Object object, Object id) {
					closeProgress();
					MyCarTripInfo info = new MyCarTripInfo();
					info.parseCarInfo(object);
					if (info.isSuccess()) {
						firstLoad = true;
						mMyCarTripInfo = info;
						updateView();
					} else {
						lvTrip.updateChanged(true);
						toast(info.getRespDesc());
					}
				}
				@Override
				public void error(Exception ex, Object id) {
					closeProgress();
					toastServiceNotAvailable();
					lvTrip.updateChanged(true);
				}
			}));
		}
	}

	private void updateView(){
		if (mMyCarTripInfo==null) {
			lvTrip.updateChanged(true);
			return;
		}
		// A grade that fails to parse as an integer leaves the gauge at 0.
		int val = 0;
		try {
			val = Integer.parseInt(mMyCarTripInfo.getGrade());
		} catch (Exception e) {
		}
		dashboardView.onStart(val);
		tvTotalDistance.setText(mMyCarTripInfo.getTotalMileage());//总里程
		tvTotalOil.setText(mMyCarTripInfo.getTotalFuel());//总油耗
		tvAvgOil.setText(mMyCarTripInfo.getAverageFuel());//平均油耗
		page.setEntries(mMyCarTripInfo.getTracks());//数据更新
		if (page.getEntries().size() > 0)
			lastest_date_chn = page.getEntries().get(0).getDisplayDate();
		// Resets the flag so the next load-more restarts at page one instead of appending.
		isFirstLoadMore = true;
		adapter2.setLength(page.getEntries().size());
		lvTrip.updateChanged(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads only until the first success; later resumes keep the shown data.
		if(!firstLoad) loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_car_file:
			Navigator.goToMyCarFilesAct();
			break;
		case R.id.iv_car_where:
			Navigator.goToMyCarWhereAct();
			break;
		// Passes the stored date, which is null if no trips have loaded.
		case R.id.txtMyCarTripManger:
			Navigator.goToMyCarTripManagerAct(lastest_date_chn);
			break;
		}
	}

}
