/*
 * Car management menu built from the string array profile_carmanager. The first row opens the
 * bind-device screen with the mode "edit", and the second opens the user's car files. The rows are
 * handed to a CommonPageListView, which renders them and fires each row's listener on tap.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.ui.CommonListView;
import com.taltador.carcore.ui.widget.view.CommonPageListView;

import java.util.ArrayList;

/**
 * <p>功能描述:车辆管理</p>
 *
 */

public class ProfileCarManageAct extends AppActivity {

    /**
     * List widget that renders the menu rows passed to loadData.
     */
    private CommonPageListView cmpLiew1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_profile_car_manager);

        initActionBar();

        initView();
    }

    private void initView() {
        cmpLiew1 = (CommonPageListView) findViewById(R.id.lv_discover_1);

        // Indexes 0 to 2 are read below, so the array must hold at least three entries.
        String[] stringArray = getResources().getStringArray(R.array.profile_carmanager);

        ArrayList<CommonListView> data1 = new ArrayList<>();
        // -1 is passed as the icon resource id for each row.
        data1.add(new CommonListView(-1, stringArray[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定设备
                Navigator.goToBindDeviceActivity("edit");
            }
        }));
        data1.add(new CommonListView(-1, stringArray[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的车档案
                Navigator.goToMyCarFilesAct();
            }
        }));
        data1.add(new CommonListView(-1, stringArray[2], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }));
        // Rows keep the order added: bind device, car files, then the third label.
        cmpLiew1.loadData(data1);
    }

    private void initActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });
    }

    @Override
    protected void backKeyCallBack() {
        finish();
    }

    public static Intent createIntent() {
        // The intent uses App.getCurrentActivity() as its context.
        Intent intent = new Intent(App.getCurrentActivity(), ProfileCarManageAct.class);
        return intent;
    }
}
