/*
 * Shows friend-request messages and lets the user accept or refuse them. Each row draws the
 * sender's logo, the content and a status marker through handlerView. Tapping a row marks it read,
 * and when its status is "pending" it opens CheckFriendDialog. The dialog submits "approve" or
 * "refuge" through userService.handleMsg and redraws the tapped row from the status the server
 * returns. The action bar's right button deletes every message of this list's type and empties the
 * list.
 */
package com.taltador.carcore.ui.usercenter.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.MsgInfo;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.thread.AsyncCallback;

import net.minidev.json.JSONObject;

public class MsgCheckFriendListAct extends ProfileMyMessageListAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    @Override
    protected View getView(final MsgInfo entry, View view) {
        if (view == null) {
            view = App.getLayoutInflater().inflate(R.layout.lv_msg_content_friendcheck, null);
        }
        final ImageView logo = (ImageView)view.findViewById(R.id.iv_friend_logo);
        final TextView desc = (TextView)view.findViewById(R.id.tv_desc);
        final TextView read = (TextView)view.findViewById(R.id.iv_no_read);
        // An empty logo URL skips loading and shows the default logo at once; otherwise the
        // default serves as loadLogoImage's fallback.
        if (!StringUtil.isEmpty(entry.getLogoUrl())) {
            loadLogoImage(logo, entry.getLogoUrl(), R.drawable.ico_default_logo);
        }else {
            logo.setImageResource(R.drawable.ico_default_logo);
        }
        handlerView(read, entry);

        desc.setText(entry.getContent());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // When checkExperience returns true the tap does nothing: the row is not marked
                // read and no dialog opens.
                if (!checkExperience()) {
                    setHasRead(v, entry);
                    if ("pending".equals(entry.getHandleStatus())) {
                        // Posting defers opening the dialog until the click has finished being
                        // handled.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                new CheckFriendDialog(MsgCheckFriendListAct.this, v, entry).show();
                            }
                        });
                    }
                }
            }
        });
        return view;
    }

    protected void doAfterReadSuccess(View view,MsgInfo entry) {
        // 已读，取消未读logo
        final TextView read = (TextView)view.findViewById(R.id.iv_no_read);
        handlerView(read, entry);
    }

    /**
     * Chooses the status marker. Unread shows the red dot with no text. Read with "approve" shows
     * the accept icon and text, read with "refuge" or "delete" shows the refuse icon and text, and
     * any other read status, including "pending", clears icon and text.
     */
    private void handlerView(TextView read, MsgInfo entry) {
        if(!entry.isRead()) {
            read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_red_logo), null, null, null);
            read.setText("");
        }else {
            if ("approve".equals(entry.getHandleStatus())) {
                read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_check_accept), null, null, null);
                read.setText(R.string.profile_msg_friend_accept);
            }else if ("refuge".equals(entry.getHandleStatus()) ||
                    "delete".equals(entry.getHandleStatus())) {
                read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_check_refuse), null, null, null);
                read.setText(R.string.profile_msg_friend_refuse);
            }else {
                read.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                read.setText("");
            }
        }
    }

    private void initActionBar() {
        setBarRightText(getString(R.string.profile_msg_clear_all));
        setBarRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkExperience()) return;
                // An empty list sends no request.
                if (!page.getEntries().isEmpty()) {
                    if (!HttpAssistant.isNetworkAvailable(MsgCheckFriendListAct.this)) {
                        closeProgress();
                        toastNetworkNotAvailable();
                    }else {
                        showWaitingProgress();
                        // type is the inherited message category, so only this list's kind of
                        // message is deleted for the current user.
                        addOperation(userService.delMsgAll(getCurrentUser().getUserId(), type, new AsyncCallback() {
                            @Override
                            public void success(Object result, Object id) {
                                closeProgress();
                                BaseResponse info = new BaseResponse();
                                info.parse(result);
                                toast(info.getRespDesc());
                                if (info.isSuccess()) {
                                    // Local entries are cleared only on success; on failure the
                                    // list stays and only the server's description is shown.
                                    page.getEntries().clear();
                                    plvLists.updateChanged(true);
                                }
                            }

                            @Override
                            public void error(Exception ex, Object id) {
                                closeProgress();
                                toastServiceNotAvailable();
                            }
                        }));
                    }
                }
            }
        });
    }

    /**
     * Non-static inner dialog, so it can call the activity's toast, closeProgress and handlerView
     * for the row that opened it.
     */
    public class CheckFriendDialog extends Dialog {

        private String imailId;
        private View v;
        private MsgInfo info;

        public CheckFriendDialog(Context context, View v, MsgInfo info) {
            // Uses the translucent, title-less platform theme.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.imailId = info.getImailId();
            // Keeps the tapped row so submit can find its iv_no_read view and redraw it after the
            // server answers.
            this.v = v;
            this.info = info;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_check_friend);
            findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeProgress();
                    dismiss();
                }
            });
            findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkExperience())return;
                    submit("approve");
                }
            });
            findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                if (checkExperience())return;
                    submit("refuge");
                }
            });
        }

        /**
         * Sends the decision for this message id. Only a success response dismisses the dialog,
         * marks the entry read and redraws the row; a failed response or a request error leaves
         * the dialog open.
         */
        private void submit(final String type) {
            if (!HttpAssistant.isNetworkAvailable(MsgCheckFriendListAct.this)) {
                closeProgress();
                toastNetworkNotAvailable();
            }else {
                userService.handleMsg(imailId, type, new AsyncCallback() {
                    @Override
                    public void success(Object result, Object id) {
                        BaseResponse json = new BaseResponse();
                        json.parse(result);
                        // The row shows the status the server returns, not the one that was
                        // submitted.
                        String status = json.getStringValue("handleStatus", (JSONObject)result);
                        toast(json.getRespDesc());
                        if (json.isSuccess()) {
                            dismiss();
                            info.updateRead();
                            info.setHandleStatus(status);
                            TextView read = (TextView)v.findViewById(R.id.iv_no_read);
                            handlerView(read, info);
                        }
                    }


                    @Override
                    public void error(Exception ex, Object id) {
                        toast(getString(R.string.service_error));
                    }
                });
            }
        }
    }
}
