/*
 * Shows a car's archive as a header with the brand logo and plate, followed by two lists: car
 * information and owner information. The constructor loads row labels and edit flags from
 * resources. Each updateView call then fills the row values from a MyCarFilesInfo and rebuilds
 * both row lists and adapters. The label, edit-flag and value arrays, plus userInfoClassName for
 * the owner rows, are matched by index. Tapping the header opens plate editing. Car rows 0, 6 and
 * 7 open the brand, fuel and tire choosers, and editable owner rows open a field edit screen.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.FilesInfo;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.data.ui.CommonListView;
import com.taltador.carcore.ui.widget.view.MyMeasureListView;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆档案
 */
public class MyCarArchivesView extends LinearLayout {
    private ArrayList<CommonListView> data1;
    private ArrayList<CommonListView> data2;
    /**
     * Row labels for the car list. Index i lines up with carInfoEditenableArr[i] and
     * carInfoValArr[i].
     */
    private String carInfoArr[];
    private String userInfoArr[];
    private String carInfoValArr[];
    private String userInfoValArr[];
    /**
     * Field keys sent with each owner row to the edit screen. They follow the order of the owner
     * labels.
     */
    private String userInfoClassName[];
    /**
     * A flag value of 0 marks a row as editable; any other value does not.
     */
    private int userInfoEditenableArr[];
    private int carInfoEditenableArr[];
    private LayoutInflater mInflater;

    private LinearLayout logoandnum;
    private ImageView ivCarLogo;
    private TextView tvCarNum;
    private MyMeasureListView lvCarInfo;
    private MyMeasureListView lvUserInfo;
    private SimpleListAdapter<CommonListView> lvCarInfoAdapter;
    private SimpleListAdapter<CommonListView> lvUserInfoAdapter;


    public MyCarArchivesView(Context context) {
        super(context);
        // Kept for inflating list rows in initAdapter.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view lets initView find the layout's children with findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_mycar_archives, this, true);
        initView();
    }


    /**
     * Must be called after construction to show anything. It can be called again with a newer
     * record, and each call rebuilds both lists.
     */
    public void updateView(final MyCarFilesInfo info) {
        updateCarLogoAndNum(info);
        updateListView(info);
    }

    private void updateCarLogoAndNum(final MyCarFilesInfo info) {
        ViewUtils.loadLogoImage(ivCarLogo, info.getCarLogoUrl(), R.drawable.ico_car_brand_default);
        tvCarNum.setText(info.getPlateNumber());
        // Set again on each update, so the tap opens the editor with the latest record.
        logoandnum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.goToModifyPlateNumAct(info);
            }
        });
    }

    private void updateListView(final MyCarFilesInfo info) {

        // Clearing first keeps repeated updates from appending duplicate rows.
        data1.clear();
        carInfoValArr = info.getCarInfoArr();
        userInfoValArr = info.getUserInfo();

        // Walks the resource labels. The value and flag arrays must be at least as long, or the
        // indexing throws.
        for (int i = 0; i < carInfoArr.length; i++) {
            boolean editEnable;
            String val;
            final int position;
            position = i;
            if (carInfoEditenableArr[i] == 0) {
                editEnable = true;
            } else {
                editEnable = false;
            }
            val = carInfoValArr[i];
            // When value 0 (the car model) is empty, every row from 6 onward is blanked and shown
            // without an arrow. For example, with no model bound, rows 6 and 7 show "" even if
            // fuel and tire data exist.
            if (i >= 6) {
                if (TextUtils.isEmpty(carInfoValArr[0])) {  //未绑定车型, 后面几项不显示
                    editEnable = false;
                    val = "";
                }
            }
            // The fuel row is also blanked when either its code or its display text is empty. The
            // tire row below follows the same rule.
            if (i == 6) {
                if (TextUtils.isEmpty(info.getFuelType()) || TextUtils.isEmpty(info.getFuelTypeStr())) {
                    editEnable = false;
                    val = "";
                }
            }
            if (i == 7) {
                if (TextUtils.isEmpty(info.getTireType()) || TextUtils.isEmpty(info.getTireTypeStr())) {
                    editEnable = false;
                    val = "";
                }
            }
            data1.add(new CommonListView(carInfoArr[i], val, editEnable, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener is attached to every row whatever its flag, since the flag only
                    // hides the arrow. Rows 6 and 7 therefore repeat the blank and unbound-model
                    // checks here.
                    // Positions without a case do nothing.
                    switch (position) {
                        case 0:
                            Navigator.goToSelectCarBrandAct(info);
                            break;
                        case 6:
                            if (!TextUtils.isEmpty(carInfoValArr[0]) && !TextUtils.isEmpty(info.getFuelType())
                                    && !TextUtils.isEmpty(info.getFuelTypeStr())) {
                                Navigator.goToSingleChooseAct("fuelType", info);
                            }
                            break;
                        case 7:
                            if (!TextUtils.isEmpty(carInfoValArr[0]) && !TextUtils.isEmpty(info.getTireType())
                                    && !TextUtils.isEmpty(info.getTireTypeStr())) {
                                Navigator.goToSingleChooseAct("tireType", info);
                            }
                            break;
                    }
                }
            }));
        }

        // A new adapter is created on every update, rather than reusing the old one.
        lvCarInfoAdapter = initAdapter(data1);
        lvCarInfo.setAdapter(lvCarInfoAdapter);
        lvCarInfoAdapter.notifyDataSetChanged();

        data2.clear();
        for (int i = 0; i < userInfoArr.length; i++) {
            final boolean editEnable;
            final int position;
            position = i;
            if (userInfoEditenableArr[i] == 0) {
                editEnable = true;
            } else {
                editEnable = false;
            }
            data2.add(new CommonListView(userInfoArr[i], userInfoValArr[i], editEnable, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the car rows, owner rows check the flag inside the listener, so
                    // tapping a non-editable row does nothing.
                    if (editEnable) {
                        boolean isLink = false;
                        // Rows 0 and 3 ("ownerName" and "chassisNumber" in userInfoClassName) are
                        // sent with isLink set to true.
                        if (position == 0 || position == 3) {
                            isLink = true;
                        }
                        Navigator.goToMyCarFilesEditAct(info, new FilesInfo(userInfoArr[position], userInfoValArr[position],
                                userInfoClassName[position], isLink, false));
                    }
                }
            }));
        }

        lvUserInfoAdapter = initAdapter(data2);
        lvUserInfo.setAdapter(lvUserInfoAdapter);
        lvUserInfoAdapter.notifyDataSetChanged();

        // Runs only after both adapters hold the new rows.
        ViewUtils.setPullLvHeight(lvCarInfo, -1);
        ViewUtils.setPullLvHeight(lvUserInfo, -1);
    }

    private void initView() {
        logoandnum = (LinearLayout) findViewById(R.id.ll_mycar_archives_logoandnum);
        ivCarLogo = (ImageView) findViewById(R.id.iv_mycar_archives_logo);
        tvCarNum = (TextView) findViewById(R.id.tv_mycar_archives_num);
        lvCarInfo = (MyMeasureListView) findViewById(R.id.lv_mycar_archives_carinfo);
        lvUserInfo = (MyMeasureListView) findViewById(R.id.lv_mycar_archives_userinfo);
        data1 = new ArrayList<CommonListView>();
        data2 = new ArrayList<CommonListView>();
        carInfoArr = getResources().getStringArray(R.array.mycar_archives_carinfo);
        userInfoArr = getResources().getStringArray(R.array.mycar_archives_userinfo);
        // Eight keys in the same order as the owner labels. Adding an owner row means adding its
        // key here in the same position.
        userInfoClassName = new String[]{"ownerName", "ownerPhone", "registDate", "chassisNumber",
                "inspectDate", "inspectValid", "inspectUnit", "inspectOpinion"};
        carInfoEditenableArr = getResources().getIntArray(R.array.mycar_archives_carinfo_editenable);
        userInfoEditenableArr = getResources().getIntArray(R.array.mycar_archives_userinfo_editenable);
    }

    private SimpleListAdapter<CommonListView> initAdapter(List<CommonListView> data) {
        // The index of the last row. The row at this index hides its divider: 8 rows give size 7,
        // so row 7 has no line. An empty list gives -1, which matches no row.
        final int size = data.size() - 1;
        ListViewCreator<CommonListView> listv = new ListViewCreator<CommonListView>() {
            @Override
            public View createView(CommonListView entry, View convertView, int position) {
                // Recycled rows are reused. Title, content, arrow, listener and divider are all
                // set on every call, so no state from an earlier row stays visible.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.lv_common_carinfo_item, null);
                }
                View line = (View) convertView.findViewById(R.id.v_common_item_line);
                TextView title = (TextView) convertView.findViewById(R.id.tv_common_item_title);
                title.setText(entry.getText());
                TextView content = (TextView) convertView.findViewById(R.id.tv_common_item_content);
                content.setText(entry.getRightText());
                ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_common_item_arrow);
                arrow.setVisibility(entry.isEditEnable() ? View.VISIBLE : View.GONE);
                if (entry.getOnClickListener() != null) {
                    convertView.setOnClickListener(entry.getOnClickListener());
                }

                if (position == size) {
                    line.setVisibility(GONE);
                } else {
                    line.setVisibility(VISIBLE);
                }
                return convertView;
            }
        };
        SimpleListAdapter<CommonListView> simpleListAdapter = new SimpleListAdapter<>(data, listv);
        return simpleListAdapter;
    }
}
