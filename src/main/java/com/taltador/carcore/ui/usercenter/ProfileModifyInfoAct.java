/*
 * Presents a single-field edit screen whose title, field label, starting value and input kind come
 * from the launching intent built by createIntent. onCreate reads the extras and initView applies
 * them to the title bar, label and field. The title bar's right button validates the text and
 * returns it under EXTRA_CURVALUE before finishing. The int passed as the request code is reused
 * as the result code, so the caller must match on that value.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.ui.widget.bar.TitleHeaderBar;
import com.taltador.carcore.util.CharUtil;

/**
 * 个人中心--修改信息页
 *
 */
public class ProfileModifyInfoAct extends AppActivity implements View.OnClickListener {

	private TitleHeaderBar titleBar;
	private TextView txtView;
	private String mTitle;
	private EditText editText;
	private String mModifyName;
	private int mType;
	private String mCurValue;
	private int mRequestCode;
	/**
	 * These extra keys are shared by createIntent, onCreate and the result intent; EXTRA_CURVALUE
	 * carries the starting value in and the edited value out.
	 */
	public static final String EXTRA_REQUESTCODE = "extra_requestcode";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_MODIFYNAME = "extra_modifyname";
	public static final String EXTRA_TYPE = "extra_isPhoneType";
	public static final String EXTRA_CURVALUE = "extra_curvalue";

	/**
	 * Values for EXTRA_TYPE. Any other value, including the default when the extra is missing,
	 * leaves the field without a length cap or special keypad.
	 */
	public static final int EXTRA_TYPE_NONE = 0;
	public static final int EXTRA_TYPE_PHONE = 1;
	public static final int EXTRA_TYPE_NICKNAME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_editinfo_act);
		// Falls back to -1 when the extra is absent, and that -1 is then what setResult receives.
		mRequestCode = getIntent().getIntExtra(EXTRA_REQUESTCODE, -1);
		mTitle = getIntent().getStringExtra(EXTRA_TITLE);
		mModifyName = getIntent().getStringExtra(EXTRA_MODIFYNAME);
		mType = getIntent().getIntExtra(EXTRA_TYPE, EXTRA_TYPE_NONE);
		mCurValue = getIntent().getStringExtra(EXTRA_CURVALUE);
		initView();
	}

	private void initView() {
		titleBar = (TitleHeaderBar) findViewById(R.id.pageHeader);
		titleBar.setTitle(mTitle);
		txtView = (TextView) findViewById(R.id.commen_tv);
		txtView.setText(mModifyName);
		editText = (EditText) findViewById(R.id.common_et);
		editText.setText(mCurValue);
		switch (mType) {
		case EXTRA_TYPE_PHONE:
			// Phone mode caps input at 11 characters and switches to the phone keypad; nickname
			// mode adds a hint and a 16-character cap.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case EXTRA_TYPE_NICKNAME:
			editText.setHint(R.string.tx_user_hint);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			break;
		default:
			break;
		}
		setBarLeftOnClickListener(this);
		setBarRightOnClickListener(this);
	}

	public static Intent createIntent(int requestCode, String title, String modifyname, int type, String curValue) {
		Intent intent = new Intent(App.getCurrentActivity(), ProfileModifyInfoAct.class);
		intent.putExtra(EXTRA_REQUESTCODE, requestCode);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MODIFYNAME, modifyname);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_CURVALUE, curValue);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			backKeyCallBack();
			break;
		case R.id.imgRight:
			String value = editText.getText().toString();
			// Checks run in order. Empty text keeps the screen open. Text equal to the starting
			// value finishes without setting a result. Text failing CharUtil.isNickName keeps the
			// screen open, and this check runs whatever mType is.
			if (TextUtils.isEmpty(value)) {
				toastShort("请输入内容");
				editText.requestFocus();
                return;
			}else if(value.equals(mCurValue)){
				toastShort("内容未改动");
				backKeyCallBack();
                return;
			}
			else if (!CharUtil.isNickName(value)) {
                toastShort(getString(R.string.toast_nickname_tip));
                editText.requestFocus();
                return;
			}
			Intent intent = new Intent();
			intent.putExtra(EXTRA_CURVALUE, value);
			// The result code is mRequestCode rather than RESULT_OK.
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
