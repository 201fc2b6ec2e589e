/*
 * Lets the user change a car's plate number. The car's record arrives as the "filesInfo" extra and
 * fills the plate editor. When the bar's right button is pressed and the plate is valid and
 * changed, the whole record is sent back through the update service with only the plate swapped
 * in. A successful reply returns RESULT_OK and closes the screen. A result that carries a "plate"
 * extra, coming back to this screen, replaces the region part of the plate.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.widget.view.EditCarnumView;
import com.taltador.carcore.util.DateUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import net.minidev.json.JSONObject;

public class ModifyPlateNumAct extends AppActivity {
    protected EditCarnumView vEditCarnum;
    /**
     * Set in getIntentPlateNum during onCreate. done relies on it to resend every field other than
     * the plate, so it must be set before the right button can work.
     */
    private MyCarFilesInfo myCarFiles;

    private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycar_modify_platenum);
        initView();
        initActionBar();
    }

    protected String getIntentPlateNum() {
        // Besides returning the plate, this stores the record for done. The activity must be
        // started with the "filesInfo" extra, as createIntent does; without it the next line
        // throws a NullPointerException.
        myCarFiles = (MyCarFilesInfo) getIntent().getSerializableExtra("filesInfo");
        return myCarFiles.getPlateNumber();
    }

    private void initView() {
        vEditCarnum = (EditCarnumView) findViewById(R.id.v_edit_carnum);
        vEditCarnum.initData(getIntentPlateNum());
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
                // done runs only when checkExperience returns false.
                if (!checkExperience()) {
                    done();
                }
            }
        });
    }

    protected void done() {
        // If the editor reports an invalid value, nothing else happens here.
        if (vEditCarnum.checkValue()) {
            // An unchanged plate closes the screen without a request and without setResult, so the
            // caller gets Android's default RESULT_CANCELED.
            if (!vEditCarnum.changed()) {
                backKeyCallBack();
            } else if (!HttpAssistant.isNetworkAvailable(this)) {
                // Called even though no progress was shown on this path, so the dialog state stays
                // consistent.
                closeProgress();
                toastNetworkNotAvailable();
            } else {
                showWaitingProgress();
                String carId = getCurrentUser().getCarId();
                // The update sends the full record. Every value except the plate is copied from
                // myCarFiles, with its four dates formatted through DateUtil.formatStr. The
                // returned operation is handed to addOperation.
                addOperation(service.getUpdateFilesInfo(carId, myCarFiles.getModelId(), myCarFiles.getFuelType(), myCarFiles.getTireType(),
                        vEditCarnum.getCarNum(),
                        myCarFiles.getOwnerName(), myCarFiles.getOwnerPhone(), DateUtil.formatStr(myCarFiles.getRegistDate()),
                        myCarFiles.getChassisNumber(), DateUtil.formatStr(myCarFiles.getInspectDate()), myCarFiles.getInspectValid(),
                        myCarFiles.getInspectUnit(), myCarFiles.getInspectOpinion(), myCarFiles.getMaintenanceCycle(),
                        myCarFiles.getPrevMaintenanceMileage(), myCarFiles.getCurrentMileage(),
                        myCarFiles.getInsuranceCompany(), myCarFiles.getCustServicePhone(), myCarFiles.getAdjusterName(),
                        myCarFiles.getAdjusterPhone(), DateUtil.formatStr(myCarFiles.getPolicyEffectDate()),
                        DateUtil.formatStr(myCarFiles.getPolicyExpireDate())

                        , new AsyncCallback() {
                    @Override
                    public void success(Object jObj, Object extra) {
                        closeProgress();
                        BaseResponse response = new BaseResponse();
                        // The reply's description is shown whether or not it reports success. The
                        // screen stays open on failure, so the user can retry.
                        response.parse((JSONObject) jObj);
                        toast(response.getRespDesc());
                        if (response.isSuccess()) {
                            Intent it = new Intent();
                            // The empty intent carries only RESULT_OK, which tells the caller that
                            // the plate was saved.
                            setResult(RESULT_OK, it);
                            finish();
                        }
                    }

                    @Override
                    public void error(Exception e, Object extra) {
                        closeProgress();
                        toastServiceNotAvailable();
                    }
                }));
            }
        }
    }

    @Override
    protected void backKeyCallBack() {
        finish();
    }

    public static Intent createIntent(MyCarFilesInfo myCarFiles) {
        // Uses the current activity as the context, so it can be built from code that holds no
        // Context of its own.
        Intent intent = new Intent(App.getCurrentActivity(), ModifyPlateNumAct.class);
        intent.putExtra("filesInfo", myCarFiles);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "plate" value is passed straight to the editor as the new region part. Results
        // without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            vEditCarnum.setNewPlateRegionNum(data.getStringExtra("plate"));
        }
    }
}
