/*
 * Shows the app's about screen: a version label and a list of named links, each of which opens its
 * URL when tapped. onCreate sets the layout and wires the back arrow, then calls initAboutAppInfo.
 * The view is built only from the doAfterLoadAboutAppData override, which runs initView; initView
 * reads the inherited aboutAppInfo and turns each usable URL entry into a row. Rows are drawn by a
 * ListViewCreator that reuses recycled views, and it reads the adapter's count to hide the divider
 * under the last row.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.data.pojo.AboutAppEntity;
import com.taltador.carcore.data.ui.CommonListView;
import com.taltador.carcore.ui.commons.InitAboutAppInfoActivity;
import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;

import java.util.ArrayList;

public class ProfileAboutAppAct extends InitAboutAppInfoActivity{

    /**
     * Read inside the row factory to find the last position. It must be assigned before the
     * ListView first asks for rows, which is why it is set just before setAdapter.
     */
    private SimpleListAdapter<CommonListView> simpleListAdapter;
    /**
     * Inflater used by the row factory when there is no recycled view to reuse.
     */
    private LayoutInflater mInflater;

    private TextView versionTv;

    private ListView lsvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView calls findViewById on its ids.
        setContentView(R.layout.act_profile_about_app);
        initActionBar();
        initAboutAppInfo();
    }

    @Override
    public void doAfterLoadAboutAppData() {
        initView();
    }

    private void initView() {
        System.out.println("==========3333333333333==========");
        versionTv = (TextView) findViewById(R.id.tv_version);
        // The version shown comes from ServerConfig.CURRENT_VERSION, wrapped in a fixed prefix and
        // suffix.
        versionTv.setText("Android版 "+ ServerConfig.CURRENT_VERSION+"版");
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        lsvData = (ListView) findViewById(R.id.lsvProfileAboutApp);
        ListViewCreator<CommonListView> listv = new ListViewCreator<CommonListView>() {
            @Override
            public android.view.View createView(final CommonListView entry, View convertView, int position) {
                if(convertView == null) {
                    // Each row is inflated only when convertView is null; a recycled row is
                    // refilled in place.
                    convertView = mInflater.inflate(R.layout.lv_commons, null);
                }
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv_common_logo);
                // A positive resId shows the icon, and anything else hides it. Entries built below
                // pass -1, so their icons are always hidden.
                if(entry.getResId() > 0) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(entry.getResId());
                }else{
                    iv.setVisibility(View.GONE);
                }
                View line = convertView.findViewById(R.id.v_common_line);
                // Hides the divider only on the last row. For example, with 3 rows the divider is
                // hidden at position 2 and shown at 0 and 1.
                if(position == simpleListAdapter.getCount() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tv_common_title);
                tv.setText(entry.getText());

                // A listener is attached only when the entry has one. Every entry built in this
                // method supplies one.
                if(entry.getOnClickListener() != null) {
                    convertView.setOnClickListener(entry.getOnClickListener());
                }
                return convertView;
            }
        };


        //每个有名称和URL的条目,点击后打开对应的URL
        ArrayList<CommonListView> data = new ArrayList<CommonListView>();
        // Each item is cast to AboutAppEntity. An item is skipped when its name or URL is empty or
        // null, so a name with an empty URL gives no row.
        for(int i=0;i<aboutAppInfo.getUrlList().size();i++){
            final String name = ((AboutAppEntity) aboutAppInfo.getUrlList().get(i)).getName();
            final String url = ((AboutAppEntity) aboutAppInfo.getUrlList().get(i)).getUrl();
            if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(url)){
                // name and url are final so the click listener can capture them for
                // Navigator.goToUrlActivity.
                data.add(new CommonListView(-1, name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.goToUrlActivity(name,url);
                    }
                }));
            }
        }

        // The field is assigned before setAdapter, so createView can safely call
        // simpleListAdapter.getCount().
        simpleListAdapter = new SimpleListAdapter<>(data, listv);
        lsvData.setAdapter(simpleListAdapter);
        simpleListAdapter.notifyDataSetChanged();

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

    /**
     * The intent is built against App.getCurrentActivity() rather than a caller-supplied context.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), ProfileAboutAppAct.class);
        return intent;
    }
}
