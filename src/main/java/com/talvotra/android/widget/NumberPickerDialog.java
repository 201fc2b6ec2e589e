/*
 * Wraps a NumberPicker bounded to a range in an AlertDialog and, on the positive button, reports
 * the picker's value to the listener. The negative button has no listener and only dismisses.
 */
package com.talvotra.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * 选择一个范围内的数字，点“设置”时回调
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnNumberSetListener {
		void onNumberSet(int number);
	}

	private final NumberPicker picker;
	private final OnNumberSetListener callBack;

	public NumberPickerDialog(Context context, OnNumberSetListener callBack, int number, int rangeMin, int rangeMax, int titleResId) {
		super(context);
		this.callBack = callBack;
		setTitle(titleResId);
		picker = new NumberPicker(context);
		picker.setMinValue(rangeMin);
		picker.setMaxValue(rangeMax);
		picker.setValue(number);
		setView(picker);
		setButton(BUTTON_POSITIVE, "设置", this);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button is given this listener, so which is not checked. With a null
		// callback the press only dismisses.
		if (callBack != null) {
			// clearFocus commits any number still being typed into the picker's field, so getValue
			// returns it rather than the earlier value.
			picker.clearFocus();
			callBack.onNumberSet(picker.getValue());
		}
	}
}
