/*
 * Shows a full-screen translucent dialog where the user types a message for another user and sends
 * it through UserService.sendMsg. onCreate binds the views and listeners, and the submit button
 * calls submit. submit checks the network, ignores blank text, shows a progress dialog on the
 * current activity and sends the request. The asynchronous callback, on success or error, closes
 * that progress dialog, shows a toast and dismisses this dialog, so every send that reaches the
 * service ends the dialog. mProgressDialog is the state shared by showProgress and closeProgress.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

public class SendMsgDialog extends Dialog {

    /**
     * Kept from the constructor so that submit can pass it to the network check.
     */
    private Context context;

    private String userId;

    private String friendId;

    /**
     * Passed unchanged to sendMsg; the two-argument constructor sets it to an empty string.
     */
    private String imailId;

    /**
     * Placeholder for the input; a null or empty value keeps the layout's own hint.
     */
    private String hint;

    private EditText contentText;

    /**
     * Non-null only while a progress dialog is showing; closeProgress resets it to null, so a
     * second close does nothing.
     */
    private Dialog mProgressDialog;

    private TextView tv_submit;

    public SendMsgDialog(Context context, String userId, String friendId,
            String imailId, String hint) {
        // The translucent no-title theme lets the layout fill the window, and layout_other, the
        // area around the content, dismisses on tap.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.userId = userId;
        this.friendId = friendId;
        this.imailId = imailId;
        this.hint = hint;
    }

    public SendMsgDialog(Context context, String userId, String friendId) {
        // Both optional values become empty strings, so onCreate keeps the default hint and
        // sendMsg receives an empty imailId.
        this(context, userId, friendId, "", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_msg);
        contentText = (EditText) findViewById(R.id.et_content);
        if (!StringUtil.isEmpty(hint)) {
            contentText.setHint(hint);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Tapping the surrounding area dismisses the dialog, the same as cancel.
        LinearLayout layout_other = (LinearLayout) findViewById(R.id.layout_other);
        layout_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // The submit label turns gray while the input is empty and blue once it has text; only the
        // color changes, the button stays clickable and submit itself ignores empty content.
        contentText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                if(TextUtils.isEmpty(s)){
                    tv_submit.setTextColor(getContext().getResources().getColor(R.color.btn_cancel_gray));
                }else{
                    tv_submit.setTextColor(getContext().getResources().getColor(R.color.btn_cancel_blue));
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void submit() {
        // When offline, only a toast is shown and the dialog stays open with its text.
        if (!HttpAssistant.isNetworkAvailable(context)) {
            App.toast(App.getCurrentActivity().getString(R.string.network_error));
        } else {
            String content = contentText.getText().toString();
            // Empty content does nothing: no toast and no request.
            if (!StringUtil.isEmpty(content)) {
                // Progress is shown before the request so the callback has something to close; if
                // this dialog is not showing, showProgress does nothing and closeProgress later
                // finds null.
                showProgress();
                UserService userService = RESTfulClient.getInstance()
                        .getClientProxy(UserService.class);
                userService.sendMsg(userId, content, friendId, imailId,
                        new AsyncCallback() {
                            @Override
                            public void success(Object result, Object id) {
                                closeProgress();
                                // The raw result is parsed into a BaseResponse and its description
                                // is shown as is, whether the server reported success or failure.
                                BaseResponse info = new BaseResponse();
                                info.parse(result);
                                App.toast(info.getRespDesc());
                                dismiss();
                            }

                            @Override
                            public void error(Exception ex, Object id) {
                                // A failed call also dismisses the dialog, so the typed text is
                                // discarded.
                                closeProgress();
                                App.toast(App.getCurrentActivity().getString(
                                        R.string.service_error));
                                dismiss();
                            }
                        });
            }
        }
    }

    private void showProgress() {
        // Acts only while this dialog is visible; a leftover progress dialog is closed first, so
        // at most one is held.
        if (isShowing()) {
            if (mProgressDialog != null) {
                closeProgress();
            }
            // Shown on the current activity rather than in this dialog's context; the last two
            // arguments make it indeterminate and cancelable with Back, while the next line blocks
            // outside taps.
            mProgressDialog = ProgressDialog
                    .show(App.getCurrentActivity(), getContext().getString(
                            R.string.dailog_post_data), App
                            .getCurrentActivity().getString(
                                    R.string.system_waiting), true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void closeProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
