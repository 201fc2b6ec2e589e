/*
 * Shows the user's friend list grouped under letter headers, with a search box and a side letter
 * index for jumping between groups. loadInitData fetches the list through userService.myFriend and
 * keeps it in allData. updateList passes each list through handlerGroupList, which inserts a
 * header row before each group, rebuilds letterList and alphaIndexer, and puts the result into the
 * page the adapter shows. search filters allData by the typed text and goes through the same path,
 * so the letter index matches the rows just built. Pull-to-refresh, a confirmed delete from a
 * long-press, and a child screen returning RESULT_OK each reload the whole list from the server.
 */
package com.taltador.carcore.ui.discover;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.GroupFriendInfo;
import com.taltador.carcore.data.pojo.ShareFriendsInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.widget.dialog.DeleteFriendDialog;
import com.taltador.carcore.ui.widget.view.MyLetterListView;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Description: 我的朋友列表界面<br>
 */
public class FriendsListAct extends AppActivity {
    private EditText etSearch;

    /**
     * page holds the displayed rows, header rows included; allData is the server list without
     * headers and is the source for every search.
     */
    private Page<GroupFriendInfo> page = new Page<>();
    private List<GroupFriendInfo> allData = new ArrayList<>();

    private UserService userService = RESTfulClient.getInstance()
            .getClientProxy(UserService.class);

    private MyLetterListView letterListView;
    private AbsPageListView plvLists;
    /**
     * Both are rebuilt by handlerGroupList; alphaIndexer maps a group key to the row index of that
     * group's header.
     */
    private List<String> letterList = new ArrayList<>();
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    // 匹配是否为英文字母
    final Pattern pattern = Pattern.compile("^[A-Za-z]+$");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_friend);
        initView();
        setActionBar();
        // The list loads here and on explicit refreshes only; onResume does not reload it.
        loadInitData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK causes a full reload from the server.
        if (resultCode == RESULT_OK) {
            refreshData();
        }
    }

    private void initView() {
        letterListView = (MyLetterListView) findViewById(R.id.lv_letters);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // search runs on every text change; a NumberFormatException thrown during it is
                // ignored.
                try {
                    search();
                } catch (NumberFormatException e) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        plvLists = (AbsPageListView) findViewById(R.id.plvFriends);
        // The adapter renders page.getEntries(), header and friend rows alike, reusing convertView
        // when one is given.
        plvLists.setSimpleAdapter(
                new AbsPageListView.SimpleAdaper<GroupFriendInfo>() {
                    @Override
                    public View flateView(final GroupFriendInfo entry, View convertView, int position) {
                        if (convertView == null) {
                            convertView = App.getLayoutInflater().inflate(
                                    R.layout.lv_group_friends, null);
                        }
                        View view = convertView.findViewById(R.id.ll_group_content);
                        // Listeners are set again on each bind, so a reused view acts on the entry
                        // it currently shows.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Navigator.goToFriendsDetails(entry.getFriendId());
                            }
                        });
                        // The dialog is posted to run after the touch event, and returning true
                        // consumes the long press so no click follows it.
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        final DeleteFriendDialog dlg = new DeleteFriendDialog(FriendsListAct.this,
                                                entry.getFriendshipId());
                                        dlg.show();
                                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                if (dlg.isNeedRefreshData()) {
                                                    refreshData();
                                                }
                                            }
                                        });
                                    }
                                });
                                return true;
                            }
                        });

                        // 是否为group
                        View viewTip = convertView.findViewById(R.id.ll_group_tip);
                        View lineP = convertView.findViewById(R.id.v_line_p);
                        // One layout serves both row kinds: header rows show only the letter tip,
                        // and friend rows show only the content.
                        if (entry.isGroup()) {
                            viewTip.setVisibility(View.VISIBLE);
                            TextView groupKey = (TextView) convertView.findViewById(R.id.tv_group);
                            groupKey.setText(entry.getGroupKey());
                            view.setVisibility(View.GONE);
                        } else {
                            viewTip.setVisibility(View.GONE);
                            view.setVisibility(View.VISIBLE);

                            TextView name = (TextView) convertView.findViewById(R.id.tv_friend_name);
                            name.setText(entry.getNickName());
                            ImageView logo = (ImageView) convertView.findViewById(R.id.iv_friend_logo);
                            // An empty logo URL sets the default drawable directly instead of
                            // starting a load.
                            if (!StringUtil.isEmpty(entry.getLogoUrl())) {
                                loadLogoImage(logo, entry.getLogoUrl(),
                                        R.drawable.ico_default_logo);
                            } else {
                                logo.setImageResource(R.drawable.ico_default_logo);
                            }
                            // isChangeNext marks the last friend before a new header, and that row
                            // hides its separator line.
                            if(entry.isChangeNext()) {
                                lineP.setVisibility(View.GONE);
                            } else {
                                lineP.setVisibility(View.VISIBLE);
                            }
                            // The final row hides its line as well. Example: with 5 entries,
                            // position 4 hides it.
                            if (page.getEntries().size() == position + 1) {
                                lineP.setVisibility(View.GONE);
                            }
                        }
                        return convertView;
                    }
                },
                page.getEntries());
        plvLists.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        loadInitData();
    }

    /**
     * An empty key restores all data. Otherwise matching ignores case: a row matches when its
     * nameIndex starts with the key or its nickname contains it. Example: key "Li" matches
     * nameIndex "lisi" by prefix and nickname "Ali" by containment. Rows with an empty nickname
     * are skipped even if their nameIndex would match.
     */
    private void search() {
        String key = etSearch.getText().toString();
        List<GroupFriendInfo> results = new ArrayList<>();
        if (StringUtil.isEmpty(key)) {
            updateList(true, allData);
        } else {
            key = key.toLowerCase();
            for (GroupFriendInfo info : allData) {
                if (StringUtil.isEmpty(info.getNickName())) continue;
                String nameIndex = info.getNameIndex().toLowerCase();
                String name = info.getNickName().toLowerCase();
                if (nameIndex.indexOf(key) == 0 || name.indexOf(key) > -1) {
                    results.add(info);
                }
            }

            // Results keep allData's order; handlerGroupList starts a new header whenever the key
            // differs from the previous row's, so each group only forms one block when equal keys
            // are next to each other.
            updateList(true, results);
        }
    }

    /**
     * isClear replaces the page entries, otherwise the new rows are appended; updateChanged then
     * redraws the list.
     */
    private void updateList(boolean isClear, List<GroupFriendInfo> list) {
        List<GroupFriendInfo> results = handlerGroupList(list);

        if (isClear) {
            page.setEntries(results);
        } else {
            page.addAllEntries(results);
        }

        plvLists.updateChanged(true);
    }

    /**
     * Builds the display list and the letter index. Trace for keys A, A, B: the rows are [A
     * header, a1, a2, B header, b1], alphaIndexer maps A to 0 and B to 3, and a2 gets changeNext
     * true. i counts the rows added so far, including the first header at 0.
     */
    private List<GroupFriendInfo> handlerGroupList(List<GroupFriendInfo> results) {
        List<GroupFriendInfo> change = new ArrayList<>();
        letterList.clear();
        alphaIndexer.clear();

        if (results != null && results.size() > 0) {
            String groupKey = checkGroupKey(results.get(0).getGroupKey());
            GroupFriendInfo nInfo = new GroupFriendInfo();

            nInfo.setGroupKey(groupKey);
            nInfo.setGroup(true);
            change.add(nInfo);
            letterList.add(groupKey);
            alphaIndexer.put(groupKey, 0);

            int i = 0;
            // last holds the previous friend, so it can be marked changeNext when the next entry
            // opens a new group.
            GroupFriendInfo last = results.get(0);
            for (GroupFriendInfo info : results) {
                String nextGroupKey = checkGroupKey(info.getGroupKey());

                if (!groupKey.equals(nextGroupKey)) {
                    groupKey = nextGroupKey;
                    GroupFriendInfo mInfo = new GroupFriendInfo();
                    mInfo.setGroupKey(groupKey);
                    mInfo.setGroup(true);

                    last.setChangeNext(true);
                    change.add(mInfo);
                    letterList.add(groupKey);
                    // The pre-increment gives the header the index just after the previous row.
                    alphaIndexer.put(groupKey, ++i);
                }

                last = info;

                // The objects come from allData and are reused across searches, so the flags are
                // reset here each time.
                info.setGroup(false);
                info.setChangeNext(false);
                change.add(info);

                ++i;
            }
        }

        letterListView.setLetterList(letterList);
        // With no entries the letter bar is hidden.
        letterListView.setVisibility(letterList.size() > 0 ? View.VISIBLE : View.GONE);
        return change;
    }

    /**
     * Jumps to the header of the touched letter, adding the list's header view count because
     * setSelection counts those rows too. Letters with no group are ignored.
     */
    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s) {
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                plvLists.setSelection(position + plvLists.getHeaderViewsCount());
            }
        }
    }

    private void setActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });

        // The title is the fourth item of the txDiscover_Lists array.
        setBarCenterText(getResources().getStringArray(R.array.txDiscover_Lists)[3]);

        setBarRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.goToFriendsSearchAdd();
            }
        });
    }

    /**
     * Does nothing without a user id. With no network it toasts and redraws the current entries.
     * On success it replaces allData, rebuilds the list and then calls search, so text already
     * typed in the box still filters the fresh data.
     */
    private void loadInitData() {
        String userId = getCurrentUser().getUserId();
        if (StringUtil.isEmpty(userId)) return;
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
            plvLists.updateChanged(true);
        } else {
            addOperation(userService.myFriend(
                    userId,
                    new AsyncCallback() {
                        @Override
                        public void success(Object result, Object id) {
                            closeProgress();
                            ShareFriendsInfo info = new ShareFriendsInfo(result);
                            allData = info.getFriends();
                            updateList(true, info.getFriends());
                            search();
                        }

                        @Override
                        public void error(Exception ex, Object id) {
                            // On error allData and the page keep their previous contents.
                            closeProgress();
                            toastServiceNotAvailable();
                        }
                    }));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void backKeyCallBack() {
        // Finishes without setting a result.
        finish();
    }

    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(),
                FriendsListAct.class);
        return intent;
    }

    /**
     * Letter-only keys are upper-cased, for example "b" gives "B" and "ab" gives "AB"; anything
     * else, such as "3" or "", goes under "#".
     */
    private String checkGroupKey(String key) {
        String newKey = "#";
        return pattern.matcher("" + key).matches() ? ("" + key).toUpperCase() : newKey;
    }

}
