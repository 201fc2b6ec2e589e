package com.taltador.carcore.ui.usercenter;

import android.content.Intent;

import com.taltador.carcore.app.App;
import com.taltador.carcore.ui.mycar.ModifyPlateNumAct;

/**
 * Reuses ModifyPlateNumAct. The plate number comes from the "plateNum" extra set by createIntent,
 * and done() does nothing here.
 */
public class ProfileEditPlateNumAct extends ModifyPlateNumAct {

    @Override
    protected String getIntentPlateNum() {
        // The key must match the one in createIntent. The result is null if the activity was
        // started without that extra.
        return getIntent().getStringExtra("plateNum");
    }

    @Override
    protected void done() {

    }

    public static Intent createIntent(String plateNum) {
        Intent intent = new Intent(App.getCurrentActivity(), ProfileEditPlateNumAct.class);
        intent.putExtra("plateNum", plateNum);
        return intent;
    }
}
