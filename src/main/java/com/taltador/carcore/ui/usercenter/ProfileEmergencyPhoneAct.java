/*
 * Lets the user view and change their emergency contact number. initView fills the field from the
 * current user and sends both bar buttons to this activity's onClick, which switches on the view
 * id. Saving checks that the input is not empty, is a valid mobile number and differs from the
 * stored value, and only then calls userService.emergencyPhone. On success the in-memory user is
 * updated, the session cache is refreshed, and the screen closes.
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
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.widget.bar.TitleHeaderBar;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

/**
 * 应急号码
 */
public class ProfileEmergencyPhoneAct extends AppActivity implements View.OnClickListener {
    private TitleHeaderBar titleBar;
    private TextView mTv;
    private EditText etPhone;
    /**
     * The proxy is created when the activity is constructed and is used only for the
     * emergencyPhone request.
     */
    private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_editinfo_act);
        initView();
    }

    private void initView() {
        titleBar = (TitleHeaderBar) findViewById(R.id.pageHeader);
        titleBar.setTitle(getResources().getString(R.string.profile_emergency_contact_title));
        mTv = (TextView) findViewById(R.id.commen_tv);
        mTv.setText(getResources().getString(R.string.profile_emergency_phone_tell));
        etPhone = (EditText) findViewById(R.id.common_et);
        // Input is capped at 11 characters and uses the phone keypad.
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        String egp=getCurrentUser().getEmergencyPhone();
        // The stored number is put in the field only when it is not empty, so an unset value
        // leaves the field blank.
        if(!StringUtil.isEmpty(egp))
        etPhone.setText(egp);
        // Both bar buttons share onClick, which tells them apart by id: btnLeft closes the screen
        // and imgRight saves.
        setBarLeftOnClickListener(this);
        setBarRightOnClickListener(this);
    }

    @Override
    protected void backKeyCallBack() {
        finish();
    }

    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), ProfileEmergencyPhoneAct.class);
        return intent;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                backKeyCallBack();
                break;
            case R.id.imgRight:
                final String phoneNum = etPhone.getText().toString();
                // The empty check runs first, so StringUtil.isMobile is never given an empty
                // string. Each failed check keeps the screen open and focuses the field.
                if (TextUtils.isEmpty(phoneNum)) {
                    toastShort("手机号码不能为空");
                    etPhone.requestFocus();
                } else if (!StringUtil.isMobile(phoneNum)) {
                    toastShort(getString(R.string.tx_phone_hint));
                    etPhone.requestFocus();
                } else if(phoneNum.equals(getCurrentUser().getEmergencyPhone())){
                    toastShort("手机号码与之前设置的一样，无需重复设置");
                    backKeyCallBack();
                } else {
                    // When offline, no request is sent and the screen stays open.
                    if (!HttpAssistant.isNetworkAvailable(this)) {
                        closeProgress();
                        toastNetworkNotAvailable();
                    } else {
                        showWaitingProgress();
                        final UserInfo mu=getCurrentUser();
                        // The user id is taken when the request is sent, from the current user at
                        // that moment.
                        final String userId=mu.getUserId();
                        addOperation(userService.emergencyPhone(userId, phoneNum, new AsyncCallback() {
                            @Override
                            public void success(Object result, Object cls) {
                                closeProgress();
                                BaseResponse info = new BaseResponse();
                                info.parse(result);
                                if (info.isSuccess()) {
                                    // The local user is changed only after the server reports
                                    // success. cacheFresh then saves the session so the new number
                                    // is kept.
                                    getCurrentUser().setEmergencyPhone(phoneNum);
                                    SessionManager.getInstance(getApplicationContext()).cacheFresh(getApplicationContext());
                                    toast(info.getRespDesc());
                                    backKeyCallBack();
                                } else {
                                    // On a failed response the server's message is shown and the
                                    // screen stays open for another try.
                                    toast(info.getRespDesc());
                                }
                            }

                            @Override
                            public void error(Exception ex, Object cls) {
                                // A request error only closes the progress and shows a toast; the
                                // stored number is unchanged.
                                toastServiceNotAvailable();
                                closeProgress();
                            }
                        }));
                    }
                }
                break;
            default:
                break;
        }
    }
}
