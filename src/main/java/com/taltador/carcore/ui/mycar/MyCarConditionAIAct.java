/*
 * Lists AI vehicle check tips grouped by group name. onCreate builds the action bar and the list,
 * binding the adapter to page1's entry list, then requests the checks. A successful reply refills
 * that same list, rebuilds itmes to mark the first row of each run of equal group names, and
 * redraws. Each row shows its group title only when marked, so itmes must be rebuilt whenever the
 * entries change.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.AICheckVO;
import com.taltador.carcore.service.MyCarService;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

/**
 * 爱车状态-AI车辆检测
 */
public class MyCarConditionAIAct extends AppActivity {
    private AbsPageListView lsvMenu1;
    /**
     * Its entry list is the one handed to the list view. Loads clear and refill this list in
     * place, so the adapter sees the new rows.
     */
    private Page<AICheckVO> page1 = new Page<>();
    /**
     * One flag per entry: 1 for the first row of a group, 0 otherwise. Stays null until the first
     * successful load.
     */
    private int[] itmes;
    private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycar_condition_ai);
        initActionBar();
        initView();
        loadData();
    }

    private void initView() {
        lsvMenu1 = (AbsPageListView) findViewById(R.id.lsvMenu1);
        lsvMenu1.setSimpleAdapter(new AbsPageListView.SimpleAdaper<AICheckVO>() {
            @Override
            public View flateView(AICheckVO entry, View convertView, int position) {
                if (convertView == null) {
                    convertView = App.getLayoutInflater().inflate(R.layout.adapter_condition_ai_item, null);
                }
                TextView title = (TextView) convertView.findViewById(R.id.txtTitle);
                // Reads itmes by row position, so it relies on itmes being sized to the current
                // entries.
                if (itmes[position] == 0) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                }
                title.setText(entry.getGroupName());

                TextView txtContent = (TextView) convertView.findViewById(R.id.txtContent);
                txtContent.setText(entry.getTipDesc());

                return convertView;
            }
        }, page1.getEntries());

        lsvMenu1.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only redraws the list. It does not call loadData, so no new
                // data is fetched.
                lsvMenu1.updateChanged(true);
            }
        });

    }

    private void loadData() {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            showWaitingProgress();
            addOperation(service.getCarAiCheck(new AsyncCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void success(Object jObj, Object extra) {
                    closeProgress();
                    AICheckVO infovo = new AICheckVO();
                    // Clears the list instead of replacing it, because the adapter holds this
                    // exact list object.
                    page1.getEntries().clear();
                    page1.addAllEntries(infovo.parseAll(jObj));
                    /**判断成员是否重复**/
                    itmes = new int[page1.getEntries().size()];

                    // Only consecutive equal names count as one group. For group names A, A, B, A
                    // the flags become 1, 0, 1, 1. A first group named "" equals the starting
                    // value and gets 0, so its title is hidden.
                    String name = "";
                    for (int i = 0; i < itmes.length; i++) {
                        if (!name.equals(page1.getEntries().get(i).getGroupName())) {
                            itmes[i] = 1;
                            name = page1.getEntries().get(i).getGroupName();
                        } else {
                            itmes[i] = 0;
                        }
                    }

                    // Redraws only after itmes matches the new entries.
                    lsvMenu1.updateChanged(true);
                }

                @Override
                public void error(Exception e, Object extra) {
                    closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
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
        // Carries no extras; the screen loads everything it shows from the service.
        Intent intent = new Intent(App.getCurrentActivity(), MyCarConditionAIAct.class);
        return intent;
    }
}
