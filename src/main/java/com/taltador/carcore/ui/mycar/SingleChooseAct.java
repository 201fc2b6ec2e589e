/*
 * Shows a single-choice list for either the tire type or the fuel type of a car record, which
 * arrives as MyCarFilesInfo; the "flag" extra decides which. The options come from splitting the
 * record's comma-separated option string, and curIndex marks the checked row. Confirming an
 * unchanged value only finishes the activity. Otherwise the whole record is sent through
 * MyCarService's update call with just that one field replaced, and a successful reply ends the
 * activity with RESULT_OK.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.util.DateUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

public class SingleChooseAct extends AppActivity {

	private ListView lv;
	/**
	 * Options split on commas; they stay null when flag is neither "tireType" nor "fuelType".
	 */
	private String[] values;
	/**
	 * Defaults to 0, so the first option is checked when the current value is not among the
	 * options.
	 */
	private int  curIndex;
	/**
	 * The value the record held when the activity opened; it is used to detect an unchanged
	 * choice.
	 */
	private String curValue;
	private MyCarService service = RESTfulClient.getInstance().getClientProxy(
			MyCarService.class);
	private String flag;
	private MyCarFilesInfo myCarFiles;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.taltador.carcore.app.AppActivity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_single_choose);
		flag = getIntent().getStringExtra("flag");
		myCarFiles =(MyCarFilesInfo) getIntent().getSerializableExtra("filesInfo");
		if ("tireType".equals(flag)) {
			values = myCarFiles.getTireTypeStr().split(",");
			curValue=myCarFiles.getTireType();
			setBarCenterText("选择轮胎类型");
			setBarRightOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Goes on only when checkExperience() returns false.
					if(!checkExperience()){
						if(!TextUtils.isEmpty(curValue)&&curValue.equals(values[curIndex])){
							toastShort("轮胎类型未变化");
							finish();
						}else{
							// The first argument is the fuel type, so the record's fuel type is
							// kept and only the tire type changes.
							uploadValue(myCarFiles.getFuelType(),values[curIndex]);
						}
					}
				}
			});
		} else if ("fuelType".equals(flag)) {
			values = myCarFiles.getFuelTypeStr().split(",");
			curValue=myCarFiles.getFuelType();
			setBarCenterText("选择燃油类型");
			setBarRightOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!checkExperience()){
						if(!TextUtils.isEmpty(curValue)&&curValue.equals(values[curIndex])){
							toastShort("燃油类型未变化");
							finish();
						}else{
							// Mirrors the tire case: the chosen fuel type goes first and the
							// stored tire type is kept.
							uploadValue(values[curIndex],myCarFiles.getTireType());
						}
					}
				}
			});
		}
		// 返回
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});

		// The loop does not stop at a match, so if a value appears twice the last match wins.
		// Example: values {"A","B","A"} with curValue "A" give curIndex 2.
		if(values!=null&&!TextUtils.isEmpty(curValue)){
			for(int i=0;i<values.length;i++){
				if(curValue.equals(values[i])){
					curIndex=i;
				}
			}
		}
		
		lv = (ListView) findViewById(R.id.lv_single_choose);
		lv.setAdapter(new MyAdapter());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.taltador.carcore.app.AppActivity#backKeyCallBack()
	 */
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}
	/** 
	 * 上传修改
	 * @param fuelType
	 * @param tireType
	 */
	private void uploadValue(String fuelType,String tireType) {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			// Every other field is copied from myCarFiles, with dates formatted through
			// DateUtil.formatStr, so the server gets the full record with only fuelType or
			// tireType changed.
			addOperation(service.getUpdateFilesInfo(myCarFiles.getCarId(),myCarFiles.getModelId(),
					fuelType, tireType, myCarFiles.getPlateNumber(), myCarFiles.getOwnerName(), 
					myCarFiles.getOwnerPhone(), DateUtil.formatStr(myCarFiles.getRegistDate()), 
					myCarFiles.getChassisNumber(), DateUtil.formatStr(myCarFiles.getInspectDate()), 
							myCarFiles.getInspectValid(),myCarFiles.getInspectUnit(), 
							myCarFiles.getInspectOpinion(), myCarFiles.getMaintenanceCycle(), 
							myCarFiles.getPrevMaintenanceMileage(), myCarFiles.getCurrentMileage(),
							myCarFiles.getInsuranceCompany(), myCarFiles.getCustServicePhone(),
							myCarFiles.getAdjusterName(), myCarFiles.getAdjusterPhone(), 
							DateUtil.formatStr(myCarFiles.getPolicyEffectDate()), DateUtil.formatStr(myCarFiles.getPolicyExpireDate()),
					new AsyncCallback() {

						@Override
						public void success(Object result, Object extra) {
							closeProgress();
							BaseResponse br = new BaseResponse();
							br.parse(result);
							if (br.isSuccess()) {
								Intent it = new Intent();
								setResult(RESULT_OK, it);
								finish();
							}
							// The server's description is shown whether or not the update
							// succeeded; on failure the activity stays open.
							toastShort(br.getRespDesc());
						}

						@Override
						public void error(Exception e, Object extra) {
							closeProgress();
							toastServiceNotAvailable();
						}
					}));
		}

	}

	/**
	 * The record goes in as a Serializable extra, which onCreate reads back under "filesInfo".
	 */
	public static Intent createIntent(String flag,MyCarFilesInfo myCarFiles) {
		Intent intent = new Intent(App.getCurrentActivity(),
				SingleChooseAct.class);
		intent.putExtra("flag", flag);
		intent.putExtra("filesInfo", myCarFiles);
		return intent;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return values.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the text, check mark, dividers and listener are all reset on
			// every bind.
			if (convertView == null) {
				convertView = App.getLayoutInflater().inflate(
						R.layout.lv_single_choose, null);
			}
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_value);
			ImageView ivCheck = (ImageView) convertView
					.findViewById(R.id.iv_check);
			tvTitle.setText(values[position]);
			if (position == curIndex) {
				ivCheck.setVisibility(View.VISIBLE);
			} else {
				ivCheck.setVisibility(View.GONE);
			}
			View line1 = convertView.findViewById(R.id.v_divide1);
			View line2 = convertView.findViewById(R.id.v_divide2);
			// The last row shows line2 in place of line1.
			if (position == values.length - 1) {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
			} else {
				line2.setVisibility(View.GONE);
				line1.setVisibility(View.VISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only moves the check mark; nothing is sent until the right bar button is
					// pressed.
					if(position!=curIndex){
						curIndex=position;
						notifyDataSetChanged();
					}
				}
			});

			return convertView;

		}
	}
}
