/*
 * Static helpers that build and show pickers, a progress dialog and app-upgrade prompts on
 * whatever activity App.getCurrentActivity returns, so each call needs a current activity. Callers
 * receive the picked values through the listener they pass in. Only showProgressDialog returns its
 * dialog, so that it can be dismissed later.
 */
package com.taltador.carcore.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Time;

import com.taltador.carcore.ui.widget.dialog.SFProgressDialog;
import com.talvotra.android.widget.NumberPickerDialog;

import java.util.Calendar;

public class WidgetDialogHelper {
    /**
     * Time.month is zero-based, as DatePickerDialog expects, so the value passes through
     * unchanged; for example, a month of 0 shows January.
     */
    public static void showDatePicker(Time time, DatePickerDialog.OnDateSetListener callBack) {
        DatePickerDialog dialog = new DatePickerDialog(App.getCurrentActivity(),
                callBack, time.year, time.month, time.monthDay);
        dialog.show();
    }

    /**
     * The false argument selects a 12-hour clock display, while time.hour is still passed as the
     * 0–23 hour.
     */
    public static void showTimePicker(Time time, TimePickerDialog.OnTimeSetListener callBack) {
        TimePickerDialog dialog = new TimePickerDialog(App.getCurrentActivity(),
                callBack, time.hour, time.minute, false);
        dialog.show();
    }

    public static void showDatePicker(Calendar time, DatePickerDialog.OnDateSetListener callBack) {
        DatePickerDialog dialog = new DatePickerDialog(App.getCurrentActivity(),
                callBack, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Uses HOUR_OF_DAY (0–23) rather than HOUR, since the dialog takes a 24-hour value even when
     * showing a 12-hour clock.
     */
    public static void showTimePicker(Calendar time, TimePickerDialog.OnTimeSetListener callBack) {
        TimePickerDialog dialog = new TimePickerDialog(App.getCurrentActivity(),
                callBack, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false);
        dialog.show();
    }

    /**
     * title is an int and is handed to NumberPickerDialog as given.
     */
    public static void showNumberPicker(int number, int rangeMin, int rangeMax,
                                        int title, NumberPickerDialog.OnNumberSetListener callBack) {
        NumberPickerDialog dialog = new NumberPickerDialog(App.getCurrentActivity(),
                callBack, number, rangeMin, rangeMax, title);
        dialog.show();
    }

    /**
     * The title, message and indeterminate arguments are not used. Returns null when the current
     * activity is finishing, so callers must check for null before dismissing.
     */
    public static Dialog showProgressDialog(String title,
                                            String message, boolean indeterminate) {
        Dialog progressDialog = null;
        if (!App.getCurrentActivity().isFinishing()) {
            progressDialog = new SFProgressDialog(App.getCurrentActivity());
            progressDialog.show();
        }
        return progressDialog;
    }

    public static void showAppUpgradeActivity() {
    }

    public static void showAppUpgradeDialog(String msg, final String url) {
        App.buildDialog().setTitle("应用升级").setMessage(msg).setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goMark(url);
            }
        }).show();
    }

    /**
     * If no installed activity can handle the URL, nothing happens.
     */
    public static void goMark(String url) {
        // ACTION_VIEW lets the system pick whichever installed app handles the URL's scheme.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            App.getCurrentActivity().startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No activity handles this URL, so the click does nothing.
        }
    }

    /**
     * Like showAppUpgradeDialog, but adds a second button tied to abortListener and turns off
     * cancel, so the dialog closes only through one of its two buttons.
     */
    public static void showAbortUpgradeDialog(String message, final String url,
                                              DialogInterface.OnClickListener abortListener) {
        App.buildDialog().setTitle("应用升级").setMessage(message).setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goMark(url);
            }
        }).setNegativeButton("下一次", abortListener).
                setCancelable(false).
                show();
    }
}
