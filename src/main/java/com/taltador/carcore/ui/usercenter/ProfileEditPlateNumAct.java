package com.taltador.carcore.ui.usercenter;

import android.content.Intent;

import com.taltador.carcore.app.App;
import com.taltador.carcore.ui.mycar.ModifyPlateNumAct;

/**
 * Reuses ModifyPlateNumAct. The plate number comes from the "plateNum" extra set by createIntent,
 * and done() hands a valid plate back under the same extra with RESULT_OK.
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
        if (vEditCarnum.checkValue()) {
            setResult(RESULT_OK, new Intent().putExtra("plateNum", vEditCarnum.getCarNum()));
            finish();
        }
    }

    public static Intent createIntent(String plateNum) {
        Intent intent = new Intent(App.getCurrentActivity(), ProfileEditPlateNumAct.class);
        intent.putExtra("plateNum", plateNum);
        return intent;
    }
}
