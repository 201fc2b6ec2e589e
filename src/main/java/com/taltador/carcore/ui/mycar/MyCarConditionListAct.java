/*
 * Lists the faults for a string of fault codes passed in the launching intent. onCreate sets the
 * bar title, binds the list to page1's entry collection and then calls loadData. On success,
 * loadData replaces those entries with the parsed faults and redraws the list. Each row shows a
 * fault definition and opens the detail screen for that fault. The codes string also serves as the
 * heading text and the query argument.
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
import com.taltador.carcore.data.pojo.HitchInfo;
import com.taltador.carcore.service.MyCarService;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

/**
 * 故障码列表
 * @ClassName:MyCarConditionListAct
 * @PackageName:com.taltador.carcore.ui.mycar
 */
public class MyCarConditionListAct extends AppActivity {

	private AbsPageListView lsvMenu1;// 故障列表
	private Page<HitchInfo> page1 = new Page<>();
	private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);
	private TextView txtHitchTitle;

	/**
	 * dtcCodes is read back for the heading, the bar title and the request.
	 */
	public static Intent createIntent(String dtcCodes, String dtcName) {
		Intent intent = new Intent(App.getCurrentActivity(), MyCarConditionListAct.class);
		intent.putExtra("dtcCodes", dtcCodes);
		intent.putExtra("dtcName", dtcName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_condition_list);
		initActionBar();
		initView();
		loadData();
	}

	private void initView() {
		txtHitchTitle = (TextView) findViewById(R.id.txtHitchTitle);
		lsvMenu1 = (AbsPageListView) findViewById(R.id.lsvMenu1);
		lsvMenu1.setSimpleAdapter(new AbsPageListView.SimpleAdaper<HitchInfo>() {

			@Override
			public View flateView(final HitchInfo entry, View convertView, int position) {
				if (convertView == null) {
					convertView = App.getLayoutInflater().inflate(R.layout.adapter_condition_ai_item, null);
				}
				TextView title = (TextView) convertView.findViewById(R.id.txtTitle);
				// The shared item layout has a title field that this list always hides, showing
				// only the definition.
				title.setVisibility(View.GONE);
				TextView txtContent = (TextView) convertView.findViewById(R.id.txtContent);
				txtContent.setText(entry.getChDefinition());
				// The listener is set on every bind so a recycled row opens the fault it now
				// shows, not the one it held before.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Navigator.goToMyCarConditionDetailAct(entry);

					}
				});
				return convertView;
			}
		}, page1.getEntries());
		// Pulling to refresh only redraws the current entries; it does not call loadData again.
		lsvMenu1.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lsvMenu1.updateChanged(true);
			}
		});
		txtHitchTitle.setText(getIntent().getStringExtra("dtcCodes"));
	}

	private void loadData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			String dchCode = getIntent().getStringExtra("dtcCodes");
			addOperation(service.getCarHitch(dchCode, new AsyncCallback() {
				@Override
				public void success(Object result, Object extra) {
					closeProgress();
					HitchInfo hitchInfo = new HitchInfo();
					// The list is cleared and refilled before the status is checked, so a failed
					// response still replaces the old rows with whatever parseAll returned, and
					// the description is then shown as a toast.
					page1.getEntries().clear();
					page1.getEntries().addAll(hitchInfo.parseAll(result));
					lsvMenu1.updateChanged(true);
					if (!hitchInfo.isSuccess()) {
						toast(hitchInfo.getRespDesc());
					}
				}
				@Override
				public void error(Exception exception, Object extra) {
					closeProgress();
					toastServiceNotAvailable();
				}
			}));
		}
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				backKeyCallBack();
			}
		});
		// The bar title is the fault-list prefix string followed directly by the raw codes string.
		setBarCenterText(getString(R.string.mycar_condition_hitch)+getIntent().getStringExtra("dtcCodes"));
		
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
