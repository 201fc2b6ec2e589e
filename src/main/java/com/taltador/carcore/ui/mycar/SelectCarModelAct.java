/*
 * Lists the car models of one brand and series, fetched from the service, and saves the model the
 * user taps into the car record the caller passed in. onCreate reads the record from the
 * "filesInfo" extra, then wires the list and action bar, then loads data. loadInitData reads the
 * "brandId" and "series" extras, fills the shared page, and redraws the list. A row tap sends an
 * update that carries the chosen model id and the record's other fields. On success the screen
 * returns RESULT_OK and finishes.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.CarModelInfo;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.commons.InitAboutAppInfoActivity;
import com.taltador.carcore.util.DateUtil;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.List;

/**
 * 车型选择界面
 */
public class SelectCarModelAct extends InitAboutAppInfoActivity {

	/**
	 * Holds the models shown in the list; initView binds its entries to the adapter, and
	 * loadInitData replaces them with setEntries before redrawing.
	 */
	private Page<CarModelInfo> page = new Page<CarModelInfo>();

	private AbsPageListView plvLists;

	private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);

	/**
	 * Car record read in onCreate before the list is built, so every row click can copy its fields
	 * into the update request.
	 */
	private MyCarFilesInfo myCarFiles;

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
		plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<CarModelInfo>() {

			@Override
			public View flateView(final CarModelInfo entry, View convertView, int position) {
				// Reuses a recycled row when one is given and inflates a new one only when none
				// is.
				if (null == convertView) {
					convertView = App.getLayoutInflater().inflate(R.layout.lv_carmodel, null);
				}

				TextView tvName = (TextView) convertView.findViewById(R.id.tv_carmodel_name);
				TextView tvCc = (TextView) convertView.findViewById(R.id.tv_carmodel_cc);
				TextView tvPublish = (TextView) convertView.findViewById(R.id.tv_carmodel_publish);
				TextView tvKg = (TextView) convertView.findViewById(R.id.tv_carmodel_kg);
				TextView tvTransmission = (TextView) convertView.findViewById(R.id.tv_carmodel_transmission);
				tvName.setText(entry.getModelName());
				tvCc.setText(entry.getDisplacement());
				tvPublish.setText(entry.getPubYear());
				tvKg.setText(entry.getWeight());
				tvTransmission.setText(entry.getGearbox());
				// The listener is set again on every bind, so a recycled row always submits the
				// entry it now shows rather than an earlier one.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When offline nothing is sent; closeProgress clears any waiting dialog
						// left open.
						if (!HttpAssistant.isNetworkAvailable(SelectCarModelAct.this)) {
							closeProgress();
							toastNetworkNotAvailable();
						} else {
							showWaitingProgress();
							// Fuel and tire types come as comma-separated lists and only the first
							// value of each is sent, e.g. "A,B" sends "A". A string with no comma
							// is sent whole.
							String[] fuelTypes = entry.getFuelType().split(",");
							String[] tireTypes = entry.getTireType().split(",");
							// Apart from model, fuel and tire, every field is taken from the
							// current record, with date fields formatted by DateUtil.formatStr, so
							// the rest of the record is resent as it is.
							addOperation(service.getUpdateFilesInfo(myCarFiles.getCarId(), entry.getModelId(), fuelTypes[0], tireTypes[0], myCarFiles.getPlateNumber(), myCarFiles.getOwnerName(),
									myCarFiles.getOwnerPhone(), DateUtil.formatStr(myCarFiles.getRegistDate()), myCarFiles.getChassisNumber(), DateUtil.formatStr(myCarFiles.getInspectDate()),
									myCarFiles.getInspectValid(), myCarFiles.getInspectUnit(), myCarFiles.getInspectOpinion(), myCarFiles.getMaintenanceCycle(), myCarFiles.getPrevMaintenanceMileage(),
									myCarFiles.getCurrentMileage(), myCarFiles.getInsuranceCompany(), myCarFiles.getCustServicePhone(), myCarFiles.getAdjusterName(), myCarFiles.getAdjusterPhone(),
									DateUtil.formatStr(myCarFiles.getPolicyEffectDate()), DateUtil.formatStr(myCarFiles.getPolicyExpireDate()), new AsyncCallback() {

										@Override
										public void success(Object result, Object arg1) {
											closeProgress();
											BaseResponse br = new BaseResponse();
											br.parse(result);
											// On success the screen returns RESULT_OK with an
											// empty intent, which lets the series screen close as
											// well.
											if (br.isSuccess()) {
												Intent it = new Intent();
												setResult(RESULT_OK, it);
												finish();
											}
											// The server's description is toasted whether or not
											// the update succeeded.
											toastShort(br.getRespDesc());
										}

										@Override
										public void error(Exception arg0, Object arg1) {
											closeProgress();
											toastServiceNotAvailable();
										}
									}));
						}
					}
				});

				return convertView;
			}
		}, page.getEntries());

		// Pull-to-refresh reloads the whole list through the same path as the first load.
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

	private void setActionBar() {
		setBarCenterText("选择车型");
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
			// Even with no network the list is told to redraw, using whatever entries it already
			// holds.
			plvLists.updateChanged(true);
		} else {
			showWaitingProgress();
			String brandId = getIntent().getStringExtra("brandId");
			String series = getIntent().getStringExtra("series");
			addOperation(service.getCarModelList(brandId, series, new AsyncCallback() {
				@Override
				public void success(Object result, Object arg1) {
					closeProgress();
					// The response is parsed once for its status; parseList then pulls the model
					// entries out of the same result.
					CarModelInfo carModelInfo = new CarModelInfo(result);
					if (carModelInfo.isSuccess()) {
						List<CarModelInfo> list = carModelInfo.parseList(result);
						page.setEntries(list);
						plvLists.updateChanged(true);
					} else {
						// On a failed status the entries stay unchanged and only the server's
						// description is shown.
						toast(carModelInfo.getRespDesc());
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
	 * Builds the intent with the current activity as context; its three extras use the keys read
	 * in onCreate and loadInitData.
	 */
	public static Intent createIntent(String brandId, String series, MyCarFilesInfo myCarFiles) {
		Intent intent = new Intent(App.getCurrentActivity(), SelectCarModelAct.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("series", series);
		intent.putExtra("filesInfo", myCarFiles);
		return intent;
	}
}
