/*
 * First step of password recovery. The user enters a mobile number, which is checked first for
 * emptiness and then for format with StringUtil.isMobile. A valid number is passed to Navigator,
 * which opens the reset screen. The action bar's left button and the back key both finish the
 * activity.
 */
package com.taltador.carcore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.util.StringUtil;

public class ForgetPwdActivity extends AppActivity {
    private EditText etPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pwd);
        setActionBar();
        initView();
    }
    private void setActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });
    }

    @Override
    protected void backKeyCallBack() {
        super.backKeyCallBack();
        finish();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.etPhone);
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValid();
            }
        });
    }

    private void checkValid() {
        String phoneNum = etPhone.getText().toString();
        // An empty field gets its own message before the format check runs, and focus returns to
        // the input in both failure cases.
        if (TextUtils.isEmpty(phoneNum)) {
            toastShort("手机号码不能为空");
            etPhone.requestFocus();
        } else if (!StringUtil.isMobile(phoneNum)) {
            toastShort(getString(R.string.tx_phone_hint));
            etPhone.requestFocus();
        } else {
            Navigator.goToForgetPwdResetActivity(phoneNum);
        }
    }

    /**
     * Built from App.getCurrentActivity() rather than a passed context, so a current activity must
     * exist when this is called.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), ForgetPwdActivity.class);
        return intent;
    }

}
