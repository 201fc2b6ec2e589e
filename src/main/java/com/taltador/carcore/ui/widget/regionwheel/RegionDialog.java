/*
 * Provides a two-wheel province/city picker over RegionData. The province wheel's listener swaps
 * the city wheel's adapter. Both listeners write the chosen indexes into curRegionIndex and
 * retitle the dialog. The finish button derives the region name and code from the wheel positions,
 * and cancel rolls the indexes back. Callers read getRegionName, getRegionCode and getRegionIndex
 * after the dialog closes.
 */
package com.taltador.carcore.ui.widget.regionwheel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;

public class RegionDialog extends Dialog implements View.OnClickListener {
	private WheelView wvProvince;		//省、市选择器
	private WheelView wvCity;
	private TextView tvTitle;			//标题
	private RegionData data;
	private String provinceTxt;			//用于更新标题
	private String cityTxt;
	private ListWheelAdapter[] c_adapters;
	private int[] curRegionIndex;
	private int[] initRegionIndex;
	private String curRegionName;
	private String curRegionCode;
	private int textsize;
	private int plen;					//省选择设置的字符长度
	private int clen;
	
	public RegionDialog(Activity context,String curRegionName,int[] curRegionIndex) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.curRegionName=curRegionName;
		this.curRegionIndex=curRegionIndex;
		// The caller's array is kept as given, and the wheel listeners write into it; cancel
		// restores its original values. Invalid input falls back to {0,0}.
		if(this.curRegionIndex==null||this.curRegionIndex.length!=2){
			this.curRegionIndex=new int[] { 0,0 };
		}
		initRegionIndex=this.curRegionIndex.clone();
		data=RegionData.getInstance();
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenwidth=metric.widthPixels;
		// Text size is one twenty-fifth of the screen width. For a 1080-pixel screen that gives
		// 43, so plen is 344 and clen is 473, the widths handed to the wheel adapters.
		textsize=screenwidth/25;
		plen=textsize*8;
		clen=textsize*11;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_region);
		
		initView();
	}

	/**初始化界面 */
	private void initView() {
		tvTitle=(TextView)findViewById(R.id.dialog_region_tv_regionName);
		
		wvProvince = (WheelView) findViewById(R.id.dialog_region_wvProvince);
		wvProvince.setAdapter(new ListWheelAdapter(data.getProvinceName(),plen));
		// The positions are set before the change listeners are added, so the initial index cannot
		// trigger the listeners or rewrite the title.
		wvProvince.setCurrentItem(curRegionIndex[0]);
		wvProvince.TEXT_SIZE=textsize;
		
		wvCity = (WheelView) findViewById(R.id.dialog_region_wvCity);
		// The city wheel starts with the city list of the initial province; curRegionIndex[1] must
		// be within that list.
		wvCity.setAdapter(getCityAdapter(curRegionIndex[0]));
		wvCity.setCurrentItem(curRegionIndex[1]);
		wvCity.TEXT_SIZE=textsize;

		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The adapter is replaced and reset to item 0 first, so the city index is always
				// valid for the newly chosen province.
				wvCity.setAdapter(getCityAdapter(newValue));
				wvCity.setCurrentItem(0);
				curRegionIndex[0]=newValue;
				curRegionIndex[1]=0;
				if(newValue>0){
					provinceTxt=data.getProvinceName().get(newValue);
				}else{
					provinceTxt="选择地区";
				}
				tvTitle.setText(provinceTxt);
			}
		});

		wvCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				curRegionIndex[1]=newValue;
				if(newValue>0){
					// City names are looked up under the province wheel's current position, which
					// matches the adapter set by the province listener.
					cityTxt=data.getCityName(wvProvince.getCurrentItem()).get(newValue);
					tvTitle.setText(cityTxt);
				}else{
					if(wvProvince.getCurrentItem()==0){
						tvTitle.setText("选择地区");
					}else{
						tvTitle.setText(data.getProvinceName().get(wvProvince.getCurrentItem()));
					}
				}
			}
		});
		
		findViewById(R.id.dialog_region_tv_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_region_tv_finish).setOnClickListener(this);
		
	}

	/**
	 * Adapters are cached per province index in an array sized to the province count. Each one is
	 * built on first use and reused when the user returns to that province.
	 */
	private ListWheelAdapter getCityAdapter(int i) {
		if (c_adapters == null) {
			c_adapters = new ListWheelAdapter[data.getProvinceName().size()];
		}
		
		if (c_adapters[i] == null) {
			c_adapters[i] = new ListWheelAdapter(data.getCityName(i),clen);
		}
		return c_adapters[i];
	}
	/**计算选中的地区名称*/
	private String calculateRegionName(){
		return data.getRegion(wvProvince.getCurrentItem(),wvCity.getCurrentItem());
	}
	
	private String calculateRegionCode(){
		return data.getRegionCodeStr(wvProvince.getCurrentItem(),wvCity.getCurrentItem());
	}
	
	public String getRegionName(){
		return curRegionName;
	}
	
	public String getRegionCode(){
		return curRegionCode;
	}
	
	/**
	 * This is the same array the listeners and cancel() write into, so the caller sees the final
	 * wheel indexes.
	 */
	public int[] getRegionIndex(){
		return curRegionIndex;
	}
	
	@Override
	public void cancel() {
		// Cancel, by its button or the back key, keeps the name and code and restores
		// curRegionIndex.
		System.arraycopy(initRegionIndex,0,curRegionIndex,0,2);
		super.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_region_tv_cancel:
			this.cancel();
			break;
		case R.id.dialog_region_tv_finish:
			String rn=calculateRegionName();
			// A "不限" province gives "", so the previous name and code are kept. curRegionCode
			// stays null until a region is confirmed.
			if(!TextUtils.isEmpty(rn)){
				curRegionName=rn;
				curRegionCode=calculateRegionCode();
			}
			// dismiss() rather than cancel() is used, so the wheel indexes written by the
			// listeners are kept.
			this.dismiss();
			break;
		}
	}
}
