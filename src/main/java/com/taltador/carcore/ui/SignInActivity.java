/*
 * Lets a user sign in either with a phone number and password or with a Sina Weibo or QQ account
 * fetched through ShareSDK. Phone login runs checkValid and then loginIn. Third-party login asks
 * ShareSDK for the platform user; when the user-info action completes, the listener posts message
 * 1 (Weibo) or 2 (QQ) to handleMessage, which reads the id, name and icon from the platform's
 * stored data and calls loginInByThird. Both server logins handle success the same way: cache the
 * returned user, show the server's message, finish this screen and open the home screen.
 */
package com.taltador.carcore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.utils.Base64;
import com.talvotra.utils.StringTools;

import java.util.HashMap;

/**
 * Implements Handler.Callback so that ShareSDK's UIHandler can hand the third-party results to
 * handleMessage.
 */
public class SignInActivity extends AbsLoginActivity implements Handler.Callback{


    private Button btnSignIn;
    private TextView btnSignInTest;
    private EditText etPhone;
    private EditText etPassword;
    private View vZoomLogin;
    private View zoomLogin;
    /**
     * REST proxy for the user endpoints, used by both loginIn and loginInByThird.
     */
    private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
    private TextView regist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化第三方
        initThirdParty();
        setContentView(R.layout.act_sign_in);
        setActionBar();
        // initView looks its views up in the layout, so it has to run after setContentView.
        initView();

        // 新浪微博登录，获取用户数据
        findViewById(R.id.feature_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This progress dialog is closed by onError or onCancel, or by handleMessage once
                // the user info arrives.
                showProgress("登录中");
                Platform newPlatform = ShareSDK.getPlatform(v.getContext(), SinaWeibo.NAME);
                newPlatform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        // Only completion of the user-info action, the one that showUser triggers,
                        // goes on to the server login.
                        if (i == Platform.ACTION_USER_INFOR) {
                            // what = 1 tells handleMessage that the Weibo platform holds the
                            // result.
                            UIHandler.sendEmptyMessage(1, SignInActivity.this);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        SignInActivity.this.closeProgress();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        SignInActivity.this.closeProgress();
                    }
                });
                // Starts the Weibo user request, and the listener set above receives its outcome.
                newPlatform.showUser(null);
            }
        });

        // QQ登录，获取用户数据
        findViewById(R.id.feature_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform qzone = ShareSDK.getPlatform(v.getContext(), QZone.NAME);
                qzone.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        if (i == Platform.ACTION_USER_INFOR) {
                            // what = 2 tells handleMessage that the QQ platform holds the result.
                            UIHandler.sendEmptyMessage(2, SignInActivity.this);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        SignInActivity.this.closeProgress();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        SignInActivity.this.closeProgress();
                    }
                });
                // If ShareSDK already stores a QQ user id from an earlier authorisation, that id
                // is requested directly behind a progress dialog; otherwise showUser(null) starts
                // a new request.
                String uid = qzone.getDb().getUserId();
                if (StringUtil.isEmpty(uid)) {
                    qzone.showUser(null);
                } else {
                    showProgress("正在请求认证");
                    qzone.showUser(uid);
                }
            }
        });
    }

    /**
     * Checks the phone and then the password, stopping at the first failure with a toast and focus
     * on that field, and calls loginIn with isExperience false only when both pass. For example,
     * "12345" gets the at-least-six message, while "123456" goes on to login.
     */
    private void checkValid() {
        if (TextUtils.isEmpty(etPhone.getText())) {
            toastShort("电话号码不能为空");
            etPhone.requestFocus();
        } else {
            String password = etPassword.getText().toString();
            if (StringTools.isEmpty(password)) {
                toastShort("密码不能为空");
                etPassword.requestFocus();
            } else if (password.length() < 6) {
                toastShort("密码至少六位");
                etPassword.requestFocus();
            } else {
                loginIn(etPhone.getText().toString(), password, false);
            }
        }

    }



    private void initView() {
        btnSignIn = (Button) findViewById(R.id.btnSignIn);
        btnSignInTest = (TextView) findViewById(R.id.tv_login_test);
        regist = (TextView) findViewById(R.id.tv_regist);
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册
                Navigator.goToSignUpActivity();
            }
        });
        // Calls loginIn directly with a fixed account and isExperience true, bypassing checkValid.
        btnSignInTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginIn("00001111", "123456", true);

            }
        });
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPassword = (EditText) findViewById(R.id.etPassword);
        vZoomLogin = findViewById(R.id.llZoomClick);
        zoomLogin = findViewById(R.id.llZoomLogin);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValid();
            }
        });

        // Toggles the extra login panel: GONE becomes VISIBLE, and any other state (VISIBLE or
        // INVISIBLE) becomes GONE.
        vZoomLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomLogin.getVisibility() == View.GONE) {
                    zoomLogin.setVisibility(View.VISIBLE);
                } else {
                    zoomLogin.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化分享SDK
     */
    private void initThirdParty() {
        ShareSDK.initSDK(getApplicationContext());
    }

    private void setActionBar() {
        // The right action-bar button opens the forgot-password screen.
        setBarRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.goToForgetPwdActivity();
            }
        });
    }

    public static Intent createIntent() {
        // Uses App.getCurrentActivity() as the context, so an activity has to be current when this
        // is called.
        Intent intent = new Intent(App.getCurrentActivity(), SignInActivity.class);
        return intent;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Closes the dialog from the click handler before the server login shows its own.
        closeProgress();
        switch (message.what) {
            case 1:
                // 微博登录响应
                Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                loginInByThird(sina.getDb().getUserId(), sina.getDb().getUserName(), sina.getDb().getUserIcon(), "wb");
                break;
            case 2:
                // QQ登录响应
                Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
                loginInByThird(qzone.getDb().getUserId(), qzone.getDb().getUserName(), qzone.getDb().getUserIcon(), "qq");
                break;
        }
        // Returns false, so the message is reported back to the Handler machinery as not consumed.
        return false;
    }


    private void loginIn(String phone, String password, boolean isExperience) {
        // With no network it only toasts and never shows a progress dialog.
        if (!HttpAssistant.isNetworkAvailable(this)) {
            toastNetworkNotAvailable();
        } else {
            showProgress("正在登录");
            String base64Pwd = "";
            try {
                // The password goes to the server as Base64 of its UTF-8 bytes, so "123456"
                // becomes "MTIzNDU2".
                base64Pwd = Base64.encodeBytes(password.getBytes("utf-8"));
            } catch (Exception e) {

            }
            // The request's operation is handed to addOperation, and the callback below receives
            // the reply.
            this.addOperation(userService.login(phone, base64Pwd, "", "android", new AsyncCallback() {
                @Override
                public void success(Object result, Object id) {
                    closeProgress();
                    // UserInfo wraps the raw result, and its success flag decides between going
                    // home and showing the server's error text.
                    UserInfo user = new UserInfo(result);
                    if (user.isSuccess()) {
                        handlerCache(user);
                        toast(user.getRespDesc());
                        // The screen finishes before navigating, so it does not stay beneath the
                        // home screen.
                        finish();
                        Navigator.goToHomeActivity();
                    } else {
                        toast(user.getRespDesc());
                    }
                }

                @Override
                public void error(Exception ex, Object id) {
                    closeProgress();
                    // Any request failure shows the generic service-unavailable toast.
                    toastServiceNotAvailable();
                }
            }));
        }
    }

    /**
     * Follows the same flow as loginIn but sends the third-party id, nickname, avatar URL and
     * source tag in place of credentials.
     */
    private void loginInByThird(String userId, String nickName, String logoUrl, String from) {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            toastNetworkNotAvailable();
        } else {
            showProgress("登录中");
            this.addOperation(userService.loginThirdParty(userId, nickName, logoUrl, from, new AsyncCallback() {
                @Override
                public void success(Object result, Object id) {
                    closeProgress();
                    UserInfo user = new UserInfo(result);
                    if (user.isSuccess()) {
                        handlerCache(user);
                        toast(user.getRespDesc());
                        finish();
                        Navigator.goToHomeActivity();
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
    protected void backKeyCallBack() {
        super.backKeyCallBack();
        // Back on the sign-in screen exits the app instead of returning to an earlier screen.
        exitApp();
    }

}
