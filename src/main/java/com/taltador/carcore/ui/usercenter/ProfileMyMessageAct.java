package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.MsgTypeInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.commons.UserMsgReceiverActivity;
import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Message-type rows with unread counts. The counts also update when new messages arrive via
 * afterReceiveMsg.
 */
public class ProfileMyMessageAct extends UserMsgReceiverActivity {

    private ListView lv;

    protected SimpleListAdapter<MsgTypeInfo> simpleListAdapter;

    private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);

    private List<MsgTypeInfo> typeList = new ArrayList<MsgTypeInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile_mymessage);

        initActionBar();

        initView();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.plv_data);

        // typeList is the adapter's backing list, so it must be changed in place. Assigning a new
        // list would detach it from the adapter.
        simpleListAdapter = new SimpleListAdapter<MsgTypeInfo>(typeList, new ListViewCreator<MsgTypeInfo>() {
            public View createView(final MsgTypeInfo entry, View convertView, int position) {
                // Rows are recycled, so every field and the click listener are set again on each
                // bind.
                if (convertView == null) {
                    convertView = App.getLayoutInflater().inflate(R.layout.lv_msg_type, null);
                }

                TextView count = (TextView) convertView.findViewById(R.id.tv_count);

                // A count of zero or less hides the badge.
                if (entry.getMsgCount() > 0) {
                    count.setText(String.valueOf(entry.getMsgCount()));
                    count.setVisibility(View.VISIBLE);
                } else {
                    count.setVisibility(View.GONE);
                }

                TextView title = (TextView) convertView.findViewById(R.id.tv_common_title);
                title.setText(entry.getName());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = entry.getType();

                        Navigator.goToProfileMessageListAct(type, entry.getName());
                    }
                });

                return convertView;
            }
        });

        lv.setAdapter(simpleListAdapter);


    }

    private void initActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                backKeyCallBack();
            }
        });
    }

    @Override
    protected void backKeyCallBack() {
        finish();
    }

    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), ProfileMyMessageAct.class);
        return intent;
    }

    @Override
    protected void onResume() {
        // The list is reloaded each time the screen returns to the foreground, so counts refresh
        // after reading messages.
        super.onResume();

        showWaitingProgress();

        loadMsgType();
    }

    private void loadMsgType() {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            addOperation(userService.getMsgType(getCurrentUser().getUserId(), new AsyncCallback() {
                public void success(Object obj, Object transObject) {
                    closeProgress();


                    // The reply must be a JSONObject whose "results" is a JSONArray. The list is
                    // cleared first, so it holds only the latest reply.
                    JSONArray list = (JSONArray) ((JSONObject) obj).get("results");
                    typeList.clear();
                    for (Object ob : list) {
                        typeList.add(new MsgTypeInfo(ob));
                    }
                    simpleListAdapter.notifyDataSetChanged();

                }

                public void error(Exception e, Object transObject) {
                    closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
    }


    @Override
    protected void afterReceiveMsg(int syscount, int requestCount, int msgCount, int posCount, int trackCount, int totalCount) {
        // The counts are matched to typeList by position. The list order must be sys, request,
        // msg, pos, track. totalCount is not used.
        int[] counts = {syscount, requestCount, msgCount, posCount, trackCount};

        boolean refresh = true;

        // If the sizes differ, for example before the first load when typeList is empty, the
        // counts cannot be mapped and the list is fetched again.
        if (typeList != null && typeList.size() == counts.length) {

            for (int i = 0; i < typeList.size(); i++) {
                // Entries before a null one have already received their new count when the loop
                // stops.
                if (typeList.get(i) == null) {
                    refresh = false;
                    break;
                }

                typeList.get(i).setMsgCount(counts[i]);
            }

        } else {
            refresh = false;
        }

        if (refresh) {
            if (simpleListAdapter != null) {
                simpleListAdapter.notifyDataSetChanged();
            }
        } else {
            // Falls back to the server, which returns current counts. This does not show the
            // waiting progress that onResume shows.
            loadMsgType();
        }
    }


}
