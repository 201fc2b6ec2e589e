/*
 * Shows the detail of one diagnostic check item passed in under the "CheckVO" extra: its name,
 * normal or abnormal state, measured value, normal range and meaning. The bar title is set to its
 * DTC name. initView reads the extra before initActionBar uses it, so swapping those two calls
 * would leave the bar title unset. A missing extra leaves every field blank.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.CheckVO;

/**
 * 故障码 详细信息
 * 
 */
public class MyCarHitchAct extends AppActivity {

    private TextView txtHitchTitle, txtState, txtTest, txtScope, txtBackDrop;
    private CheckVO mCheckVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycar_hitch);
        initView();
        initActionBar();
    }

    private void initView() {
        txtHitchTitle = (TextView) findViewById(R.id.txtHitchTitle);
        txtState = (TextView) findViewById(R.id.txtHitchState);
        txtTest = (TextView) findViewById(R.id.txtMyCarConditionTest);
        txtScope = (TextView) findViewById(R.id.txtMyCarConditionScope);
        txtBackDrop = (TextView) findViewById(R.id.txtMyCarConditionBackdrop);
        mCheckVo = (CheckVO) getIntent().getSerializableExtra("CheckVO");
        if(mCheckVo!=null){
        	txtHitchTitle.setText(mCheckVo.getDetailName());
        	// getNormal is text. Only "true", ignoring case, counts as normal, so null or any
        	// other value shows the abnormal label.
        	if(!Boolean.parseBoolean(mCheckVo.getNormal())){
        		txtState.setText("异常");
        	}else{
        		txtState.setText("正常");
        	}
            txtTest.setText(mCheckVo.getDetailValue());//检测值
            txtScope.setText(mCheckVo.getDetailRange());//正常范围
            txtBackDrop.setText(mCheckVo.getDetailMeaning());//参数意义
        }
    }

    private void initActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	backKeyCallBack();
            }
        });
        if (mCheckVo != null) {
            setBarCenterText(mCheckVo.getDtcName());
        }
    }

    @Override
    protected void backKeyCallBack() {
        finish();
    }

    /**
     * Stores the item under the key that initView reads back.
     */
    public static Intent createIntent(CheckVO entry) {
        Intent intent = new Intent(App.getCurrentActivity(), MyCarHitchAct.class);
        intent.putExtra("CheckVO", entry);
        return intent;

    }
}
