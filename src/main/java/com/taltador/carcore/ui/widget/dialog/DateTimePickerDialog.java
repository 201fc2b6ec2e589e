/*
 * A full-screen translucent dialog with four cyclic wheels (month, day, hour, minute) builds a
 * time string from the wheel positions, using the current year. Each wheel change rebuilds mTime
 * through myOnWheelChangedListener. Finish passes mTime to timeFinishListener, building it from
 * the current positions first if nothing has set it. When the month changes, the day wheel is
 * resized to that month's length.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.ui.widget.adapter.NumericWheelAdapter;
import com.taltador.carcore.ui.widget.view.OnRollChangedListener;
import com.taltador.carcore.ui.widget.view.OnRollScrollListener;
import com.taltador.carcore.ui.widget.view.RollView;

import java.util.Calendar;

public class DateTimePickerDialog extends Dialog {
	/**
	 * Wheel index and shown value differ for month and day: index 0 shows 01. For hours and
	 * minutes the index equals the value.
	 */
	private RollView month, day, hours, mins;

	private TextView mTv_Finish, mTv_Cancel;

	private Display display;

	/**
	 * Set once when the wheels are built and used for every string and month-length calculation.
	 */
	private int curYear;

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	String mTime;

	public DateTimePickerDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// Used only to choose the wheel text size.
		display = getWindow().getWindowManager().getDefaultDisplay();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_settingdata);

		initView();
		initTimeView();

		mTv_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mTv_Finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mTime is written only by wheel change listeners or setmTime. If neither wrote it,
				// it is built from the wheels' current positions.
				if (getmTime() == null) {
					// Passing mins skips the month branch, so the day adapter is not rebuilt here.
					new myOnWheelChangedListener().onChanged(mins, 0, 0);
				}
				// finishListener must be set before Finish is tapped.
				finishListener.finish(getmTime());
				dismiss();
			}
		});

	}

	public timeFinishListener finishListener;

	public void setTimeFinishListener(timeFinishListener l) {
		finishListener = l;
	}

	public interface timeFinishListener {
		void finish(String time);
	}

	private void initView() {
		mTv_Finish = (TextView) findViewById(R.id.times_tv_finish);
		mTv_Cancel = (TextView) findViewById(R.id.times_tv_cancel);

		 // Tapping this area closes the dialog without calling the finish listener.
		 LinearLayout lay = (LinearLayout) findViewById(R.id.layout_other);
         lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
	}

	// 日期时间选择
	private void initTimeView() {

		month = (RollView) findViewById(R.id.month);
		NumericWheelAdapter numericWheelMonthAdapter = new NumericWheelAdapter(
				1, 12, "%02d");
		month.setAdapter(numericWheelMonthAdapter);
		month.setLabel("月");
		month.setCyclic(true);

		day = (RollView) findViewById(R.id.day);
		// Sized to the current month's length. It is resized later only when the month wheel
		// changes.
		NumericWheelAdapter numericWheelDayAdapter = new NumericWheelAdapter(1,
				Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
		day.setAdapter(numericWheelDayAdapter);
		day.setLabel("日");
		day.setCyclic(true);

		hours = (RollView) findViewById(R.id.hours);
		NumericWheelAdapter numericWheelHoursAdapter = new NumericWheelAdapter(
				0, 23, "%02d");
		hours.setAdapter(numericWheelHoursAdapter);
		hours.setLabel("时");
		hours.setCyclic(true);

		mins = (RollView) findViewById(R.id.mins);
		NumericWheelAdapter numericWheelMinsAdapter = new NumericWheelAdapter(
				0, 59, "%02d");
		mins.setAdapter(numericWheelMinsAdapter);
		mins.setLabel("分");
		mins.setCyclic(true);

		// 根据屏幕尺寸设置字体大小
		if (display.getHeight() <= 480 && display.getWidth() <= 320) {
			month.setTextSize(15);
			day.setTextSize(15);
			hours.setTextSize(15);
			mins.setTextSize(15);
		} else if (display.getHeight() > 480 && display.getWidth() > 320
				&& display.getHeight() <= 960 && display.getWidth() <= 540) {
			month.setTextSize(30);
			day.setTextSize(30);
			hours.setTextSize(30);
			mins.setTextSize(30);
		} else {
			month.setTextSize(50);
			day.setTextSize(50);
			hours.setTextSize(50);
			mins.setTextSize(50);
		}
		Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);// 月
		int curDay = c.get(Calendar.DAY_OF_MONTH);// 日
		int curHours = c.get(Calendar.HOUR_OF_DAY);// 小时
		int curMinutes = c.get(Calendar.MINUTE);// 分钟

		// Calendar.MONTH is 0-based, which matches the wheel index where 0 shows 01.
		month.setCurrentItem(curMonth);
		// 日的滚轮从1开始，下标需减一
		day.setCurrentItem(curDay - 1);
		hours.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);

		addChangingListener(mins, "分");
		addChangingListener(hours, "时");

		// 设置滚动停止后的监听
		OnRollScrollListener scrollListener = new OnRollScrollListener() {
			public void onScrollingStarted(RollView wheel) {

			}

			public void onScrollingFinished(RollView wheel) {
				System.out.println(month);
			}
		};
		// 设置更新监听器
		month.addChangingListener(new myOnWheelChangedListener());
		day.addChangingListener(new myOnWheelChangedListener());
		hours.addChangingListener(new myOnWheelChangedListener());
		mins.addChangingListener(new myOnWheelChangedListener());
		mins.addScrollingListener(scrollListener);

	}

	// 返回两位数的时间
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * Sets the wheel's label back to the given text on every change.
	 */
	private void addChangingListener(final RollView wheel, final String label) {
		wheel.addChangingListener(new OnRollChangedListener() {
			public void onChanged(RollView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label + "" : label);
			}
		});
	}

	/**
	 * Setting day 1 keeps the Calendar from rolling into the next month when today's day number
	 * exceeds the chosen month's length. For February in a non-leap year, maxDay is 28, so a day
	 * index of 30 is clamped to 27 before the adapter becomes 1..28.
	 */
	class myOnWheelChangedListener implements OnRollChangedListener {
		public void onChanged(RollView wheel, int oldValue, int newValue) {
			if (wheel == month) {
				Calendar cal = Calendar.getInstance();
				cal.set(curYear, month.getCurrentItem(), 1);
				int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (day.getCurrentItem() > maxDay - 1) {
					day.setCurrentItem(maxDay - 1);
				}
				day.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
			}
			// With month index 2, day index 4, hour 9 and minute 5, this gives curYear followed by
			// "-03-05 09:05".
			String data = curYear + "-" + format(month.getCurrentItem() + 1)
					+ "-" + format(day.getCurrentItem() + 1) + " "
					+ format(hours.getCurrentItem()) + ":"
					+ format(mins.getCurrentItem());
			setmTime(data);
		}
	}

}
