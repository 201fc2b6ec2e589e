/*
 * Shows the details of a single violation record identified by car number, car type, chassis
 * number and record id, all taken from the launching intent. `onCreate` binds views and reads the
 * extras in `initView` before `initData` sends the request, because the request needs those values
 * and `updateView` writes into those views. A successful response fills twelve text fields. An
 * unsuccessful one only shows a message, leaving the layout's default text.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.PeccancyInfo;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.thread.AsyncCallback;

public class ProfilePeccancyResultAct extends AppActivity {

    /**
     * These fields are assigned in `initView`, and `updateView` relies on all of them being
     * non-null.
     */
    private TextView tvDate,tvNum,tvLocation,tvCode,tvInfo,tvFine,
            tvPoint,tvManageState,tvManageOrg,tvManageDate,tvFinaTag,
            tvDataSrc;

    /**
     * 车牌号
     */
    private String carNum;
    /**
     * 车型
     */
    private String carType;
    /**
     * 车架号
     */
    private String chassisNum;
    /**
     * 违章ID
     */
    private String vioid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile_peccancy_result);
        initActionBar();
        initView();
        initData();
    }

    private void initData() {
        // With no network only a message is shown. No progress is opened and nothing retries
        // automatically, so the fields keep their layout text.
        if (!HttpAssistant.isNetworkAvailable(this)) {
            toastNetworkNotAvailable();
        } else {
            showWaitingProgress();
            // The record is requested by the car's identifiers plus `vioid`, the id the list
            // screen passed for the tapped row.
            addOperation(myUserService.peccancyResult(carNum, carType, chassisNum, vioid,
                    new AsyncCallback() {

                        @Override
                        public void success(Object result, Object extra) {
                            closeProgress();
                            PeccancyInfo info = new PeccancyInfo();
                            info.parseResult(result);
                            // Only a response the service reports as successful reaches
                            // `updateView`. Otherwise the server's description is shown and the
                            // fields stay unchanged.
                            if (info.isSuccess()) {
                                updateView(info);
                            } else {
                                toastShort(info.getRespDesc());
                            }
                        }

                        @Override
                        public void error(Exception exception, Object extra) {
                            toastServiceNotAvailable();
                            closeProgress();
                        }
                    }));
        }
    }

    /**
     * Each getter is copied one-to-one into its text view. No formatting happens here, so values
     * appear exactly as parsed into `PeccancyInfo`.
     */
    private void updateView(PeccancyInfo info){
        tvDate.setText(info.getViotime());
        tvNum.setText(info.getViono());
        tvLocation.setText(info.getVioAddress());
        tvCode.setText(info.getViocode());
        tvInfo.setText(info.getVioinf());
        tvFine.setText(info.getViomoney());
        tvPoint.setText(info.getViomark());
        tvManageState.setText(info.getOprStatus());
        tvManageOrg.setText(info.getOprgov());
        tvManageDate.setText(info.getOprtime());
        tvFinaTag.setText(info.getPayState());
        tvDataSrc.setText(info.getSource());
    }

    private void initView() {
        carNum = getIntent().getStringExtra("carNum");
        chassisNum = getIntent().getStringExtra("chassisNum");
        carType = getIntent().getStringExtra("carType");
        vioid = getIntent().getStringExtra("vioid");
        // The bar title is set only when a car number was passed, so a missing or empty extra
        // leaves the default title.
        if (!TextUtils.isEmpty(carNum)) {
            setBarCenterText(carNum);
        }
        tvDate = (TextView)findViewById(R.id.tv_peccancy_result_date);
        tvNum = (TextView)findViewById(R.id.tv_peccancy_result_num);
        tvLocation = (TextView)findViewById(R.id.tv_peccancy_result_location);
        tvCode = (TextView)findViewById(R.id.tv_peccancy_result_code);
        tvInfo = (TextView)findViewById(R.id.tv_peccancy_result_info);
        tvFine = (TextView)findViewById(R.id.tv_peccancy_result_fine);
        tvPoint = (TextView)findViewById(R.id.tv_peccancy_result_point);
        tvManageState = (TextView)findViewById(R.id.tv_peccancy_result_manage_state);
        tvManageOrg = (TextView)findViewById(R.id.tv_peccancy_result_manage_org);
        tvManageDate = (TextView)findViewById(R.id.tv_peccancy_result_manage_date);
        tvFinaTag = (TextView)findViewById(R.id.tv_peccancy_result_fine_tag);
        tvDataSrc = (TextView)findViewById(R.id.tv_peccancy_result_data_src);
    }

    protected void initActionBar() {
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
        // Closes the screen after the base back handling, for both the bar button and the back
        // key.
        finish();
    }


    /**
     * The four extra keys must match those read in `initView`. `vioid` is what selects the record
     * to fetch.
     */
    public static Intent createIntent(String carNum, String chassisNum,
                                      String carType, String vioid) {
        Intent intent = new Intent(App.getCurrentActivity(), ProfilePeccancyResultAct.class);
        intent.putExtra("carNum", carNum);
        intent.putExtra("chassisNum", chassisNum);
        intent.putExtra("carType", carType);
        intent.putExtra("vioid", vioid);
        return intent;
    }

}
