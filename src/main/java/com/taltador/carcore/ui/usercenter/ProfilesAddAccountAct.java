/*
 * Lets a user sign in to another account, either with a phone number and password or through Sina
 * Weibo or QZone via ShareSDK, and then opens the home screen. The password path starts at the
 * action bar's right button: loginIn encodes the password and calls userService.login. The
 * platform path starts when a platform icon is tapped: the SDK listener turns a completed action 8
 * into message code 1 or 2 and hands it to handleMessage. handleMessage reads the platform's
 * stored user id, name and icon and passes them to loginInByThird. Both paths finish the same way:
 * cache the user, finish the open activities, go home.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.taltador.carcore.ui.AbsLoginActivity;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.utils.Base64;

import java.util.HashMap;

public class ProfilesAddAccountAct extends AbsLoginActivity implements View.OnClickListener, Handler.Callback {

    /**
     * REST proxy created once in the constructor and shared by both the password login and the
     * third-party login.
     */
    private UserService userService;
    private EditText etName;
    private EditText etPwd;
    /**
     * Panel holding the phone/password fields; tapping llZoomClick shows or hides it.
     */
    private View zoomLogin;

    public ProfilesAddAccountAct() {
        userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profiles_add_account);
        // ShareSDK is initialised before the views are wired, so a platform icon can never be
        // tapped before getPlatform is usable.
        initThirdParty();
        initActionBar();
        initView();
    }

    private void initThirdParty() {
        ShareSDK.initSDK(getApplicationContext());
    }

    private void initView() {
        // The right-hand bar button labelled here is the one initActionBar binds to loginIn.
        setBarRightText("添加");
        etName = (EditText)findViewById(R.id.etName);
        etPwd = (EditText)findViewById(R.id.etPwd);
        zoomLogin = findViewById(R.id.llZoomLogin);

        findViewById(R.id.txtProfileAddAccountRegister).setOnClickListener(this);
        findViewById(R.id.feature_sina).setOnClickListener(this);
        findViewById(R.id.feature_qq).setOnClickListener(this);

        findViewById(R.id.llZoomClick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txtProfileAddAccountRegister:
                Navigator.goToSignUpActivity();
                break;
            case R.id.llZoomClick:
                // Only GONE counts as hidden: a VISIBLE or INVISIBLE panel is set to GONE, so one
                // tap always flips it.
                if (zoomLogin.getVisibility() == View.GONE) {
                    zoomLogin.setVisibility(View.VISIBLE);
                }else {
                    zoomLogin.setVisibility(View.GONE);
                }
                break;
            case R.id.feature_sina:
            case R.id.feature_qq:
                // i becomes the message code that handleMessage switches on: 1 for Sina Weibo, 2
                // for QZone.
                int i = 0;
                String paltform = null;
                if (v.getId() == R.id.feature_sina){
                    paltform = SinaWeibo.NAME;
                    i=1;
                }else{
                    paltform = QZone.NAME;
                    i=2;
                }
                Platform pf = ShareSDK.getPlatform(v.getContext(), paltform);
                // A stored user id means an earlier authorization exists; removing it makes
                // showUser ask again instead of reusing the cached account.
                if (!TextUtils.isEmpty(pf.getDb().getUserId())){
                    pf.removeAccount();
                }
                showWaitingProgress();
                // Final copy so the anonymous listener can capture the code chosen above.
                final int msgCode = i;
                pf.setPlatformActionListener(new PlatformActionListener(){
                    @Override
                    public void onCancel(Platform platform, int action) {
                        ProfilesAddAccountAct.this.closeProgress();
                    }

                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                        // Only action 8 continues the login. Any other completed action leaves the
                        // waiting dialog up until handleMessage or an error closes it.
                        if(action == 8) {
                            // The login continues in this activity's handleMessage instead of
                            // inside the SDK callback.
                            UIHandler.sendEmptyMessage(msgCode, ProfilesAddAccountAct.this);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        ProfilesAddAccountAct.this.closeProgress();
                    }
                });
                // Starts authorization and the user-info fetch; the outcome arrives only through
                // the listener set above.
                pf.showUser(null);
                break;
        }
    }

    private void initActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });
        setBarRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginIn();
            }
        });
    }

    /**
     * Fails fast with a toast when offline. Otherwise it sends the phone text and the Base64
     * password, with an empty third argument and "android" as the client tag.
     */
    private void loginIn() {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            toastNetworkNotAvailable();
        }else {
            showProgress("正在登录");
            String phone = etName.getText().toString();
            String s = etPwd.getText().toString();
            String cryptedPassword = "";
            try{
                // The password's UTF-8 bytes are Base64-encoded, e.g. "abc" becomes "YWJj"; if
                // encoding throws, an empty string is sent.
                cryptedPassword = Base64.encodeBytes(s.getBytes("utf-8"));
            }catch (Exception e) {
            }
            addOperation(userService.login(phone, cryptedPassword, "", "android", new AsyncCallback() {
                @Override
                public void success(Object result, Object id) {
                    ProfilesAddAccountAct.this.closeProgress();
                    // The raw result is wrapped in UserInfo; its isSuccess flag chooses between
                    // entering the app and only showing the server's description.
                    UserInfo user = new UserInfo(result);
                    if(user.isSuccess()) {
                        ProfilesAddAccountAct.this.handlerCache(user);
                        toast(user.getRespDesc());
                        // The open activities are finished before home is opened.
                        App.finishAllActivity();
                        Navigator.goToHomeActivity();
                    }else {
                        toast(user.getRespDesc());
                    }
                }

                @Override
                public void error(Exception ex, Object id) {
                    ProfilesAddAccountAct.this.closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
    }

    @Override
    protected void backKeyCallBack() {
        finish();
    }

    /**
     * Builds the intent from App's current activity, so it needs an activity to be current when it
     * is called.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), ProfilesAddAccountAct.class);
        return intent;
    }

    /**
     * Same request flow and result handling as loginIn, but it sends the platform identity plus a
     * type tag, "wb" or "qq", instead of credentials.
     */
    private void loginInByThird(String userid, String userName, String logoUrl, String type) {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            toastNetworkNotAvailable();
        }else {
            showProgress("登录中");
            addOperation(userService.loginThirdParty(userid, userName, logoUrl, type, new AsyncCallback() {
                @Override
                public void success(Object result, Object id) {
                    ProfilesAddAccountAct.this.closeProgress();
                    UserInfo user = new UserInfo(result);
                    if(user.isSuccess()) {
                        ProfilesAddAccountAct.this.handlerCache(user);
                        toast(user.getRespDesc());
                        App.finishAllActivity();
                        Navigator.goToHomeActivity();
                    }else {
                        toast(user.getRespDesc());
                    }
                }
                @Override
                public void error(Exception ex, Object id) {
                    ProfilesAddAccountAct.this.closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // The waiting dialog shown when the icon was tapped is still open on the success path, so
        // it is closed here first.
        closeProgress();
        switch (message.what){
            case 1:
                // 微博
                Platform weibo = ShareSDK.getPlatform(ProfilesAddAccountAct.this, SinaWeibo.NAME);
                // These values come from the platform database that showUser filled before
                // onComplete fired.
                loginInByThird(weibo.getDb().getUserId(), weibo.getDb().getUserName(), weibo.getDb().getUserIcon(), "wb");
                break;
            case 2:
                // qq
                Platform qq = ShareSDK.getPlatform(ProfilesAddAccountAct.this, QZone.NAME);
                loginInByThird(qq.getDb().getUserId(), qq.getDb().getUserName(), qq.getDb().getUserIcon(), "qq");
                break;
        }
        // Returning false tells the Handler dispatch that this message was not consumed.
        return false;
    }
}
