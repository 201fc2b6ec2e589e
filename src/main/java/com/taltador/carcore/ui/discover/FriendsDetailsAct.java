/*
 * Shows one friend's profile, fetched from the server by the id in the launching intent, and
 * offers message, add, delete and locate actions. Each onResume calls initData, and a successful
 * userService.friendDetails response goes to refreshView, which fills the texts, buttons and album
 * strip from the FriendInfo. loadView also stores friendshipId, friendshipSwitch and the friend's
 * coordinates in fields, and the click handlers read them later, so those actions use whatever the
 * latest details response supplied. Adding a friend sends the request directly when the switch is
 * "off" and then reloads; otherwise it opens a dialog. Deleting is offered from the title bar's
 * right action, and needRefreshData collects whether anything changed so that leaving the screen
 * reports RESULT_OK.
 */
package com.taltador.carcore.ui.discover;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.FriendInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.widget.bar.TitleHeaderBar;
import com.taltador.carcore.ui.widget.dialog.DeleteFriendDialog;
import com.taltador.carcore.ui.widget.dialog.SendAddFriendDialog;
import com.taltador.carcore.ui.widget.dialog.SendMsgDialog;
import com.taltador.carcore.ui.widget.regionwheel.RegionData;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.util.List;

/**
 * Description: 朋友信息界面.<br>
 */
public class FriendsDetailsAct extends AppActivity {

    private TitleHeaderBar titleBar;
    private Button btnSendMsg;
    private Button btnAddFriend;
    private Button findFriend;
    private ImageView friendLogo;
    private TextView tvUserName;
    private ImageView ivMale;
    private ImageView ivFemale;
    private TextView tvDistance;
    private TextView tvRegion;
    private TextView tvCarInfo;

    private View v_divide;
    private View ll_album;
    /**
     * Number of album thumbnails; ivAlbum is sized by it and initView binds exactly three ids, so
     * changing it needs matching layout views and bindings.
     */
    final int ALBUM_NUM = 3;
    private ImageView[] ivAlbum = new ImageView[ALBUM_NUM];

    /**
     * Proxy for every server call on this screen; each call is registered through addOperation.
     */
    private UserService userService = RESTfulClient.getInstance()
            .getClientProxy(UserService.class);

    /**
     * Filled by loadView from the details response; the find-friend button joins them as
     * "lat,lng".
     */
    private String friendLat;
    private String friendLng;
    private String friendId;
    /**
     * friendshipId is handed to the delete dialog, and friendshipSwitch chooses between a direct
     * add request and the add dialog.
     */
    private String friendshipId;
    private String friendshipSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friend_details);
        // Key must match the one written by createIntent; with no id, initData returns early and
        // the views keep their layout defaults.
        friendId = getIntent().getStringExtra("friendId");
        initView();
        // Data is not loaded here; onResume calls initData, so the details are fetched again each
        // time the activity resumes.
        setActionBar();
    }

    private void initView() {
        btnSendMsg = (Button) findViewById(R.id.btn_sendmsg);
        btnSendMsg.setOnClickListener(threadListener);
        btnAddFriend = (Button) findViewById(R.id.btn_add_to_friend);
        btnAddFriend.setOnClickListener(threadListener);
        findFriend = (Button) findViewById(R.id.btn_find_friend);
        findFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: stored lat "31.2" and lng "121.5" give "31.2,121.5"; the values are
                // whatever loadView last stored.
                Navigator.goToFindFriend(friendLat + "," + friendLng);
            }
        });

        friendLogo = (ImageView) findViewById(R.id.iv_friend_logo);
        ivMale = (ImageView) findViewById(R.id.iv_male);
        ivFemale = (ImageView) findViewById(R.id.iv_female);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvDistance = (TextView) findViewById(R.id.tv_friend_distance);
        tvRegion = (TextView) findViewById(R.id.tv_friend_region);
        tvCarInfo = (TextView) findViewById(R.id.tv_friend_carinfo);
        v_divide = findViewById(R.id.v_divide);
        ll_album = findViewById(R.id.ll_album);
        ivAlbum[0] = (ImageView) findViewById(R.id.iv_album1);
        ivAlbum[1] = (ImageView) findViewById(R.id.iv_album2);
        ivAlbum[2] = (ImageView) findViewById(R.id.iv_album3);
        titleBar = (TitleHeaderBar) findViewById(R.id.pageHeader);
    }

    /**
     * Shared by the send-message and add-friend buttons; it dispatches on the clicked view's id.
     */
    View.OnClickListener threadListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The action is posted to the view's message queue, so it runs on the UI thread after
            // the current click event has finished.
            v.post(new Runnable() {
                @Override
                public void run() {
                    switch (v.getId()) {
                        case R.id.btn_sendmsg:
                            if (checkExperience())
                                return;
                            new SendMsgDialog(FriendsDetailsAct.this,
                                    getCurrentUser().getUserId(), friendId)
                                    .show();
                            break;
                        case R.id.btn_add_to_friend:
                            if (checkExperience())
                                return;
                            // Only the exact string "off" sends the request without a dialog; any
                            // other value, including null before details arrive, opens the add
                            // dialog.
                            if("off".equals(friendshipSwitch)) {
                                sendFriendCheck();
                            } else {
                                final SendAddFriendDialog dlg = new SendAddFriendDialog(FriendsDetailsAct.this,
                                        getCurrentUser().getUserId(), friendId);
                                dlg.show();
                                // The listener is attached after show(); on dismiss only
                                // dlg.hasSend() is read.
                                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // This ORs, so a later dialog that sends nothing
                                        // keeps an earlier true.
                                        needRefreshData |= dlg.hasSend();
                                    }
                                });
                            }
                            break;
                    }
                }
            });
        }
    };

    /**
     * Sends an add request straight away, passing an empty string as the second argument. On a
     * success response it sets needRefreshData and calls initData, so the buttons and albums are
     * redrawn for the new state. A failure response shows the server's description, and a
     * transport error shows the generic service toast.
     */
    private void sendFriendCheck() {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
            return;
        }
        showWaitingProgress();
        addOperation(userService.sendAddFriend(
                getCurrentUser().getUserId(), "", friendId,
                new AsyncCallback() {
                    @Override
                    public void success(Object result, Object tag) {
                        closeProgress();
                        BaseResponse bs = new BaseResponse();
                        bs.parse(result);
                        if (bs.isSuccess()) {
                            needRefreshData = true;
                            initData();
                            toastShort("添加成功，请稍候...");
                        } else {
                            toastShort(bs.getRespDesc());
                        }
                    }

                    @Override
                    public void error(Exception ex, Object tag) {
                        closeProgress();
                        toastServiceNotAvailable();
                    }
                }));
    }

    /**
     * Fetches the friend's details and, on a success response, hands them to refreshView;
     * otherwise it shows the server's description. With no friendId nothing happens; with no
     * network it toasts and sends no request.
     */
    private void initData() {
        String userId = getCurrentUser().getUserId();
        if (StringUtil.isEmpty(friendId)) return;
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
            return;
        }
        showWaitingProgress();
        addOperation(userService.friendDetails(
                userId, friendId, new AsyncCallback() {
                    @Override
                    public void success(Object result, Object id) {
                        closeProgress();
                        // FriendInfo builds itself from the raw result and isSuccess decides
                        // whether the views are refreshed.
                        FriendInfo info = new FriendInfo(result);
                        if (info.isSuccess()) {
                            refreshView(info);
                        } else {
                            toastShort(info.getRespDesc());
                        }
                    }

                    @Override
                    public void error(Exception ex, Object id) {
                        closeProgress();
                        toastServiceNotAvailable();
                    }
                }));
    }

    /**
     * Stores the ids, switch and coordinates before touching the views, so that the click handlers
     * see this response's values.
     */
    private void loadView(FriendInfo info) {
        friendshipId = info.getFriendshipId();
        friendshipSwitch = info.getFriendshipSwitch();
        friendLat = info.getLat();
        friendLng = info.getLng();

        tvUserName.setText(getTexts(info.getNickName()));
        tvDistance.setText(getTexts(info.getDistance()));
        // The region code is turned into a name through RegionData; if the lookup gives null or
        // empty, getTexts substitutes the fallback text.
        tvRegion.setText(getTexts(RegionData.getInstance().getRegion(info.getRegionCode())));
        tvCarInfo.setText(getTexts(info.getCarbrand()));
        // Gender must be exactly "male" or "female"; any other value hides both icons.
        ivMale.setVisibility("male".equals(info.getGender()) ? View.VISIBLE
                : View.GONE);
        ivFemale.setVisibility("female".equals(info.getGender()) ? View.VISIBLE
                : View.GONE);

        loadLogoImage(
                friendLogo,
                info.getLogoUrl(),
                R.drawable.ico_default_logo);
    }

    /**
     * Null or empty text becomes "未知" ("unknown"), so no field is left blank.
     */
    private String getTexts(String txt) {
        return TextUtils.isEmpty(txt) ? "未知" : txt;
    }

    /**
     * For a non-friend only the add button is changed; the title text and the find-friend button
     * keep their previous state. For a friend, the title shows "删除" (delete), the add button is
     * hidden, and find-friend is shown only when hasCarLocal is true.
     */
    private void loadButtons(FriendInfo info) {
        // 是否为我的好友
        if (!info.isMyFriend()) {
            btnAddFriend.setVisibility(View.VISIBLE);
        } else {
            // 设置删除按钮
            titleBar.setRightText("删除");
            btnAddFriend.setVisibility(View.GONE);
            findFriend.setVisibility(info.hasCarLocal() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the divider and album row only for a friend with at least one non-empty picture URL;
     * every other case hides both.
     */
    private void loadAlbums(final FriendInfo info) {
        if (!info.isMyFriend()) {
            v_divide.setVisibility(View.GONE);
            ll_album.setVisibility(View.GONE);
        } else {
            List<String> picList = info.getPicList();
            if (picList == null) {
                v_divide.setVisibility(View.GONE);
                ll_album.setVisibility(View.GONE);
            } else {
                // Removes empty entries in place; i-- makes the loop check again the index that
                // the next element moved into. Example: ["a","","b"] removes at i=1, i returns to
                // 0 and then becomes 1, so "b" is checked and the list ends as ["a","b"].
                for (int i = 0; i < picList.size(); i++) {
                    if(TextUtils.isEmpty(picList.get(i))) {
                        picList.remove(i);
                        i--;
                    }
                }
                if (picList.size() > 0) {
                    v_divide.setVisibility(View.VISIBLE);
                    ll_album.setVisibility(View.VISIBLE);
                    int size = picList.size();
                    // Only the first three pictures are used, and unused slots are INVISIBLE, so
                    // they keep their space. Example: 2 pictures load slots 0 and 1 and hide slot
                    // 2; 5 pictures fill all three slots.
                    for (int i = 0; i < ALBUM_NUM; i++) {
                        if (i < size) {
                            ivAlbum[i].setVisibility(View.VISIBLE);
                            loadLogoImage(
                                    ivAlbum[i],
                                    picList.get(i),
                                    R.drawable.ico_activitylist_default);
                        } else {
                            ivAlbum[i].setVisibility(View.INVISIBLE);
                        }
                    }
                    // Tapping the row opens the discover screen with type "type_f_t_d" and the
                    // friend's id, nickname and logo URL.
                    ll_album.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.goToUserDiscoverAct("type_f_t_d", info.getFriendId(),
                                    info.getNickName(), info.getLogoUrl());
                        }
                    });
                } else {
                    v_divide.setVisibility(View.GONE);
                    ll_album.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * loadView runs first, so the stored fields are already updated when the buttons and albums
     * are set.
     */
    private void refreshView(FriendInfo info) {
        loadView(info);
        loadButtons(info);
        loadAlbums(info);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set by the add and delete dialogs and by a direct add. When true, going back sets RESULT_OK so a caller that
     * started this screen for a result can reload.
     */
    boolean needRefreshData = false;

    /**
     * After the base handling, RESULT_OK is set only when needRefreshData is true; the activity
     * finishes either way.
     */
    @Override
    protected void backKeyCallBack() {
        super.backKeyCallBack();
        if (needRefreshData) {
            Intent it = new Intent();
            setResult(RESULT_OK, it);
        }
        finish();
    }

    private void setActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });

        // Opens the delete dialog with the friendshipId from the latest details. If the dialog
        // reports that a refresh is needed, the flag is set and the screen closes through
        // backKeyCallBack, so the caller receives RESULT_OK.
        setBarRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkExperience())
                    return;
                final DeleteFriendDialog dlg = new DeleteFriendDialog(FriendsDetailsAct.this, friendshipId);
                dlg.show();
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dlg.isNeedRefreshData()) {
                            needRefreshData = true;
                            backKeyCallBack();
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses App.getCurrentActivity() as the context; the "friendId" extra is read back in onCreate.
     */
    public static Intent createIntent(String friendId) {
        Intent intent = new Intent(App.getCurrentActivity(),
                FriendsDetailsAct.class);
        intent.putExtra("friendId", friendId);
        return intent;
    }
}
