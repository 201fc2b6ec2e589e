/*
 * Shows the details of one fault code handed over in the launching intent: its code, its
 * definition and its meaning. createIntent puts the HitchInfo under the "HitchInfo" key, and
 * onCreate reads it back before initView fills the three text views.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.HitchInfo;

/**
 * 车况诊断详情界面
 * @ClassName:MyCarConditionDetailAct
 * @PackageName:com.taltador.carcore.ui.mycar
 */
public class MyCarConditionDetailAct extends AppActivity {

	private HitchInfo mHitchInfo;//故障码对象
	private TextView txtHitchTitle,txtFlag,txtInfo;
	public static Intent createIntent(HitchInfo hitchInfo) {
		Intent intent = new Intent(App.getCurrentActivity(), MyCarConditionDetailAct.class);
		intent.putExtra("HitchInfo", hitchInfo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_condition_detail);
		// The key must match the one used in createIntent; if the extra is absent, this is null
		// and initView leaves the texts empty.
		mHitchInfo=(HitchInfo) getIntent().getSerializableExtra("HitchInfo");
		initView();
		initActionBar();
	}
	
	private void initView(){
		txtHitchTitle=(TextView) findViewById(R.id.txtHitchTitle);
		txtFlag=(TextView) findViewById(R.id.txtHitchFlag);
		txtInfo=(TextView) findViewById(R.id.txtHitchInfo);
		if(mHitchInfo!=null){
			// Concatenating with an empty string turns the code into text whatever its declared
			// type.
			txtHitchTitle.setText(""+mHitchInfo.getCode());
			txtFlag.setText(mHitchInfo.getChDefinition());
			txtInfo.setText(mHitchInfo.getMeaning());
		}
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				backKeyCallBack();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
