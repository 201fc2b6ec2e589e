/*
 * Lets the user enter or scan a device code, pick a plate number, and bind both to the current
 * user's car through the remote user service. onCreate reads the "type" extra first, because
 * setActionBar, initView and backKeyCallBack all branch on whether it equals "regedit". A
 * submission goes from the submit button or the bar's right button through checkValid into
 * bindDevice. When the server accepts it, the session user is updated and cached before the screen
 * closes. Scan results and plate region choices come back through onActivityResult and refill the
 * fields.
 */
package com.taltador.carcore.ui.commons;

import android.app.Activity;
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
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.widget.view.EditCarnumView;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

public class BindDeviceActivity extends AppActivity
{
	private Button btnSubmit;
	private Button btnScan;

	private TextView tvIgnore;
	private EditText etDeviceCode;
	private EditCarnumView vEditCarnum;
	
	/**
	 * One proxy per activity instance; bindDevice hands it a callback and registers the returned
	 * operation with addOperation.
	 */
	private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
	/**
	 * Launch mode from the "type" extra; null when the intent carries none, which this class
	 * treats the same as any value other than "regedit".
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bind_device);
		// Read before setActionBar and initView, since the visibility choices in initView depend
		// on it.
		type = getIntent().getStringExtra("type");
		setActionBar();

		initView();

	}
	/**
	 * 校验输入并绑定设备
	 */
	private void checkValid() {
		// An empty code stops here with a toast and moves focus to the field. The plate view is
		// consulted only when a code is present, and its own checkValue decides whether the plate
		// is acceptable.
		if (TextUtils.isEmpty(etDeviceCode.getText())) {
			toastShort(getString(R.string.toast_no_device_code));
			etDeviceCode.requestFocus();
		} else if(vEditCarnum.checkValue()){
			bindDevice(etDeviceCode.getText().toString(),vEditCarnum.getCarNum());
		}
	}

	/**
	 * 初始化页面View
	 */
	private void initView()
	{
		btnSubmit = (Button) findViewById(R.id.btn_bind);
		btnScan = (Button) findViewById(R.id.btn_scan);
		tvIgnore = (TextView)findViewById(R.id.tv_ignore);
		etDeviceCode = (EditText) findViewById(R.id.et_device_number);
		vEditCarnum = (EditCarnumView) findViewById(R.id.v_edit_carnum);
		// The plate field starts from the plate already stored on the session user.
		vEditCarnum.initData(getCurrentUser().getPlateNumber());
		 
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkValid();
			}
		});
		btnScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
			   Navigator.goToCaptureScanActivity();	
			}
		});
		tvIgnore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				backKeyCallBack();
			}
		});
		 // Outside the "regedit" flow, the skip link and the submit button are hidden, so only the
		 // bar's right button submits. In the "regedit" flow, hideBarRight is called instead and
		 // btnSubmit is the submit control.
		 if (!"regedit".equals(type)) {
			 tvIgnore.setVisibility(View.GONE);
			 btnSubmit.setVisibility(View.GONE);
		}else {
			 hideBarRight();
		}
		// Prefills a device code already bound to the user, so editing starts from the current
		// binding.
		if (!StringUtil.isEmpty(getCurrentUser().getObdId())) {
			etDeviceCode.setText(getCurrentUser().getObdId());
		}
	}
	
	
	/**
	 * 设置ActionBar
	 */
	private void setActionBar()
	{
		setBarLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backKeyCallBack();
			}
		});
		setBarRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this path consults checkExperience; a true result cancels the submission,
				// while btnSubmit goes straight to checkValid.
				if(checkExperience()){
					return;
				}
				checkValid();
			}
		});
	}

	/**
	 * 获取跳转Intent
	 * 
	 * @param type
	 * @return
	 */
	public static Intent createIntent(String type)
	{
		// Uses App.getCurrentActivity as the context so callers need none. Pass "regedit" for the
		// registration flow; any other value opens the edit mode.
		Intent intent = new Intent(App.getCurrentActivity(), BindDeviceActivity.class);
		intent.putExtra("type", type);
		return intent;
	}

	
	/**
	 * 绑定设备
	 * @param deviceId
	 * @param carNumber
	 */
	private void bindDevice(final String deviceId,final String carNumber) {
		// Connectivity is checked before showing the progress dialog, so offline attempts only
		// toast.
		if (!HttpAssistant.isNetworkAvailable(BindDeviceActivity.this))
		{
			toastNetworkNotAvailable();
		}
		else
		{
			showWaitingProgress();
			addOperation(userService.bindDevice(getCurrentUser().getCarId(),deviceId, carNumber,
					new AsyncCallback()
					{

					
						@Override
						public void success(Object result, Object id)
						{
							closeProgress();
							// Only a response whose isSuccess is true changes the session user;
							// otherwise the server's description is shown and the screen stays
							// open.
							BaseResponse info = new BaseResponse();
							info.parse(result);
							if (info.isSuccess())
							{
								// The session user receives the values that were sent, not values
								// read from the response, and the session cache is refreshed
								// afterwards.
								getCurrentUser().setObdId(deviceId);
								getCurrentUser().setPlateNumber(carNumber);
								SessionManager.getInstance(getApplicationContext()).cacheFresh(getApplicationContext());
							    backKeyCallBack();
							}
							else
							{
								toast(info.getRespDesc());
							}
						}

						@Override
						public void error(Exception ex, Object id)
						{
							closeProgress();
							toastServiceNotAvailable();
						}

					}));
		}

	}
	@Override
	protected void backKeyCallBack()
	{
		// Every exit path (bar left, skip link, successful bind) comes through here. In the
		// "regedit" flow it also continues to the home screen after finishing.
		super.backKeyCallBack();
		finish();
		if("regedit".equals(type)){
			Navigator.goToHomeActivity();
		}
	}
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are handled. For request code 2448 the scanned text is read from
		// an extra whose key is that code as a string. For request code 0 the "plate" extra sets
		// the plate's region part.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2448:
				 String barCode=data.getStringExtra(String.valueOf(2448));
                 etDeviceCode.setText(barCode);
				break;
			case 0:
				vEditCarnum.setNewPlateRegionNum(data.getStringExtra("plate"));
                break;
			default:
				break;
			}
		}
	}
}
