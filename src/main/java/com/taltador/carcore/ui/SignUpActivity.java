/*
 * Registers a new account. The user checks the code box to request an SMS code, fills in phone,
 * code, nickname and the password twice, accepts the terms, and then submits. Checking the box
 * runs getPhoneCode, which starts a 30-tick Timer countdown shown on the checkbox and asks
 * SystemService to send the code. The sign-up button runs checkValid, which calls regist only when
 * every field passes; on success the user is cached, App.finishAllActivity is called and the
 * device-binding screen opens. The Timer is shared state that is cancelled both when the countdown
 * ends and in onDestroy.
 */
package com.taltador.carcore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.SystemService;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.widget.view.HttpUrlSpan;
import com.taltador.carcore.util.CharUtil;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.utils.Base64;
import com.talvotra.utils.StringTools;

import java.util.Timer;
import java.util.TimerTask;

public class SignUpActivity extends AbsLoginActivity {


    private EditText etPhone;
    private EditText etCheckCode;
    private EditText etName;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private TextView tvPrivacyPolicy;
    private CheckBox cbPrivacyPolicy;
    private Button btnSignUp;
    private CheckBox cbPhoneCode;
    private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
    private SystemService systemService = RESTfulClient.getInstance().getClientProxy(SystemService.class);

    /**
     * Drives the resend countdown; it is replaced on each valid request and cancelled at zero or
     * in onDestroy.
     */
    private Timer timer;

    /**
     * Ticks left in the countdown, reset to 30 when it reaches 0.
     */
    private int times = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_up);
        setActionBar();
        initView();
    }

    private void getPhoneCode() {
        // An invalid number unchecks the box, which lets the user check it again after correcting
        // the phone.
        if (!StringUtil.isMobile(etPhone.getText().toString())) {
            toastShort(getString(R.string.tx_phone_hint));
            etPhone.requestFocus();
            cbPhoneCode.setChecked(false);
        } else {
            // The countdown starts before the connectivity check, so the box stays locked for the
            // full count even when no request is sent.
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the view updates are posted to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With delay 0 and a period of 1000 ms, the first tick runs at once
                            // and shows (29); the 30th tick, about 29 s later, reaches 0 and
                            // restores the box.
                            times--;
                            String txPhoneCode = getString(R.string.tx_reget_phone_code);
                            cbPhoneCode.setText(txPhoneCode + "(" + times + ")");
                            if (times == 0) {
                                if (null != timer) {
                                    timer.cancel();
                                }
                                // Reset before re-enabling, so the next request counts down from
                                // 30 again.
                                times = 30;
                                cbPhoneCode.setEnabled(true);
                                // Unchecking does not re-trigger getPhoneCode, because the
                                // listener acts only when isChecked is true.
                                cbPhoneCode.setChecked(false);
                                cbPhoneCode.setText(R.string.tx_get_phone_code);
                            }

                        }
                    });
                }
            };
            timer.schedule(task, 0, 1000);

            // Disabled so that the box cannot be toggled into a second timer during the countdown.
            cbPhoneCode.setEnabled(false);

            if (!HttpAssistant.isNetworkAvailable(this)) {
                closeProgress();
                toastNetworkNotAvailable();
            } else {
                this.addOperation(systemService.getPhoneMsgCode(etPhone.getText().toString(), new AsyncCallback() {
                    @Override
                    public void success(Object result, Object id) {
                        closeProgress();
                        // The code request's outcome is only reported: the server's description is
                        // shown as the toast.
                        BaseResponse info = new BaseResponse();
                        info.parse(result);
                        toast(info.getRespDesc());
                    }

                    @Override
                    public void error(Exception ex, Object id) {
                        closeProgress();
                        toastServiceNotAvailable();
                    }
                }));
            }
        }
    }

    /**
     * Checks the fields top to bottom: phone present and in mobile format, code present, nickname
     * present and accepted by CharUtil.isNickName, password of at least 6 characters that matches
     * the confirmation, and terms box checked. It stops at the first failure with a toast and
     * focus on that field. The terms failure uses toast rather than toastShort and moves focus
     * nowhere.
     */
    private void checkValid() {
        if (TextUtils.isEmpty(etPhone.getText())) {
            toastShort(getString(R.string.toast_no_phone));
            etPhone.requestFocus();
        } else if (!StringUtil.isMobile(etPhone.getText().toString())) {
            toastShort(getString(R.string.tx_phone_hint));
            etPhone.requestFocus();
        } else if (TextUtils.isEmpty(etCheckCode.getText())) {
            toastShort(getString(R.string.toast_no_check_code));
            etCheckCode.requestFocus();
        } else if (TextUtils.isEmpty(etName.getText())) {
            toastShort(getString(R.string.toast_no_user_name));
            etName.requestFocus();
        } else if (!CharUtil.isNickName(etName.getText())) {
            toastShort(getString(R.string.toast_nickname_tip));
            etName.requestFocus();
        } else {
            String password = etPassword.getText().toString();
            String confirmPassword = etConfirmPassword.getText().toString();

            if (StringTools.isEmpty(password)) {
                toastShort(getString(R.string.toast_no_pwd));
                etPassword.requestFocus();
            } else if (password.length() < 6) {
                toastShort(getString(R.string.tx_pwd_hint));
                etPassword.requestFocus();
            } else if (!password.equals(confirmPassword)) {
                toastShort(getString(R.string.toast_error_check_pwd));
                etConfirmPassword.requestFocus();
            } else if (!cbPrivacyPolicy.isChecked()) {
                toast(getString(R.string.toast_terms_of_service));
            } else {
                regist(etPhone.getText().toString(), etCheckCode.getText().toString(), password, etName.getText().toString());
            }
        }
    }

    private void initView() {
        btnSignUp = (Button) findViewById(R.id.btn_sign_up);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCheckCode = (EditText) findViewById(R.id.et_check_code);
        etName = (EditText) findViewById(R.id.et_user_name);
        etConfirmPassword = (EditText) findViewById(R.id.et_check_pwd);
        etPassword = (EditText) findViewById(R.id.et_pwd);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        cbPrivacyPolicy = (CheckBox) findViewById(R.id.cb_privacy_policy);
        cbPhoneCode = (CheckBox) findViewById(R.id.cb_get_phone_code);

        cbPhoneCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getPhoneCode();
                }
            }
        });

        String policy = getString(R.string.tx_policy);
        String title = getString(R.string.tx_title_policy);
        SpannableString ss = new SpannableString(policy);
        // The link span runs from the first "Car" in the policy text to its end and opens the
        // terms-of-service URL under the given title.
        int serviceStart = policy.indexOf("Car");
        ss.setSpan(new HttpUrlSpan(ServerConfig.TERMS_OF_SERVICE_URL, title), serviceStart, policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacyPolicy.setText(ss);
        // LinkMovementMethod is what makes the span respond to taps.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValid();
            }
        });
    }


    private void setActionBar() {
        // The left action-bar button behaves like the back key.
        setBarLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });
    }

    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), SignUpActivity.class);
        return intent;
    }

    public static Intent createIntent(boolean flag) {
        Intent intent = new Intent(App.getCurrentActivity(), SignUpActivity.class);
        return intent;
    }

    /**
     * Uses the same connectivity check and Base64 password encoding as sign-in, and sends the
     * phone, SMS code and nickname along with the password.
     */
    private void regist(String phone, String code, String password, String name) {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            toastNetworkNotAvailable();
        } else {
            showWaitingProgress();
            String base64Pwd = "";
            try {
                base64Pwd = Base64.encodeBytes(password.getBytes("utf-8"));
            } catch (Exception e) {

            }
            this.addOperation(userService.signUp(phone, code, base64Pwd, name, "", new AsyncCallback() {
                @Override
                public void success(Object result, Object id) {
                    closeProgress();
                    UserInfo user = new UserInfo(result);
                    if (user.isSuccess()) {
                        handlerCache(user);
                        // App.finishAllActivity runs before the device-binding screen opens with
                        // "regedit".
                        App.finishAllActivity();
                        Navigator.goToBindDeviceActivity("regedit");
                    } else {
                        toast(user.getRespDesc());
                    }
                }

                @Override
                public void error(Exception ex, Object id) {
                    closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
    }


    @Override
    protected void onDestroy() {
        // Stops a countdown that is still running, so its tasks no longer post to this finished
        // activity.
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void backKeyCallBack() {
        super.backKeyCallBack();
        // Unlike sign-in, back here only closes this screen.
        finish();
    }


}
