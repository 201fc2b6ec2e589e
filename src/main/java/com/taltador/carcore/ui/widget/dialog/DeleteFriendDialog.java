/*
 * A confirmation dialog asks the server to delete the friendship named by friendshipId. Submit
 * runs delete: with no network it only shows a toast; otherwise it shows a progress dialog and
 * calls userService.deleteFriend asynchronously. On a reply, the BaseResponse is parsed, and the
 * dialog closes and needRefreshData is set only when the reply reports success. The server's
 * description is shown either way. Callers read isNeedRefreshData to decide whether to reload.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.UserService;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

public class DeleteFriendDialog extends Dialog {
    Context context;
    String friendshipId;
    /**
     * False until a successful delete, and nothing resets it.
     */
    boolean needRefreshData;
    /**
     * Obtained from the RESTfulClient singleton when the dialog is constructed.
     */
    private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
    /** 请求进度条 */
    protected Dialog mProgressDialog;

    public DeleteFriendDialog(Context context, String friendshipId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.friendshipId = friendshipId;
    }

    public boolean isNeedRefreshData() {
        return needRefreshData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_friend);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteFriendDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void delete() {
        if (!HttpAssistant.isNetworkAvailable(context)) {
            // Does nothing when no progress dialog is open.
            closeProgress();
            App.toast(App.getCurrentActivity().getString(R.string.network_error));
        } else {
            showWaitingProgress();
            userService.deleteFriend(friendshipId, new AsyncCallback() {
                @Override
                public void success(Object result, Object id) {
                    closeProgress();
                    BaseResponse info = new BaseResponse();
                    info.parse(result);
                    // On a failed reply the dialog stays open so the user can try again.
                    if (info.isSuccess()) {
                        DeleteFriendDialog.this.dismiss();
                        needRefreshData = true;
                    }
                    App.toast(info.getRespDesc());
                }

                @Override
                public void error(Exception ex, Object id) {
                    closeProgress();
                    App.toast(App.getCurrentActivity().getString(R.string.service_error));
                }
            });
        }

    }

    /**
     * The title is used as given and the message is the standard waiting text.
     */
    protected void showProgress(String title) {
        showProgress(title, context.getString(R.string.system_waiting));
    }

    /**
     * Uses the waiting text for both title and message through the two overloads.
     */
    protected void showWaitingProgress() {
        showProgress(context.getString(R.string.system_waiting));
    }

    /**
     * The progress dialog is shown only while this dialog is showing, and replaces any open one.
     * It is indeterminate and cancelable with back, but not by touching outside.
     */
    protected void showProgress(String title, String message) {
        if (isShowing()) {
            if (mProgressDialog != null) {
                closeProgress();
            }
            mProgressDialog = ProgressDialog.show(App.getCurrentActivity(), title, message, true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Clearing the reference makes repeated calls harmless.
     */
    protected void closeProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
