/*
 * Collects a plate number, a chassis number and a car model chosen from a list sent by the server.
 * It then opens a result list screen with three values: the plate without blanks, the chassis text
 * and the chosen model's code. The model list lives in the shared PeccancyCarModelInfo instance,
 * so it is fetched only while that instance has no entries. Once the list is there, the first
 * model is shown. The chooser screen reports back through onActivityResult with a new plate
 * region, a model index or both, and setCarType keeps the label and curCarTypeIndex in step.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.PeccancyCarModelEntity;
import com.taltador.carcore.data.pojo.PeccancyCarModelInfo;
import com.taltador.carcore.ui.widget.view.EditCarnumView;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.thread.AsyncCallback;

public class ProfileMyPeccancyAct extends AppActivity {

	private Button btnQuery;
	private EditCarnumView vEditCarnum;
	private EditText etChassisNum;
	private TextView tvCarType;
	/**
	 * Index into the shared model list; it stays 0 until setCarType accepts another index.
	 */
	private int curCarTypeIndex;
	private PeccancyCarModelInfo peccancyCarModelInfo = PeccancyCarModelInfo.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_mypeccancy);
		initActionBar();
		initView();

		// Runs after initView because setCarType writes to tvCarType.
		initPeccancyCarModelInfo();
	}

	private void initPeccancyCarModelInfo() {
		// With a cached list of, say, three models, no request is made and the first model's name
		// is shown at once.
		if (peccancyCarModelInfo.getPeccancyCarModelList()!=null&&peccancyCarModelInfo.getPeccancyCarModelList().size()>0) {
			setCarType(0);
		} else {
			getPeccancyCarModelInfo();
		}
	}

	private void getPeccancyCarModelInfo() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			// Dismisses any progress still shown before the offline toast.
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}
		showWaitingProgress();

		addOperation(myUserService.peccancyCarmodelList(new AsyncCallback() {

			@Override
			public void success(Object result, Object op) {
				closeProgress();
				// Parsing stores the list in the shared instance, so later openings of this screen
				// skip the request.
				peccancyCarModelInfo.parseResult(result);
				if (peccancyCarModelInfo.isSuccess()) {
					setCarType(0);
				} else {

					toastShort(peccancyCarModelInfo.getRespDesc());
				}
			}

			@Override
			public void error(Exception ex, Object op) {
				closeProgress();
				toastServiceNotAvailable();
			}
		}));
	}

	private void initView() {
		vEditCarnum = (EditCarnumView) findViewById(R.id.v_edit_carnum);
		vEditCarnum.initData(getCurrentUser().getPlateNumber());
		etChassisNum = (EditText) findViewById(R.id.et_chassis_num);
		tvCarType = (TextView) findViewById(R.id.tv_peccancy_cartype);
		tvCarType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The chooser opens only once models exist, and it is given the current index.
				if (peccancyCarModelInfo.getPeccancyCarModelList()!=null&&peccancyCarModelInfo.getPeccancyCarModelList().size()>0) {
					Navigator.goToChoosePeccancyCarModelAct(curCarTypeIndex);
				}
				
			}
		});

		btnQuery = (Button) findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query();

			}
		});

	}

	private void query() {
		if (vEditCarnum.checkValue()) {
			String chassisNum = etChassisNum.getText().toString();

			// The label text is taken as the sign that a model was set; setCarType fills it only
			// from an entry that exists, which guards the list lookup below.
			if (TextUtils.isEmpty(tvCarType.getText())) {
				toastShort("请选择车辆类型");
				return;
			}
			Navigator.goToProfilePeccancyListAct(vEditCarnum.getCarNumNoBlank(),
					chassisNum, ((PeccancyCarModelEntity) peccancyCarModelInfo.getPeccancyCarModelList().get(curCarTypeIndex)).getCode());

		}
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(),
				ProfileMyPeccancyAct.class);
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any OK result carrying these extras applies; a missing
		// "index" defaults to -1 and leaves the model unchanged.
		if (resultCode == RESULT_OK) {
			String plate = data.getStringExtra("plate");
			int index = data.getIntExtra("index", -1);
			if (!TextUtils.isEmpty(plate)) {
				vEditCarnum.setNewPlateRegionNum(plate);
			}
			if (index >= 0) {
				setCarType(index);
			}
		}
	}

	private void setCarType(int index) {
		// Rejects indexes past the end; with two models, index 2 is ignored and the old label and
		// index remain.
		if (peccancyCarModelInfo.getPeccancyCarModelList()!=null&&peccancyCarModelInfo.getPeccancyCarModelList().size()>index) {
			tvCarType.setText(((PeccancyCarModelEntity) peccancyCarModelInfo.getPeccancyCarModelList().get(index))
					.getName());
			curCarTypeIndex = index;
		}
	}

}
