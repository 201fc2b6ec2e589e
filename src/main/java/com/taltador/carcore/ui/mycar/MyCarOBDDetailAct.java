/*
 * Lists the OBD readings for the current user's car as numbered rows, each with a name and a
 * value. onCreate wires the bar, binds the list to page1's entry list and then loads. A successful
 * response replaces those entries in place and notifies the list. A failed response or error
 * leaves the previous rows on screen.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.OBDVO;
import com.taltador.carcore.service.MyCarService;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

/**
 * OBD数据详情信息
 * 
 */
public class MyCarOBDDetailAct extends AppActivity {

	private AbsPageListView lsvMenu1;
	private Page<OBDVO> page1 = new Page<OBDVO>();
    private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_obd_detail);
		initActionBar();
		initView();
		loadData();
	}

	private void initView() {
		lsvMenu1 = (AbsPageListView) findViewById(R.id.lsvMyCarObd);

		lsvMenu1.setSimpleAdapter(new AbsPageListView.SimpleAdaper<OBDVO>() {
			
			@Override
			public View flateView(final OBDVO entry, View convertView, int position) {
				if (convertView == null)
					convertView = App.getLayoutInflater().inflate(R.layout.adapter_obd_item, null);
				TextView TxtNumber = (TextView) convertView.findViewById(R.id.txtobdNumber);
				// Positions start at 0, so the first row shows 1. Math.abs leaves these
				// non-negative numbers unchanged.
				TxtNumber.setText(""+Math.abs(position + 1));
				TextView txtContent = (TextView) convertView.findViewById(R.id.txtobdProject);
				txtContent.setText(entry.getName());
				TextView txtValue = (TextView) convertView.findViewById(R.id.txtobdCurr);
				txtValue.setText(entry.getValue());
				return convertView;
			}
		}, page1.getEntries());

		// Pull-to-refresh only ends the refresh state; it does not fetch new readings.
		lsvMenu1.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lsvMenu1.updateChanged(true);
			}
		});
	}

	/**
	 * Without a network it shows a toast and sends nothing. On success an OBDVO built from the
	 * response decides whether the call worked, and parseAll turns the same response into the row
	 * list. A failure response shows its description and keeps the old rows.
	 */
	private void loadData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
        } else {
        	showWaitingProgress();
        	String carId = getCurrentUser().getCarId();
        	addOperation(service.getCarOBD(carId,new AsyncCallback() {

				@Override
				public void success(Object result, Object arg1) {
					closeProgress();
					OBDVO infovo = new OBDVO(result);
					if (infovo.isSuccess()) {
						page1.getEntries().clear();
						page1.addAllEntries(infovo.parseAll(result));
					} else {
						toast(infovo.getRespDesc());
					}
					// Runs on both success and failure, so a pull-to-refresh state is always ended
					// once the response arrives.
					lsvMenu1.updateChanged(true);
				}
				
				@Override
				public void error(Exception exception, Object arg1) {
					closeProgress();
					toastServiceNotAvailable();
				}
			}));
        	
        }
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(), MyCarOBDDetailAct.class);
		return intent;

	}
}
