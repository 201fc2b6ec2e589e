/*
 * Lets the user pick male or female and returns the choice to the caller. mSex starts from the
 * EXTRA_SEX extra. Each row tap updates it and redraws the check marks through showCurSex, and the
 * bar's left button sends it back in a result intent.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;

/**
 * 个人中心--修改性别
 * 
 */
public class ProfileModifySexAct extends AppActivity implements View.OnClickListener {

	private ImageView imv_male;
	private ImageView imv_female;
	private String mSex;
	public static final String EXTRA_SEX = "extra_sex";
	public static final String EXTRA_REQUESTCODE = "extra_requestcode";
	private int mRequestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_modify_sex);
		mRequestCode = getIntent().getIntExtra(EXTRA_REQUESTCODE, -1);
		mSex = getIntent().getStringExtra(EXTRA_SEX);
		initView();
	}

	private void initView() {
		imv_male = (ImageView) findViewById(R.id.imv_male);
		imv_female = (ImageView) findViewById(R.id.imv_female);
		showCurSex();
		findViewById(R.id.lin_male).setOnClickListener(this);
		findViewById(R.id.lin_female).setOnClickListener(this);
		setBarLeftOnClickListener(this);
	}

	private void showCurSex() {
		// Any value other than "male", including null when the extra is missing, shows the female
		// mark.
		boolean isMale = "male".equals(mSex);
		imv_male.setVisibility(isMale ? View.VISIBLE : View.GONE);
		imv_female.setVisibility(isMale ? View.GONE : View.VISIBLE);
	}

	public static Intent createIntent(int requestCode, String sex) {
		Intent intent = new Intent(App.getCurrentActivity(), ProfileModifySexAct.class);
		intent.putExtra(EXTRA_REQUESTCODE, requestCode);
		intent.putExtra(EXTRA_SEX, sex);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_male:
			// Tapping the sex already chosen changes nothing.
			if (!"male".equals(mSex)) {
				mSex = "male";
				showCurSex();
			}

			break;
		case R.id.lin_female:
			if (!"female".equals(mSex)) {
				mSex = "female";
				showCurSex();
			}
			break;
		case R.id.btnLeft:
			// The bar's left button is the only shown path that sets a result. It returns mSex,
			// which is still null if the extra was missing and no row was tapped, and it uses the
			// request code as the result code.
			Intent intent = new Intent();
			intent.putExtra(EXTRA_SEX, mSex);
			logInfo("sex=======================>>>>>>" + mSex);
			setResult(mRequestCode, intent);
			backKeyCallBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
