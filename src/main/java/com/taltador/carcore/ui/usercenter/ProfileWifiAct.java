/*
 * Shows Wi-Fi SSID and password fields with a submit button. The action bar's left button calls
 * backKeyCallBack, which finishes the activity, and createIntent builds the launch intent with
 * App.getCurrentActivity() as its context.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;

public class ProfileWifiAct extends AppActivity {
	private EditText etSsid, etPwd;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_wifi);
		initActionBar();
		initView();
	}

	private void initView() {
		etSsid = (EditText) findViewById(R.id.et_wifi_ssid);
		etPwd = (EditText) findViewById(R.id.et_wifi_pwd);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
	}

	/**
	 * Closing the screen is all the back handling does; no result is set for the caller.
	 */
	@Override
	protected void backKeyCallBack() {
		finish();
	}

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(),
				ProfileWifiAct.class);
		return intent;
	}
}
