/*
 * Edits a plate number split into a region part and a number part. The region appears in a
 * TextView that opens the plate-selection screen when tapped, and the number is typed into an
 * EditText. initData loads the current plate, checkValue reads and validates the typed number,
 * changed compares the edited parts with the loaded ones, and the getters join them with or
 * without a space. The cur fields hold the loaded plate and the new fields hold the edited one.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;

public class EditCarnumView extends LinearLayout {
    protected String curPlateRegionNum = "", curPlateNum = "";

    protected String newPlateRegionNum = "", newPlateNum = "";

    private TextView tvCarNum;
    private EditText etCarNum;

    public EditCarnumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_edit_carnum, this,
                true);
        initView();
    }

    private void initView() {
        tvCarNum = (TextView) findViewById(R.id.tv_carnum);
        tvCarNum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Navigator.goToSelectPlateAct();
            }
        });

        etCarNum = (EditText) findViewById(R.id.et_carnum);
    }

    public void initData(String carNum) {
        // Only a value containing a space is split, region before it and number after it. For
        // example "AB 12345" gives "AB" and "12345". Any other value keeps the fields as they
        // were, which starts as empty.
        if (!TextUtils.isEmpty(carNum) && carNum.contains(" ")) {
            String[] s = carNum.split(" ");
            curPlateRegionNum = s[0];
            curPlateNum = s[1];
            newPlateRegionNum = curPlateRegionNum;
            newPlateNum = curPlateNum;
        }
        tvCarNum.setText(curPlateRegionNum);
        etCarNum.setText(curPlateNum);
    }

    public boolean checkValue() {
        boolean isOK = false;
        // The number is read from the field and upper-cased only here. checkValue must therefore
        // run before changed, getNewPlateNum or getCarNum can reflect what the user typed.
        newPlateNum = etCarNum.getText().toString().toUpperCase();
        if (TextUtils.isEmpty(newPlateRegionNum)) {
            App.toast("请选择车牌照", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(newPlateNum)) {
            App.toast("请输入车牌号", Toast.LENGTH_SHORT);
        } else if (newPlateNum.length() < 4) {
            App.toast("车牌号有误，请修改", Toast.LENGTH_SHORT);
        } else {
            isOK = true;
        }
        return isOK;
    }

    public boolean changed() {
        boolean isOK = false;

        // Both parts are compared, so a new region alone counts as a change.
        if (newPlateNum.equals(curPlateNum)
                && newPlateRegionNum.equals(curPlateRegionNum)) {
            App.toast("车牌号未改动", Toast.LENGTH_SHORT);
        } else {
            isOK = true;
        }
        return isOK;
    }

    public String getNewPlateRegionNum() {
        return newPlateRegionNum;
    }

    /**
     * Keeps the stored region and the displayed label in step.
     */
    public void setNewPlateRegionNum(String newPlateRegionNum) {
        this.newPlateRegionNum = newPlateRegionNum;
        tvCarNum.setText(newPlateRegionNum);
    }

    public String getNewPlateNum() {
        return newPlateNum;
    }

    public void setNewPlateNum(String newPlateNum) {
        this.newPlateNum = newPlateNum;
    }

    public String getCarNum() {
        return newPlateRegionNum + " " + newPlateNum;
    }

    /**
     * 返回格式：地区简称与车牌号相连，不含空格
     */
    public String getCarNumNoBlank() {
        return newPlateRegionNum + newPlateNum;
    }


}
