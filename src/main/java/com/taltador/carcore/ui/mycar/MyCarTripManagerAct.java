/*
 * Lists one day's trips for the user's car, with daily totals shown above the list. The
 * DateHeaderBar drives the screen: each date change calls initData with the date string. initData
 * checks the network and requests that day's trips for the current car. On success the
 * MyCarTripInfo is stored and updateView writes the totals and swaps the track list into the
 * shared Page that backs the adapter. After every change to the page entries, the adapter length
 * is reset and the list is told to redraw.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.MyCarTripInfo;
import com.taltador.carcore.data.pojo.TripPreviewInfo;
import com.taltador.carcore.ui.widget.adapter.TripPreviewAdapter;
import com.taltador.carcore.ui.widget.bar.DateHeaderBar;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.Date;

public class MyCarTripManagerAct extends AppActivity {
	private DateHeaderBar dateHeaderBar;

	/**
	 * Date label passed in through createIntent and shown as the header title until the header
	 * changes the date.
	 */
	private String lastest_date_chn;
	private TextView tvEmpty;
	private AbsPageListView lvTrip;
	private TripPreviewAdapter adapter2;
	/**
	 * Backing list for adapter2. updateView replaces its entries, and the failure paths redraw
	 * whatever it already holds.
	 */
	private Page<TripPreviewInfo> page = new Page<TripPreviewInfo>();
	private MyCarTripInfo mMycarTripInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_tripmanager);
		initView();
	}

	private void initView() {
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);

		lvTrip = (AbsPageListView) findViewById(R.id.lsvMyTrip);

		// header
		dateHeaderBar = (DateHeaderBar) findViewById(R.id.dateHeader);
		// The key must match the one used in createIntent.
		lastest_date_chn = getIntent().getStringExtra("lastest_date_chn");
		dateHeaderBar.setTitleDate(lastest_date_chn);

		dateHeaderBar.setBarLeftOnCickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});

		dateHeaderBar.setBarRightOnCickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right header button opens the trip statistics screen instead of acting on
				// this list.
				Navigator.goToMyTripStatActivity();
			}
		});
		dateHeaderBar
				.setOnDateChangedListener(new DateHeaderBar.OnDateChangedListener() {

					@Override
					public void onDateChanged(Date date,
							String date_en, String date_chn) {
						initData(date_en);
					}
				});
		// refreshDate runs before initAdapter, which is why the offline branch of initData checks
		// adapter2 for null.
		dateHeaderBar.refreshDate();

		initAdapter();
	}

	private void initAdapter() {
		adapter2 = new TripPreviewAdapter();
		// The adapter is told the entry count separately from the list, so this length must be
		// updated wherever the entries change.
		adapter2.setLength(page.getEntries().size());
		lvTrip.setSimpleAdapter(adapter2, page.getEntries());
		lvTrip.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-down refresh goes through the header's refreshDate rather than calling
				// initData directly, so it uses the same date path as the header.
				dateHeaderBar.refreshDate();
			}
		});

	}

	private void initData(String date_en) {

		// When offline, the request is skipped and the list is redrawn with its current entries,
		// which ends any pull-to-refresh state.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			if (adapter2 != null) {
				lvTrip.updateChanged(true);
			}
			return;
		}

		showWaitingProgress();

		// The request uses the current user's car id and the header's date string, and is
		// registered through addOperation. Both callbacks close the progress shown just above.
		addOperation(myCarService.getTripByDate(getCurrentUser().getCarId(), date_en, new AsyncCallback() {

					@Override
					public void success(Object result, Object arg1) {
						closeProgress();
						final MyCarTripInfo info = new MyCarTripInfo();
						info.parseCarInfo(result);
						if (info.isSuccess()) {
							mMycarTripInfo = info;
							updateView();
						} else {
							// On a server-side failure, mMycarTripInfo and the page keep the
							// previous day's data, which is redrawn as it is.
							toastShort(info.getRespDesc());
							adapter2.setLength(page.getEntries().size());
							lvTrip.updateChanged(true);
						}
					}

					@Override
					public void error(Exception arg0, Object arg1) {
						closeProgress();
						toastServiceNotAvailable();
						adapter2.setLength(page.getEntries().size());
						lvTrip.updateChanged(true);
					}

				}));
	}

	/**
	 * Writes the day's totals, then replaces the list with the fetched tracks. The field labelled
	 * as speed is filled from getAverageFuel.
	 */
	private void updateView() {
		((TextView) findViewById(R.id.txtMyCarKm)).setText(mMycarTripInfo
				.getTotalMileage());
		((TextView) findViewById(R.id.txtMyCarOil)).setText(mMycarTripInfo
				.getTotalFuel());
		((TextView) findViewById(R.id.txtMyCarSpeed)).setText(mMycarTripInfo
				.getAverageFuel());
		page.setEntries(mMycarTripInfo.getTracks());
		// An empty day still replaces the list, which clears it, and also shows a short toast
		// notice.
		if(page.getEntries().size() <= 0) {
			toastShort("当天无行程记录");
		}
		adapter2.setLength(page.getEntries().size());
		lvTrip.updateChanged(true);

	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
	
	/**
	 * Builds the intent carrying the initial header date label under the key that initView reads.
	 */
	public static Intent createIntent(String lastest_date_chn) {
		Intent intent = new Intent(App.getCurrentActivity(), MyCarTripManagerAct.class);
		intent.putExtra("lastest_date_chn", lastest_date_chn);
		return intent;
	}
}
