/*
 * Second step of password recovery, reached with the phone number as an intent extra. Checking the
 * code box requests an SMS code and starts a 60-second countdown on a Timer, whose ticks update
 * the box label on the UI thread and re-enable it at zero. Completing validates the code, the
 * password length and the confirmation, then sends the Base64-encoded password through
 * UserService.resetPwd. On success every activity is closed and sign-in opens. onDestroy cancels
 * the timer so no tick touches views afterwards.
 */
package com.taltador.carcore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.SystemService;
import com.taltador.carcore.service.UserService;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.utils.Base64;
import com.talvotra.utils.StringTools;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdResetActivity extends AppActivity {

    private EditText etCheckCode, etNewPwd, etQueryPwd;
    private CheckBox cbPhoneCode;
    private Button btnComplete;
    private String phoneNum;
    /**
     * Replaced by each getCheckCode call and cancelled either when the countdown ends or in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Seconds left before a new code may be requested; it is reset to 60 each time the countdown
     * finishes.
     */
    private int times = 60;
    private SystemService systemService;
    private UserService userService;

    public ForgetPwdResetActivity() {
        systemService = RESTfulClient.getInstance().getClientProxy(SystemService.class);
        userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key must match the one written by createIntent; the value is null if the extra is
        // absent.
        phoneNum = getIntent().getStringExtra("phoneNum");
        setContentView(R.layout.act_forget_pwd_modify);
        setActionBar();
        initView();

    }

    private void initView() {
        btnComplete = (Button) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValid();
            }
        });

        etCheckCode = (EditText) findViewById(R.id.et_check_code);
        etNewPwd = (EditText) findViewById(R.id.et_fg_pwd_new);
        etQueryPwd = (EditText) findViewById(R.id.et_fg_pwd_query);

        cbPhoneCode = (CheckBox) findViewById(R.id.cb_get_phone_code);
        // Only the change to checked starts a request, so the timer's setChecked(false) at the end
        // of the countdown sends nothing.
        cbPhoneCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getCheckCode();
                }
            }
        });
    }

    /**
     * Checks run in order (code present, password present, at least 6 characters, confirmation
     * equal), and only the first failure is reported.
     */
    private void checkValid() {
        if (TextUtils.isEmpty(etCheckCode.getText())) {
            toastShort(getString(R.string.toast_no_check_code));
            etCheckCode.requestFocus();
        } else {
            String password = etNewPwd.getText().toString();
            String confirmPassword = etQueryPwd.getText().toString();

            if (StringTools.isEmpty(password)) {
                toastShort(getString(R.string.toast_no_pwd));
                etNewPwd.requestFocus();
            } else if (password.length() < 6) {
                toastShort(getString(R.string.tx_pwd_hint));
                etNewPwd.requestFocus();
            } else if (!password.equals(confirmPassword)) {
                toastShort(getString(R.string.toast_error_check_pwd));
                etQueryPwd.requestFocus();
            } else {
                resetFgPwd(phoneNum, etCheckCode.getText().toString(), password);
            }
        }

    }

    /**
     * 忘记密码重设
     */
    private void resetFgPwd(String phone, String code, String password) {
        if (!HttpAssistant.isNetworkAvailable(ForgetPwdResetActivity.this)) {
            toastNetworkNotAvailable();
        } else {
            showWaitingProgress();
            // Stays empty if encoding throws, and then an empty string is sent as the password.
            String cryptedPassword = "";
            try {
                // Base64 of the UTF-8 bytes; for example, "abc123" becomes "YWJjMTIz".
                cryptedPassword = Base64.encodeBytes(password.getBytes("utf-8"));
            } catch (Exception e) {
            }

            addOperation(userService.resetPwd(phone, code, cryptedPassword, new AsyncCallback() {
                @Override
                public void success(Object data, Object readDataParam) {
                    closeProgress();
                    BaseResponse info = new BaseResponse();
                    info.parse(data);
                    // On success the whole activity stack is closed before sign-in opens; the
                    // toast is shown in both cases.
                    if (info.isSuccess()) {
                        App.finishAllActivity();
                        Navigator.goToSignInActivity();
                    }
                    toast(info.getRespDesc());
                }

                @Override
                public void error(Exception e, Object readDataParam) {
                    closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
    }


    /**
     * 获取短信验证码
     */
    private void getCheckCode() {
        // The countdown starts before the network check, so the box stays disabled for the full 60
        // seconds even when no request is sent.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's background thread, so the view updates and the
                // changes to times are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The first tick fires at once and shows 59; after 60 ticks times reaches
                        // 0, the timer is cancelled and the box is restored.
                        times--;
                        String tx = ForgetPwdResetActivity.this.getString(R.string.tx_reget_phone_code);

                        cbPhoneCode.setText(tx + "(" + times + ")");
                        if (times == 0) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            // Reset so that the next request counts down from 60 again.
                            times = 60;
                            cbPhoneCode.setEnabled(true);
                            cbPhoneCode.setChecked(false);
                            cbPhoneCode.setText(R.string.tx_get_phone_code);
                        }
                    }
                });
            }
        };

        // No initial delay, then one tick every 1000 ms.
        timer.schedule(task, 0, 1000);

        // Disabled so that repeated taps cannot send further requests while the countdown runs.
        cbPhoneCode.setEnabled(false);
        if (!HttpAssistant.isNetworkAvailable(ForgetPwdResetActivity.this)) {
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            addOperation(systemService.getPhoneMsgCodeForget(phoneNum, new AsyncCallback() {
                @Override
                public void success(Object data, Object readDataParam) {
                    closeProgress();
                    BaseResponse info = new BaseResponse();
                    info.parse(data);
                    // The server's description is shown for both success and failure responses.
                    toast(info.getRespDesc());
                }

                @Override
                public void error(Exception e, Object readDataParam) {
                    closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }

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

    @Override
    protected void onDestroy() {
        // Cancelled here so that pending ticks do not update views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    public static Intent createIntent(String phoneNum) {
        Intent intent = new Intent(App.getCurrentActivity(), ForgetPwdResetActivity.class);
        // The key "phoneNum" is read back in onCreate.
        intent.putExtra("phoneNum", phoneNum);
        return intent;
    }
}
