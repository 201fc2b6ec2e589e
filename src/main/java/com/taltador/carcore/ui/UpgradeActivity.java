/*
 * Shows an upgrade notice that cannot be dismissed. createIntent packs the message and download
 * URL into extras, and onCreate reads them back and shows the message. The upgrade button passes
 * the URL to WidgetDialogHelper.goMark.
 */
package com.taltador.carcore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.WidgetDialogHelper;

public class UpgradeActivity extends Activity {

    /**
     * Extra keys shared by createIntent and onCreate, so both have to change together.
     */
    private static final String EXTRA_UPGRADE_MSG = "upgrade_msg";
    private static final String EXTRA_UPGRADE_URL = "upgrade_url";

    private TextView tvUpgradeMsg;
    private String msg;
    private String upgradeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_upgrade);
        msg = getIntent().getStringExtra(EXTRA_UPGRADE_MSG);
        upgradeUrl = getIntent().getStringExtra(EXTRA_UPGRADE_URL);
        findViewById(R.id.btnUpgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetDialogHelper.goMark(upgradeUrl);
            }
        });
        tvUpgradeMsg = (TextView) findViewById(R.id.tvUpgradeMsg);
        tvUpgradeMsg.setText(msg);
    }

    /**
     * Left empty, so the back key cannot leave this screen and the upgrade button is the only
     * action offered.
     */
    @Override
    public void onBackPressed() {
        //覆盖此方法，不响应后退键
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static Intent createIntent(String msg, String upgradeUrl) {
        // Uses App.getCurrentActivity() as the context, so an activity has to be current when this
        // is called.
        Intent intent = new Intent(App.getCurrentActivity(), UpgradeActivity.class);
        intent.putExtra(EXTRA_UPGRADE_MSG, msg);
        intent.putExtra(EXTRA_UPGRADE_URL, upgradeUrl);
        return intent;
    }


}
