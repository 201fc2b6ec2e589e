/*
 * Runs a vehicle condition check for the current user's car and shows the result as a dashboard
 * grade, a fault total, a message and three lists of check items. onCreate builds the views,
 * binding each list to the entry collection of its own Page, then calls carCheck. carCheck calls
 * the service, and on success updateView refills those same collections in place and tells the
 * lists to redraw. Tapping the dashboard repeats the check. Tapping a row opens a screen chosen by
 * the row's type string.
 */
package com.taltador.carcore.ui.mycar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.CheckVO;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.widget.view.DashboardView;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;
import com.talvotra.utils.StringTools;

/**
 * 车况诊断界面
 * 
 * @ClassName:MyCarConditionAct
 * @PackageName:com.taltador.carcore.ui.mycar
 */
public class MyCarConditionAct extends AppActivity {

	/**
	 * Rows for the first list; initView binds the list to this entry collection once, so
	 * updateView must mutate it in place rather than replace it.
	 */
	private Page<CheckVO> page1 = new Page<>();
	private Page<CheckVO> page2 = new Page<>();
	private Page<CheckVO> page3 = new Page<>();
	private TextView txtCheckMessage, tvCarScore;
	private DashboardView turnView;
	private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);
	private AbsPageListView lsvMenu1, lsvMenu2, lsvMenu3;
	private CheckVO mCheckVo;

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(), MyCarConditionAct.class);
		return intent;
	}

	/**
	 * initView must run before carCheck, because the request callbacks write to the views and
	 * lists it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_condition);
		initActionBar();
		initView();
		carCheck();
	}

	private void initView() {
		txtCheckMessage = (TextView) findViewById(R.id.txtCondionMessage);
		tvCarScore = (TextView) findViewById(R.id.txtMyCarConditionInfo);
		turnView = (DashboardView) findViewById(R.id.turnplate);
		// Tapping the dial reruns the whole check, which rebuilds every list from the new
		// response.
		turnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carCheck();
			}
		});
		lsvMenu1 = (AbsPageListView) findViewById(R.id.lsvMenu1);
		lsvMenu2 = (AbsPageListView) findViewById(R.id.lsvMenu2);
		lsvMenu3 = (AbsPageListView) findViewById(R.id.lsvMenu3);

		// The first list uses the row layout without an arrow; the second and third pass true and
		// get the arrow layout.
		lsvMenu1.setSimpleAdapter(new AbsPageListView.SimpleAdaper<CheckVO>() {
			@Override
			public View flateView(final CheckVO entry, View convertView, int position) {
				return adaptergetView(entry, convertView, false);
			}
		}, page1.getEntries());

		lsvMenu2.setSimpleAdapter(new AbsPageListView.SimpleAdaper<CheckVO>() {
			@Override
			public View flateView(final CheckVO entry, View convertView, int position) {
				return adaptergetView(entry, convertView, true);
			}

		}, page2.getEntries());

		lsvMenu3.setSimpleAdapter(new AbsPageListView.SimpleAdaper<CheckVO>() {
			@Override
			public View flateView(final CheckVO entry, View convertView, int position) {
				return adaptergetView(entry, convertView, true);
			}

		}, page3.getEntries());

	}

	/**
	 * Only runs once mCheckVo holds a successful parsed response; a null value leaves every view
	 * as it was.
	 */
	private void updateView() {
		if (mCheckVo != null) {
			turnView.onStart(mCheckVo.getGrade());
			// Sums dtcCount over every result item, for example counts 2, 0 and 3 give 5, shown as
			// the fault-count string followed by 5; a total of 0 hides the label.
			int count = 0;
			for (int i = 0; i < mCheckVo.getArrResult().size(); i++) {
				count = count + mCheckVo.getArrResult().get(i).getDtcCount();
			}
			if (count > 0) {
				tvCarScore.setVisibility(View.VISIBLE);
				tvCarScore.setText(getString(R.string.mycar_condition_hitch_has) + count);
			} else {
				tvCarScore.setVisibility(View.GONE);
			}
			txtCheckMessage.setText(mCheckVo.getCheckInfo());
			// Fixed positions split the results: items 0 to 3 go to the first list and 4 to 8 to
			// the second, so the response must hold at least nine items or get throws
			// IndexOutOfBoundsException.
			page1.getEntries().clear();
			page1.getEntries().add(mCheckVo.getArrResult().get(0));
			page1.getEntries().add(mCheckVo.getArrResult().get(1));
			page1.getEntries().add(mCheckVo.getArrResult().get(2));
			page1.getEntries().add(mCheckVo.getArrResult().get(3));

			page2.getEntries().clear();
			page2.getEntries().add(mCheckVo.getArrResult().get(4));
			page2.getEntries().add(mCheckVo.getArrResult().get(5));
			page2.getEntries().add(mCheckVo.getArrResult().get(6));
			page2.getEntries().add(mCheckVo.getArrResult().get(7));
			page2.getEntries().add(mCheckVo.getArrResult().get(8));

			page3.getEntries().clear();
			// The third list gets one built row that carries only a name; with neither type string
			// matched, adaptergetView hides both counters and a click opens the AI screen.
			CheckVO check = new CheckVO();
			check.setDtcName(getString(R.string.mycar_people_check));
			page3.getEntries().add(check);

			lsvMenu1.updateChanged(true);
			lsvMenu2.updateChanged(true);
			lsvMenu3.updateChanged(true);
			// Passing -1 after each redraw lets ViewUtils resize each list to the rows it now
			// holds.
			ViewUtils.setPullLvHeight(lsvMenu1, -1);
			ViewUtils.setPullLvHeight(lsvMenu2, -1);
			ViewUtils.setPullLvHeight(lsvMenu3, -1);

		}
	}

	/**
	 * Converts a recycled row view, so title, counter visibility and the click listener are all
	 * set again on every call; otherwise a reused view would keep the previous entry's state and
	 * target.
	 */
	private View adaptergetView(final CheckVO entry, View convertView, boolean showArrow) {
		if (convertView == null) {
			if (showArrow) {
				convertView = App.getLayoutInflater().inflate(R.layout.adapter_condition_item2, null);
			} else {
				convertView = App.getLayoutInflater().inflate(R.layout.adapter_condition_item, null);
			}
		}
		TextView title = (TextView) convertView.findViewById(R.id.txtFilesTitle);
		title.setText(entry.getDtcName());
		TextView content = (TextView) convertView.findViewById(R.id.txtCount);
		TextView content2 = (TextView) convertView.findViewById(R.id.txtCount2);
		// For "other" rows the normal flag is a string: "true" shows the second view, while any
		// other value, null included, makes parseBoolean return false and shows the first.
		if ("other".equals(entry.getType())) {
			if (!Boolean.parseBoolean(entry.getNormal())) {
				content.setVisibility(View.VISIBLE);
				content2.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.GONE);
				content2.setVisibility(View.VISIBLE);
			}
		} else if ("dtc".equals(entry.getType())) {
			// For "dtc" rows a positive count is written into the first view, for example 3 shows
			// "3"; zero or less shows the second view instead.
			if (entry.getDtcCount() > 0) {
				content.setVisibility(View.VISIBLE);
				content.setText("" + entry.getDtcCount());
				content2.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.GONE);
				content2.setVisibility(View.VISIBLE);
			}

		} else {
			content.setVisibility(View.GONE);
			content2.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("other".equals(entry.getType())) {
					Navigator.goToMyCarHitchAct(entry);
				} else if ("dtc".equals(entry.getType())) {
					// A "dtc" row with empty dtcCodes does nothing on click, since the list screen
					// needs codes to query.
					if (!StringTools.isEmpty(entry.getDtcCodes())) {
						Navigator.goToMyCarConditionListAct(entry.getDtcCodes(), entry.getDtcName());
					}
				} else {
					Navigator.goToMyCarConditionAIAct();
				}

			}
		});

		return convertView;
	}

	private void carCheck() {
		// Without a network the request is skipped, and any progress dialog still open from an
		// earlier run is closed.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			String calleId = getCurrentUser().getCarId();
			addOperation(service.getCarCheck(calleId, new AsyncCallback() {
				@Override
				public void success(Object result, Object extra) {
					closeProgress();
					CheckVO checkVO = new CheckVO();
					// parse reads the response status first; parseData fills the check items only
					// when that status is success.
					checkVO.parse(result);
					if (checkVO.isSuccess()) {
						checkVO.parseData(result);
						mCheckVo = checkVO;
						updateView();

					} else {
						// On failure the lists are redrawn with whatever entries they already
						// held, and the dial is reset to 0.
						toast(checkVO.getRespDesc());
						lsvMenu1.updateChanged(true);
						lsvMenu2.updateChanged(true);
						lsvMenu3.updateChanged(true);
						turnView.onStart(0);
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
		setBarRightText(getString(R.string.mycar_obd_detail_title));
		setBarRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.goToMyCarOBDDetailAct();
			}
		});
	}

	private void createDialog() {
		final Dialog dialog = new Dialog(this, R.style.TransparentDialog);
		dialog.setContentView(R.layout.dialog_condition_detail);
		TextView txtDone = (TextView) dialog.findViewById(R.id.txtConditionDone);
		txtDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

}
