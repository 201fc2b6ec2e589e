/*
 * Base activity for login-related screens that holds the shared session and logout logic.
 * handlerCache loads a logged-in user into SessionManager. logout checks connectivity, clears the
 * stored Tencent and Sina Weibo authorizations through ShareSDK, then sends a logout request
 * through the REST UserService proxy and shows the server's reply as a toast. The waiting progress
 * appears before the network check and is closed on every outcome.
 */
package com.taltador.carcore.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

/**
 * 登录基类
 */
public abstract class AbsLoginActivity extends AppActivity {
    /**
     * REST proxy created with each activity instance; the operations its calls return are
     * registered with addOperation.
     */
    private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);

    /**
     * 确定登录成功后，加载UserInfo到缓存
     *
     * @param userInfo 用户信息
     */
    protected void handlerCache(UserInfo userInfo) {
        SessionManager.getInstance(getApplicationContext()).init(userInfo, getApplicationContext());
    }

    /**
     * 删除记录的腾讯微博、新浪微博授权信息
     */
    protected void deleteShareInfo() {
        // Each platform is cleared in its own try block, so a failure on Tencent Weibo does not
        // stop the Sina Weibo account from being removed.
        try {
            Platform tencentWeibo = ShareSDK.getPlatform(AbsLoginActivity.this, TencentWeibo.NAME);
            if (tencentWeibo.isValid())
                tencentWeibo.removeAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Platform weibo = ShareSDK.getPlatform(AbsLoginActivity.this, SinaWeibo.NAME);
            if (weibo.isValid())
                weibo.removeAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void logout(String clientId) {
        showWaitingProgress();
        if (!HttpAssistant.isNetworkAvailable(AbsLoginActivity.this)) {
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            //登出时，将社交平台数据删除
            deleteShareInfo();
            this.addOperation(userService.logout(clientId, "android", new AsyncCallback() {
                @Override
                public void success(Object data, Object readDataParam) {
                    closeProgress();
                    BaseResponse br = new BaseResponse();
                    br.parse(data);
                    if (br.isSuccess()) {

                    }
                    // The response description is shown whether or not the logout succeeded.
                    toastShort(br.getRespDesc());
                }

                @Override
                public void error(Exception e, Object readDataParam) {
                    closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
    }
}
