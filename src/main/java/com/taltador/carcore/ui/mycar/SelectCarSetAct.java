/*
 * Lists a brand's car series under header rows that group them by series abbreviation, and hands
 * the chosen series on to the model screen. loadInitData fetches the series for the "brandId"
 * extra. handlerGroupList inserts the header entries, and updateList stores the result in the page
 * and redraws. A tap opens the model screen with the brand, the series and the car record from the
 * "filesInfo" extra. When a RESULT_OK comes back, this screen returns RESULT_OK and finishes too.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.CarSetInfo;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.commons.InitAboutAppInfoActivity;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系选择界面
 */
public class SelectCarSetAct extends InitAboutAppInfoActivity {

	private Page<CarSetInfo> page = new Page<CarSetInfo>();

	private AbsPageListView plvLists;

	private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);

	/**
	 * Car record carried through unchanged to the model screen, where the update is sent.
	 */
	private MyCarFilesInfo myCarFiles = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_brand);

		myCarFiles = (MyCarFilesInfo) getIntent().getSerializableExtra("filesInfo");

		initView();

		setActionBar();

		loadInitData();
	}

	private void initView() {
		plvLists = (AbsPageListView) findViewById(R.id.lsvMyCarBrand);
		plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<CarSetInfo>() {

			@Override
			public View flateView(final CarSetInfo entry, View convertView, int position) {
				if (null == convertView) {
					convertView = App.getLayoutInflater().inflate(R.layout.lv_group_carsets, null);
				}

				// Only the content area takes clicks; header rows hide it, so a header is never
				// tappable.
				View view = convertView.findViewById(R.id.ll_group_content);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The brand id is read again from this screen's own intent, and the series
						// comes from the tapped entry.
						Navigator.goToSelectCarModelAct(getIntent().getStringExtra("brandId"), entry.getSeries(), myCarFiles);
					}
				});
				View vewiTip = convertView.findViewById(R.id.ll_group_tip);
				View lineP = convertView.findViewById(R.id.v_line_p);
				// A header row shows only the abbreviation tip and hides the series content.
				if (entry.isGroup()) {
					vewiTip.setVisibility(View.VISIBLE);
					TextView groupKey = (TextView) convertView.findViewById(R.id.tv_group_key);
					groupKey.setText(entry.getSeriesAbbr());
					view.setVisibility(View.GONE);
				} else {
					vewiTip.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
					TextView name = (TextView) convertView.findViewById(R.id.tv_carset_name);
					name.setText(entry.getSeries());
					TextView num = (TextView) convertView.findViewById(R.id.tv_carset_num);
					num.setText(entry.getSeriesInfo());
					// The divider is hidden under the last series of each group and under the
					// final row. For [header A, A1, A2, header B, B1], A2 has changeNext set, and
					// B1 sits at position 4 in a list of 5, so neither row shows a line.
					if (entry.isChangeNext()) {
						lineP.setVisibility(View.GONE);
					} else {
						lineP.setVisibility(View.VISIBLE);
					}
					if (page.getEntries().size() == position + 1) {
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

	/**
	 * Rebuilds the page from the fetched list with headers added, then redraws.
	 */
	private void updateList(List<CarSetInfo> list) {
		List<CarSetInfo> results = handlerGroupList(list);
		page.setEntries(results);
		plvLists.updateChanged(true);
	}

	/**
	 * Inserts a group header entry before each run of series sharing the same abbreviation.
	 */
	private List<CarSetInfo> handlerGroupList(List<CarSetInfo> results) {
		// Assumes input ordered by abbreviation; otherwise the same abbreviation gets more than
		// one header. For abbreviations A, A, B the result is header A, A1, A2, header B, B1. Null
		// or empty input gives an empty list.
		List<CarSetInfo> change = new ArrayList<CarSetInfo>();
		if (results != null && results.size() > 0) {
			String groupKey = results.get(0).getSeriesAbbr();
			CarSetInfo nInfo = new CarSetInfo();
			nInfo.setSeriesAbbr(groupKey);
			nInfo.setGroup(true);
			change.add(nInfo);
			CarSetInfo last = results.get(0);
			for (CarSetInfo info : results) {
				if (!groupKey.equals(info.getSeriesAbbr())) {
					groupKey = info.getSeriesAbbr();
					CarSetInfo mInfo = new CarSetInfo();
					mInfo.setSeriesAbbr(groupKey);
					mInfo.setGroup(true);
					// Marks the previous series as the last in its group, which the adapter uses
					// to drop its divider.
					last.setChangeNext(true);
					change.add(mInfo);
				}
				last = info;
				// Every real series is flagged as non-group, so only the inserted entries render
				// as headers.
				info.setGroup(false);
				change.add(info);
			}
		}
		return change;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the model screen means the record was saved, so this screen passes it
		// on and closes too.
		if (resultCode == RESULT_OK) {
			Intent it = new Intent();
			setResult(RESULT_OK, it);
			finish();
		}
	}

	private void setActionBar() {
		setBarCenterText("选择车系");
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		setBarRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initAboutAppInfo();
			}
		});
	}

	private void loadInitData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			// Even offline the list is told to redraw with its current entries.
			plvLists.updateChanged(true);
		} else {
			showWaitingProgress();
			String brand = getIntent().getStringExtra("brandId");
			addOperation(service.getCarSetList(brand, new AsyncCallback() {
				@Override
				public void success(Object result, Object arg1) {
					closeProgress();
					CarSetInfo carsetInfo = new CarSetInfo(result);
					if (carsetInfo.isSuccess()) {
						// The response is parsed once for its status; parseList then pulls the
						// series out, and updateList groups them.
						List<CarSetInfo> carSets = carsetInfo.parseList(result);
						updateList(carSets);
					} else {
						toast(carsetInfo.getRespDesc());
					}

				}

				@Override
				public void error(Exception arg0, Object arg1) {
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
		this.finish();
	}

	/**
	 * Builds the intent with the current activity as context; the extras use the keys read in
	 * onCreate and loadInitData.
	 */
	public static Intent createIntent(String brandId, MyCarFilesInfo myCarFiles) {
		Intent intent = new Intent(App.getCurrentActivity(), SelectCarSetAct.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("filesInfo", myCarFiles);
		return intent;
	}
}
