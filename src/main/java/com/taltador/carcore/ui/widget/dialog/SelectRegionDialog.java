/*
 * Two-wheel picker in which the province wheel, filled from AddressData.PROVINCES, drives the city
 * wheel, which shows the matching row of AddressData.CITIES. When either wheel stops scrolling,
 * cityName and regionCode are recomputed and the name is shown. Finish writes both values to
 * PreferencesInfo, while Cancel or a tap outside closes without saving. PROVINCES, P_ID, CITIES
 * and C_ID are read with the same indices, so they must stay parallel.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.data.pojo.AddressData;
import com.taltador.carcore.data.pojo.PreferencesInfo;
import com.taltador.carcore.ui.widget.adapter.ArrayWheelAdapter;
import com.taltador.carcore.ui.widget.view.OnWheelChangedListener;
import com.taltador.carcore.ui.widget.view.OnWheelScrollListener;
import com.taltador.carcore.ui.widget.view.WheelView;

public class SelectRegionDialog extends Dialog {
	/**
	 * Shared by both wheels' scroll listeners. While it is true, province changes do not rebuild
	 * the city list, which is rebuilt once when the province scroll ends.
	 */
	private boolean scrolling = false;
	private TextView mTv_Finish;
	private TextView tv;
	private TextView mTv_Cancel;
	public String cityName;
	public String regionCode;

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regioncode) {
		this.regionCode = regioncode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public SelectRegionDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_region);
		initView();
		listener();

	}

	/**
	 * @Title: initView
	 * @Description: 初始化界面，市，级联
	 */
	private void initView() {
		tv = (TextView) findViewById(R.id.region_tv_cityName);
		String countries[] = AddressData.PROVINCES;
		final String cities[][] = AddressData.CITIES;
		final WheelView country = (WheelView) findViewById(R.id.country);
		final WheelView city = (WheelView) findViewById(R.id.city);
		city.setVisibleItems(0);
		country.setVisibleItems(0);
		updateCountries(country, countries);

		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCities(city, cities, newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city, cities, country.getCurrentItem());
				// A province on its own gives just its name and a code of its P_ID plus "0000";
				// for a P_ID of "12" the code is "120000".
				String ctiy = AddressData.PROVINCES[country.getCurrentItem()];
				String regioncode = AddressData.P_ID[country.getCurrentItem()]
						+ "0000";
				setCityName(ctiy);
				setRegionCode(regioncode);
				tv.setText(ctiy);
			}
		});

		city.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// The name becomes "Province-City" and the code is the city's C_ID plus "00"; for
				// a C_ID of "1201" the code is "120100".
				String ctiy = AddressData.PROVINCES[country.getCurrentItem()]
						+ "-"
						+ AddressData.CITIES[country.getCurrentItem()][city
								.getCurrentItem()];
				String regioncode = AddressData.C_ID[country.getCurrentItem()][city
						.getCurrentItem()] + "00";
				setCityName(ctiy);
				setRegionCode(regioncode);
				tv.setText(ctiy);
			}
		});

		// Set after the listeners are attached. cityName and regionCode start as that province.
		country.setCurrentItem(1);
		// Reads the wheel's current item back instead of assuming index 1, so the stored values
		// match what the wheel shows.
		setCityName(AddressData.PROVINCES[country.getCurrentItem()]);
		setRegionCode(AddressData.P_ID[country.getCurrentItem()] + "0000");
		tv.setText(getCityName());
	}

	private void listener() {
		mTv_Finish = (TextView) findViewById(R.id.region_tv_finish);
		mTv_Finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores whatever is current.
				PreferencesInfo.setPlace(getCityName());
				PreferencesInfo.setRegionCode(getRegionCode());
				dismiss();
			}
		});
		mTv_Cancel = (TextView) findViewById(R.id.region_tv_cancel);
		mTv_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		final LinearLayout other = (LinearLayout) findViewById(R.id.layout_other);
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();

			}
		});
	}

	/**
	 * 市、级联
	 * 
	 * @param city
	 * @param countries
	 */
	private void updateCountries(WheelView city, String countries[]) {
		// The wheel passed in here is the province wheel. It gets the province list and starts on
		// the first entry.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getContext(), countries);
		adapter.setTextSize(18);
		adapter.setTextColor(getContext().getResources().getColor(
				R.color.alpha_dark));
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * 
	 * 级联时相应级联状态
	 * 
	 * @param city
	 * @param cities
	 * @param index
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		// Swaps in the cities of province index and returns the city wheel to its first entry, so
		// an old selection cannot point past the end of a shorter list. index must be a valid row
		// of cities.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getContext(), cities[index]);
		adapter.setTextSize(18);
		adapter.setTextColor(getContext().getResources().getColor(
				R.color.alpha_dark));
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

}
