/*
 * Main screen that hosts four child activities (map, my car, discovery, profile) in a TabHost and
 * switches between them with a bottom RadioGroup. Each radio button id maps to a tab tag, so the
 * tags set in initView and those used in onCheckedChanged must match. hideNav and showNav animate
 * the bottom bar out and back in. The back key asks for confirmation through ExitAppDialog, and
 * activity results are forwarded to the current tab's activity when it implements
 * OnTabActivityResultListener.
 */
package com.taltador.carcore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppTabActivity;
import com.taltador.carcore.app.OnTabActivityResultListener;
import com.taltador.carcore.ui.discover.HomeDiscoveryActivity;
import com.taltador.carcore.ui.mycar.HomeMyCarActivity;
import com.taltador.carcore.ui.usercenter.HomeProfileActivity;
import com.taltador.carcore.ui.widget.dialog.ExitAppDialog;
import com.taltador.carcore.util.AnimationHelp;

/**
 * 首页导航
 */
public class HomeActivity extends AppTabActivity implements RadioGroup.OnCheckedChangeListener {

    private TabHost tabHost;
    private RadioGroup rgMainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        initView();
    }

    private void initView() {
        tabHost = getTabHost();
        rgMainMenu = (RadioGroup) findViewById(R.id.rg_main);
        // Tabs are added in this order, giving indices 0 to 3; the tag strings, not the indicator
        // labels, are what onCheckedChanged switches by.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab11").setContent(new Intent(this, HomeMapActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab12").setContent(new Intent(this, HomeMyCarActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab13").setContent(new Intent(this, HomeDiscoveryActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("tab44").setContent(new Intent(this, HomeProfileActivity.class)));
        rgMainMenu.setOnCheckedChangeListener(this);
    }
    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), HomeActivity.class);
        return intent;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed here leaves the current tab unchanged.
        switch (checkedId) {
            case R.id.rbHome:
                tabHost.setCurrentTabByTag("tab1");
                break;
            case R.id.rbMyCard:
                tabHost.setCurrentTabByTag("tab2");
                break;
            case R.id.rbDiscovery:
                tabHost.setCurrentTabByTag("tab3");
                break;
            case R.id.rbProfile:
                tabHost.setCurrentTabByTag("tab4");
                break;
        }
    }
    @Override
    protected void backKeyCallBack() {
        // Back does not finish directly; the app is closed only when the user confirms the dialog.
        final ExitAppDialog dialog = new ExitAppDialog(this, getResources().getString(R.string.exitApp_content));
        dialog.show();
        dialog.setOnDialogSureButtonListener(new ExitAppDialog.OnDialogSureButtonListener() {
            @Override
            public void sure() {
                // Finishes whichever activity App reports as current at the moment of
                // confirmation.
                App.getCurrentActivity().finish();
            }
        });
    }

    /**
     * 隐藏导航
     */
    public void hideNav() {
        rgMainMenu.startAnimation(AnimationHelp.getBottomToHide());
        // GONE, unlike INVISIBLE, also removes the bar's space from the layout.
        rgMainMenu.setVisibility(View.GONE);
    }

    /**
     * 显示导航
     */
    public void showNav() {
        rgMainMenu.startAnimation(AnimationHelp.getBottomToShow());
        rgMainMenu.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将结果转发给当前标签页中的子Activity
        Activity subActivity = getLocalActivityManager().getCurrentActivity();
        // Results reach this host activity; they get to the visible tab's activity only through
        // this forwarding, and only if it implements the listener.
        if (subActivity instanceof OnTabActivityResultListener) {
            OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }

        // The superclass still receives the result after it has been forwarded.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
