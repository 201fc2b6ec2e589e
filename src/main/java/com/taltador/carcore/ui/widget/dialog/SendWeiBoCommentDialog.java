/*
 * Lets the user type text and send it as an interaction on a weibo post through
 * DiscoverService.sendWeiBosInteraction, with the kind given by type. The submit click rejects
 * empty text with a toast and then calls submit. submit uses the progress bar's visibility as the
 * in-flight flag: the bar is made visible and the button relabelled before the request, and both
 * are reset when the callback arrives. After a parsed response the current commentCount goes to
 * sendListener and the dialog closes. An error only restores the button and shows a toast, leaving
 * the dialog open for another try.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SendWeiBoCommentDialog extends Dialog {

    private Context context;

    private String userId;
    
    /**
     * Last count read from a successful response; it stays 0 until then and keeps an earlier value
     * if a later response lacks the key.
     */
    private int commentCount;

    private EditText contentText;
    
    /**
     * Visible exactly while a request is in flight; both submit and the click handler read it to
     * decide what to do.
     */
    private ProgressBar pb;
    
    /**
     * Receives commentCount when the dialog finishes; it is called without a null check.
     */
    public OnDialogSendListener sendListener;
    
    /**
     * Sent unchanged to the service; COMMENT and PRAISE below are the values defined for it here.
     */
    private String type;

    private String weiboId;
    
    public static final String COMMENT= "comment";
    public static final String PRAISE= "praise";

    public SendWeiBoCommentDialog(Context context, String userId, String weiboId, String type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.userId = userId;
        this.weiboId = weiboId;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_comment);
        contentText = (EditText) findViewById(R.id.et_content);
        pb=(ProgressBar) findViewById(R.id.pb_sending);
        findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        findViewById(R.id.tv_submit).setOnClickListener(
                new View.OnClickListener() {
            
                    @Override
                    public void onClick(View v) {
                        // The blank check lives only here; submit itself sends whatever text is
                        // present.
                        if(StringUtil.isEmpty(contentText.getText().toString())){
                            toast(context.getResources().getString(R.string.txDiscover_content_isempty));
                            return;
                        }else{
                            submit();
                            // When a request is in flight, the listener call and dismiss run once
                            // its response has been parsed. When no request was sent (offline),
                            // they run 500 ms after the click. commentCount holds whatever the last
                            // parsed successful response set, or 0 if there was none. sendListener
                            // must be set before a non-empty submit.
                            if(pb.getVisibility()!=View.VISIBLE){
                                contentText.postDelayed(new Runnable() {
                                
                                    @Override
                                    public void run() {
                                        sendListener.send(commentCount);
                                        dismiss();
                                    }
                                }, 500);
                            }
                            
                        }
                    }
                });
        // Tapping the surrounding area dismisses without calling the listener.
        LinearLayout layout_other = (LinearLayout) findViewById(R.id.layout_other);
        layout_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    /**
     * Lets the owner receive the updated count once a send finishes.
     */
    public interface OnDialogSendListener{
        void send(int commentCount);
    }
    
    public void setOnDialogSendListener(OnDialogSendListener l){
        this.sendListener = l;
    }

    private void submit() {
        // When offline, only this toast is shown; the click handler then finds the bar hidden and
        // schedules the delayed listener call.
        if (!HttpAssistant.isNetworkAvailable(context)) {
            App.toast(App.getCurrentActivity().getString(R.string.network_error));
        } else {
            String content = contentText.getText().toString();
            
                // Blocks double submission: a second tap while the bar is visible sends nothing,
                // and the click handler schedules nothing either.
                if(pb.getVisibility()!=View.VISIBLE){
                pb.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_sending);
                DiscoverService service = RESTfulClient.getInstance()
                        .getClientProxy(DiscoverService.class);
                service.sendWeiBosInteraction(userId, weiboId, type, content,
                        new AsyncCallback() {
                            @Override
                            public void success(Object result, Object id) {
                                BaseResponse info = new BaseResponse();
                                info.parse(result);
                                App.toast(info.getRespDesc());
                                // Only a response marked successful hides the bar and updates
                                // commentCount; any other parsed response goes straight to the
                                // listener call with the previous count.
                                if(info.isSuccess()){
                                    pb.setVisibility(View.GONE);
                                    ((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_send);
                                    // The raw result is turned into text and read as JSON; for a
                                    // response like {"commentCount": 5}, commentCount becomes 5. A
                                    // missing or non-integer key is logged and commentCount keeps
                                    // its previous value.
                                    String commentCountStr=String.valueOf(result);
                                    try {
                                        JSONObject object=new JSONObject(commentCountStr);
                                        commentCount=object.getInt("commentCount");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    
                                }
                                // Runs for every parsed response, successful or not, and then
                                // closes the dialog.
                                sendListener.send(commentCount);
                                dismiss();
                            }

                            @Override
                            public void error(Exception ex, Object id) {
                                // The error path resets the bar and the label but neither calls
                                // the listener nor dismisses, so the text stays for a retry.
                                pb.setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_send);
                                App.toast(App.getCurrentActivity().getString(
                                        R.string.service_error));
                            }
                        });
            }
        }
    }

    /**
     * Uses the constructor context rather than App.toast, which the network messages use.
     */
    private void toast(String s){
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
}
