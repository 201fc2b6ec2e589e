/*
 * Shows one calendar day as Chinese-formatted text in a bar and lets the user move it back or
 * forward one day with the side arrows and blank areas, or choose a day from a DatePickerDialog
 * opened by tapping the title. Styled attributes are read first, and the views are then set up
 * from those values. Every change to the shared date goes through formatDate, which refreshes both
 * string forms and the title. The new value is then passed to the OnDateChangedListener.
 * setOnDateChangedListener must be called before any click or refreshDate, because those paths
 * call the listener directly.
 */
package com.taltador.carcore.ui.widget.bar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHeaderBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private CharSequence centerText;
    private Drawable rightDrawable;
    private boolean showLeft;
    private boolean showRight;

    private ImageView ivLeft;
    private ImageView ivRight;

    private TextView tvTitleDate;
    private String date_en;
    private String date_chn;
    private Date date;
    /**
     * Gives zero-padded year, month and day joined by hyphens, and is passed to the listener as
     * dateEn.
     */
    private static final SimpleDateFormat EN_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
    /**
     * Same fields with the Chinese year, month and day characters. centerText and setTitleDate
     * must use this form or parsing falls back to the current time.
     */
    private static final SimpleDateFormat CHN_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);

    private OnDateChangedListener onDateChangedListener;

    /**
     * The layout is inflated first so findViewById works in initView. init runs before initView
     * because initView reads the attribute fields it fills.
     */
    public DateHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_date_header, this, true);
        init(context, attrs);
        initView();
    }

    private void initView() {
        tvTitleDate = (TextView) findViewById(R.id.tv_date_title);
        tvTitleDate.setOnClickListener(this);
        // An empty or unparseable centerText both fall back to the current moment, so date is
        // never null after this block.
        if(!TextUtils.isEmpty(centerText)) {
            try {
                date = CHN_DATE_FORMAT.parse(centerText.toString());
            } catch (ParseException e) {
                e.printStackTrace();
                date = Calendar.getInstance().getTime();
            }
        } else {
            date = Calendar.getInstance().getTime();
        }
        formatDate();
        findViewById(R.id.v_left_blank).setOnClickListener(this);
        findViewById(R.id.iv_date_back).setOnClickListener(this);
        findViewById(R.id.v_right_blank).setOnClickListener(this);
        findViewById(R.id.iv_date_front).setOnClickListener(this);
        findViewById(R.id.tv_date_title).setOnClickListener(this);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (!showLeft) {
            ivLeft.setVisibility(View.INVISIBLE);
        }
        if (!showRight) {
            ivRight.setVisibility(View.INVISIBLE);
        } else if(rightDrawable != null) {
            ivRight.setImageDrawable(rightDrawable);
        }
    }

    /**
     * Attributes are read by index from R.styleable.ActionBar. Both icons default to shown when
     * the attribute is absent.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        rightDrawable = typedArray.getDrawable(5);
        centerText = typedArray.getText(3);
        showLeft = typedArray.getBoolean(7, true);
        showRight = typedArray.getBoolean(8, true);
        typedArray.recycle();
    }

    /**
     * Must follow every assignment to date so the two strings and the title stay in step with it.
     */
    private void formatDate() {
        date_en = EN_DATE_FORMAT.format(date);
        date_chn = CHN_DATE_FORMAT.format(date);
        tvTitleDate.setText(date_chn);
    }

    /**
     * Date.setDate is lenient, so overflow rolls the month: from day 31, adding 1 gives the 1st of
     * the next month, and from day 1, subtracting 1 gives the last day of the previous month. The
     * same Date object is changed in place, so the listener receives the same instance each time.
     */
    private void setDate(int addOrSub) {
        int day = date.getDate();
        date.setDate(day + addOrSub);
        formatDate();
        onDateChangedListener.onDateChanged(date, date_en, date_chn);
    }

    @Override
    public void onClick(View v) {
        // The blank areas and the arrows on each side share one step action, so either gives the
        // same result.
        switch (v.getId()) {
            case R.id.v_left_blank:
            case R.id.iv_date_back:
                setDate(-1);
                break;
            case R.id.tv_date_title:
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        // Only year, month and day are set, so the time of day stays that of the
                        // moment of selection. DatePicker months are 0-based, as Calendar expects.
                        c.set(year, month, dayOfMonth);
                        date = c.getTime();
                        formatDate();
                        onDateChangedListener.onDateChanged(date, date_en, date_chn);
                    }
                };
                // The picker opens on the day currently shown, not on today.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DATE);
                DatePickerDialog dialog = new DatePickerDialog(context, dateListener, year, month, dayOfMonth);
                dialog.show();
                break;
            case R.id.iv_date_front:
            case R.id.v_right_blank:
                setDate(1);
                break;
            default:
                break;
        }
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    public interface OnDateChangedListener {
        public void onDateChanged(Date newDate, String dateEn, String dateChn);
    }

    /**
     * The left and right icons get their click behaviour only from the caller.
     */
    public void setBarLeftOnCickListener(View.OnClickListener onClickListener) {
        ivLeft.setOnClickListener(onClickListener);
    }

    public void setBarRightOnCickListener(View.OnClickListener onClickListener) {
        ivRight.setOnClickListener(onClickListener);
    }

    /**
     * Parses the Chinese form and falls back to now when it is empty or invalid. It does not
     * notify the listener; refreshDate can be called afterwards for that.
     */
    public void setTitleDate(String date_chn) {
        if(!TextUtils.isEmpty(date_chn)) {
            try {
                date = CHN_DATE_FORMAT.parse(date_chn);
            } catch (ParseException e) {
                e.printStackTrace();
                date = Calendar.getInstance().getTime();
            }
        } else {
            date = Calendar.getInstance().getTime();
        }
        formatDate();
    }

    /**
     * Sends the current value again without changing it.
     */
    public void refreshDate() {
        onDateChangedListener.onDateChanged(date, date_en, date_chn);
    }
}
