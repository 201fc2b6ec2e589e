/*
 * Screen with a plate row, a car type row, a chassis field and a query button, and all their
 * clicks are routed to onClick in this class. Tapping the plate row opens the plate editor with
 * the current plate text. An OK result puts the returned "plateNum" extra into the plate label.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;

public class ProfileOtherPeccancyAct extends AppActivity implements
		View.OnClickListener {

	private TextView tv_car_num, tv_car_type;
	private EditText et_chassis_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_otherpeccancy);
		initActionBar();
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_car_num).setOnClickListener(this);
		findViewById(R.id.ll_car_type).setOnClickListener(this);
		findViewById(R.id.btnQuery).setOnClickListener(this);
		et_chassis_num = (EditText) findViewById(R.id.et_chassis_num);
		tv_car_num = (TextView) findViewById(R.id.tv_car_number);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
	}

	@Override
	public void onClick(View v) {
		// Only the plate row has its own case here.
		switch (v.getId()) {
		case R.id.ll_car_num:
			Navigator.goToProfileEditPlateNumAct(tv_car_num.getText().toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any OK result sets the label, and a result without the
		// extra puts null text in it.
		if(resultCode == RESULT_OK){
			String plateNum = data.getStringExtra("plateNum");
			tv_car_num.setText(plateNum);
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
				ProfileOtherPeccancyAct.class);
		return intent;
	}

}
