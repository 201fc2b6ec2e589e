/*
 * Changes the user's password. The button runs checkValid, which checks the three fields locally.
 * It then sends the user id and the old and new passwords, each Base64 encoded from UTF-8 bytes,
 * through modifyPwd. On a successful response the server's message is shown and the screen closes;
 * otherwise only the message is shown.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.UserService;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.utils.Base64;

import java.io.UnsupportedEncodingException;

public class ProfilePWDChangerAct extends AppActivity {
	private EditText etOldPwd,etNewPwd,etSurePwd;
	private Button okBtn;
	/**
	 * This screen builds its own UserService proxy from the RESTfulClient singleton.
	 */
	private UserService userService = RESTfulClient.getInstance().getClientProxy(
			UserService.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_pwd_changer);
		initActionBar();
		initView();
	}

	private void initView() {
		etOldPwd = (EditText) findViewById(R.id.etOldpwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etSurePwd = (EditText) findViewById(R.id.etSurePwd);
		okBtn = (Button) findViewById(R.id.btnProfileSignOut);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkValid();
			}
		});
	}
	
	/**
	 * Returns true when the password is invalid, after showing the reason and focusing that field;
	 * "abc" fails with length 3 < 6, while "abcdef" passes.
	 */
	private boolean pwdIsEmptyOrTooShort(String pwd,EditText etPwd){
		boolean isInvalid=true;
		if (TextUtils.isEmpty(pwd)) {
			toastShort("密码不能为空");
			etPwd.requestFocus();
		} else if (pwd.length() < 6) {
			toastShort("密码至少六位");
			etPwd.requestFocus();
		} else {
			isInvalid = false;
		}
		return isInvalid;
	}
	
	private void checkValid() {
		String oldPwd = etOldPwd.getText().toString();
		String newPwd = etNewPwd.getText().toString();
		String surePwd = etSurePwd.getText().toString();
		
		// Checks stop at the first failure, in the order old, new, confirm, so one tap shows at
		// most one toast.
		if (pwdIsEmptyOrTooShort(oldPwd, etOldPwd))
			return;
		if (pwdIsEmptyOrTooShort(newPwd, etNewPwd))
			return;
		if (pwdIsEmptyOrTooShort(surePwd, etSurePwd))
			return;
		// Reached only after all three fields passed the length rule, so the match and difference
		// checks compare real values.
		if (!newPwd.equals(surePwd)) {
			toastShort("新密码不一致");
			etNewPwd.requestFocus();
			return;
		}
		if (oldPwd.equals(newPwd)) {
			toastShort("新密码与旧密码一样");
			etOldPwd.requestFocus();
			return;
		}
		// Checked after the local checks, so an offline tap with bad input still reports the input
		// error first.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}
		showWaitingProgress();
		String crypteOldPwd="";
		String crypteNewPwd="";
		// Every Java platform supports UTF-8, so the catch is not reached in practice and both
		// strings get their encoded values.
		try {
			crypteOldPwd=Base64.encodeBytes(oldPwd.getBytes("utf-8"));
			crypteNewPwd=Base64.encodeBytes(newPwd.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		addOperation(userService.modifyPwd(getCurrentUser().getUserId(), crypteOldPwd,
				crypteNewPwd, new AsyncCallback() {

					@Override
					public void success(Object result, Object id) {
						closeProgress();
						BaseResponse info = new BaseResponse();
						info.parse(result);
						if (info.isSuccess()) {
							toastShort(info.getRespDesc());
							// The screen closes only on success, so the fields stay filled for
							// another try after a rejected change.
							backKeyCallBack();
						} else {
							toastShort(info.getRespDesc());
						}
					}

					@Override
					public void error(Exception ex, Object id) {
						closeProgress();
						toastServiceNotAvailable();
					}
				}));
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
				ProfilePWDChangerAct.class);
		return intent;
	}
}
