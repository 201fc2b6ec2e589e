/*
 * Lists car brands fetched from the server; tapping a brand calls Navigator.goToSelectCarSetAct
 * with that brand's id and the MyCarFilesInfo taken from the launching Intent. loadData sends one
 * request, and updateView puts the parsed list into page1, whose entry list is bound to lvBrands.
 * When an activity started from here finishes with RESULT_OK, this screen also returns RESULT_OK
 * and closes, so a finished selection unwinds back to its caller.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.CarBrandInfo;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.commons.InitAboutAppInfoActivity;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.List;

/**
 * 综合信息-选择品牌
 * 
 */
public class SelectCarBrandAct extends InitAboutAppInfoActivity {

	private AbsPageListView lvBrands;
	/**
	 * Read from the "filesInfo" extra and only forwarded to the next screen with each tapped
	 * brand.
	 */
	private MyCarFilesInfo myCarFiles;
	private MyCarService service = RESTfulClient.getInstance().getClientProxy(
			MyCarService.class);
	private Page<CarBrandInfo> page1 = new Page<CarBrandInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_brand);
		// The key must match the one written in createIntent.
		myCarFiles = (MyCarFilesInfo) this.getIntent().getSerializableExtra(
				"filesInfo");
		initActionBar();
		initView();
		loadData();
	}

	public static Intent createIntent(MyCarFilesInfo myCarFiles) {
		Intent intent = new Intent(App.getCurrentActivity(),
				SelectCarBrandAct.class);
		intent.putExtra("filesInfo", myCarFiles);
		return intent;
	}

	private void initView() {
		lvBrands = (AbsPageListView) findViewById(R.id.lsvMyCarBrand);
		lvBrands.setSimpleAdapter(
				new AbsPageListView.SimpleAdaper<CarBrandInfo>() {

					@Override
					public View flateView(final CarBrandInfo entry, View view,
                                          int position) {
						// Recycles the row the list hands back and inflates adapter_brand_item
						// only when there is none.
						if (view == null) {
							view = App.getLayoutInflater().inflate(
									R.layout.adapter_brand_item, null);
						}

						TextView title = (TextView) view
								.findViewById(R.id.txtBrandName);
						title.setText(entry.getBrandName());

						ImageView imgIcon = (ImageView) view
								.findViewById(R.id.imvBrandIcon);
						// ico_default_apps is passed as the default drawable for the logo load.
						loadLogoImage(imgIcon,
								entry.getLogoUrl(),
								R.drawable.ico_default_apps);

						// The listener is set on every bind, so a recycled row opens the brand it
						// now shows rather than the one it first held.
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Navigation happens only when checkExperience() returns false.
								if(!checkExperience()){
									Navigator.goToSelectCarSetAct(
											entry.getBrandId(),
											myCarFiles);
								}
							}
						});

						return view;
					}

				}, page1.getEntries());
	}

	private void loadData() {
		if (!HttpAssistant
				.isNetworkAvailable(SelectCarBrandAct.this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			addOperation(service.getCarBrandList(new AsyncCallback() {

				@Override
				public void error(Exception e, Object caller) {
					closeProgress();
					toastServiceNotAvailable();
				}

				@Override
				public void success(Object result, Object caller) {
					closeProgress();
					CarBrandInfo brandInfo = new CarBrandInfo(result);
					// On success the same response is parsed again as a list; otherwise the
					// server's description is shown and the list is left unchanged.
					if(brandInfo.isSuccess()){
						updateView(brandInfo.parseList(result));
					}else{
						toast(brandInfo.getRespDesc());
					}
				}
			}));
		}
	}
	
	public void updateView(List<CarBrandInfo> result){
		// Clears and then replaces the entries; true tells the list that no further page follows,
		// since all brands come in one request.
		page1.getEntries().clear();
		page1.setEntries(result);
		lvBrands.updateChanged(true);
	}

	private void initActionBar() {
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

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including a cancel, leaves this screen open for another choice;
		// the returned data is not passed on, and an empty Intent is sent back instead.
		if (resultCode == RESULT_OK) {
			Intent it = new Intent();
			setResult(RESULT_OK, it);
			finish();
		}
	}

}
