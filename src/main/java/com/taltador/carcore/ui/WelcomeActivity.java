/*
 * Splash screen. Each resume starts the frame animation and, after WAIT_SPLASH milliseconds, picks
 * the next screen. A user not yet guided for the current version name goes to the guide; otherwise
 * a stored user id leads home, and an empty one leads to sign-in. In every case this screen
 * finishes itself before navigating.
 */
package com.taltador.carcore.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.SystemUtils;
import com.igexin.sdk.PushManager;

public class WelcomeActivity extends AppActivity{
    AnimationDrawable ani;
    ImageView iv;
    /**
     * The splash delay in milliseconds, so 3 seconds.
     */
    private static final int WAIT_SPLASH = 3000;
    private Handler timerHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features and the fullscreen flag are set before setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_welcome);
        // 初始化个推SDK
        PushManager.getInstance().initialize(getApplicationContext());
        abortCheckVersion = true;
    }

    private void startImage() {
        iv = (ImageView) findViewById(R.id.iv_welcome);
        ani = (AnimationDrawable) iv.getBackground();
        // The animation start is posted to the view's queue instead of running directly in the
        // lifecycle call.
        iv.post(new Runnable() {
            public void run() {
                ani.start();
            }
        });

    }


    /**
     * 1.未引导过：进入引导界面 2.已登陆：跳转主页 3.未登陆：跳转登陆界面
     */
    private void goActivity() {
        startImage();
        // Clears any delay left by an earlier resume, so only one navigation is pending at a time.
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.postDelayed(new Runnable() {
            public void run() {
                ani = null;
                String curr_Version = SystemUtils.getAppVersionName(WelcomeActivity.this);
                // The guided check is made against the current version name.
                boolean isGuided = SessionManager.getInstance(getApplicationContext()).isGuided(getApplicationContext(), curr_Version);
                if (isGuided) {// 启动过
                    goStart();
                } else {
                    WelcomeActivity.this.finish();
                    Navigator.gotoGuideActivity();
                }
            }
        }, WAIT_SPLASH);
    }

    private void goStart() {
        String currentUserId = SessionManager.getInstance(getApplicationContext()).getUser(getApplicationContext()).getUserId();

        if (StringUtil.isEmpty(currentUserId)) {// 未登陆
            WelcomeActivity.this.finish();
            Navigator.goToSignInActivity();
        } else {// 登陆过
            WelcomeActivity.this.finish();
            Navigator.goToHomeActivity();
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        goActivity();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending navigation if the activity is destroyed before the delay ends.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    protected void backKeyCallBack() {
        // Back closes the splash without navigating anywhere.
        WelcomeActivity.this.finish();
    }



}
