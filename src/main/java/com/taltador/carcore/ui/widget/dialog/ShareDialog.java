/*
 * Offers share targets for one piece of text: Sina Weibo, Tencent Weibo and WeChat Moments, plus
 * mail and SMS when enabled. The two weibo targets first open a ShareContentDialog so the user can
 * edit the text, and they share through ShareSDK only if that dialog was closed with its share
 * button. WeChat shares shareText directly, and mail and SMS hand it to system activities through
 * intents. pal turns each ShareSDK outcome into a message code posted through UIHandler to this
 * object's handleMessage, which closes any progress dialog, dismisses this dialog and shows a
 * toast.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;

import java.util.HashMap;

/**
 * 分享dialog
 *
 */
public class ShareDialog extends Dialog implements View.OnClickListener, Handler.Callback {

    Context context;

    /** 分享的信息 */
    private String shareText;

    /** 分享的用户 */
    private String userName;

    /**
     * Held only while a weibo share is pending; showProgress replaces it and closeProgress clears
     * it.
     */
    private Dialog mProgressDialog;

    /**
     * Created in onCreate and attached to each platform before sharing. It maps outcomes to code 1
     * (completion with action 9), code 2 (error, with the throwable as obj) and code 3 (cancel).
     */
    private PlatformActionListener pal;

    private LinearLayout llMailSms;

    /**
     * False by default; only the four-argument constructor can show the mail and SMS row, and
     * their click listeners are registered either way.
     */
    private boolean showMailSms = false;

    public ShareDialog(Context context, String shareText, String userName) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.shareText = shareText;
        this.userName = userName;
        this.context = context;
    }
    public ShareDialog(Context context, String shareText, String userName,boolean showMailSms) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.shareText = shareText;
        this.userName = userName;
        this.context = context;
        this.showMailSms = showMailSms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        llMailSms = (LinearLayout) findViewById(R.id.ll_mail_sms);
        llMailSms.setVisibility(showMailSms ? View.VISIBLE : View.GONE);
        // Initialised with the application context on each onCreate, before any getPlatform call
        // in the click handlers.
        ShareSDK.initSDK(getContext().getApplicationContext());
        initCancel();
        findViewById(R.id.feature_sina).setOnClickListener(this);
        findViewById(R.id.feature_qq_wb).setOnClickListener(this);
        findViewById(R.id.feature_qq_wx).setOnClickListener(this);
        findViewById(R.id.feature_sms).setOnClickListener(this);
        findViewById(R.id.feature_mail).setOnClickListener(this);
        pal = new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = t;
                // Outcomes are relayed as messages, so the dialogs are updated in handleMessage
                // rather than inside this callback.
                UIHandler.sendMessage(msg, ShareDialog.this);

            }

            @Override
            public void onComplete(Platform platform, int action,
                    HashMap<String, Object> data) {
                // Completions with any other action value post nothing, so handleMessage is never
                // reached for them.
                if (action == 9) {
                    UIHandler.sendEmptyMessage(1, ShareDialog.this);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                UIHandler.sendEmptyMessage(3, ShareDialog.this);
            }
        };
        LinearLayout layout_other = (LinearLayout) findViewById(R.id.layout_other);
        layout_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.feature_sina:
            // The dismiss listener is attached right after show; it fires only when the user
            // closes the content dialog. The edited text from that dialog, not shareText, is what
            // gets shared.
            final ShareContentDialog sinaDialog = new ShareContentDialog(
                    context, shareText, "分享到新浪微博");
            sinaDialog.show();
            sinaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (sinaDialog.isClickShare()) {
                        shareSina(sinaDialog.getShareText());
                    }
                }
            });

            break;
        case R.id.feature_qq_wb:
            final ShareContentDialog qqwbDialog = new ShareContentDialog(
                    context, shareText, "分享到腾讯微博");
            qqwbDialog.show();
            qqwbDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (qqwbDialog.isClickShare()) {
                        wbQQ(qqwbDialog.getShareText());
                    }
                }
            });
            break;
        case R.id.feature_qq_wx:
            // WeChat Moments gets no edit step and no progress dialog.
            wxQQ();
            break;
        case R.id.feature_mail:
            shareMail();
            break;
        case R.id.feature_sms:
            shareSms();
            break;
        default:
            break;
        }

    }

    private void shareMail() {

        // 用系统的发邮件函数
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        // 设置邮件默认标题
        String emailSubject = "Carcore分享";
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        // 设置要默认发送的内容
        email.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        // 调用系统的邮件系统
        context.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));

    }

    private void shareSms() {
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        // shareText travels in the sms_body extra, and this dialog stays open after the activity
        // starts.
        sendIntent.putExtra("sms_body", shareText);
        sendIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(sendIntent);
    }

    private void shareSina(String text) {
        Platform weibo = ShareSDK.getPlatform(getContext(), SinaWeibo.NAME);
        // getPlatform may return null, in which case nothing is shared and no progress is shown.
        if (weibo != null) {
            weibo.setPlatformActionListener(pal);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.text = text;
            // Progress is shown before share so handleMessage has a dialog to close; showProgress
            // does nothing if this dialog is no longer showing.
            showProgress();
            weibo.share(sp);
        }
    }

    private void wbQQ(String text) {
        Platform weibo = ShareSDK.getPlatform(getContext(),
                TencentWeibo.NAME);
        if (weibo != null) {
            weibo.setPlatformActionListener(pal);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.text = text;
            showProgress();
            weibo.share(sp);
        }
    }

    private void wxQQ() {

        Platform weibo = ShareSDK.getPlatform(getContext(),
                WechatMoments.NAME);
        if (weibo != null) {
            weibo.setPlatformActionListener(pal);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.title = "Carcore";
            sp.text = shareText;
            // text-only share
            sp.shareType = 1;
            weibo.share(sp);
        }
    }

    /**
     * Cancel only dismisses; it has its own listener, so it never reaches the switch in onClick.
     */
    private void initCancel() {
        findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    private void showProgress() {
        // Acts only while this dialog is visible, and closes any earlier progress dialog so that
        // at most one is held.
        if (isShowing()) {
            if (mProgressDialog != null) {
                closeProgress();
            }
            mProgressDialog = ProgressDialog.show(
                    App.getCurrentActivity(), "正在请求数据", App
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

    @Override
    public boolean handleMessage(Message msg) {
        // Closes progress for every code, including unknown ones; the calls inside each case do
        // nothing after this one, because closeProgress sets the field to null.
        closeProgress();
        switch (msg.what) {
        case 1: {
            closeProgress();
            dismiss();
            App.toast("分享成功");
        }
            break;
        case 2: {
            closeProgress();
            dismiss();
            if (msg.obj != null) {
                // Exceptions are matched by simple class name, so the WeChat exception classes
                // need not be imported. Both WeChat cases show the same unavailable message, and
                // any other error or a null throwable gets the generic failure toast.
                if ("WechatClientNotExistException".equals(msg.obj.getClass()
                        .getSimpleName())) {
                    App.toast(getContext().getString(
                            R.string.wechat_client_inavailable));
                } else if ("WechatTimelineNotSupportedException"
                        .equals(msg.obj.getClass().getSimpleName())) {
                    App.toast(getContext().getString(
                            R.string.wechat_client_inavailable));
                } else
                    App.toast("分享失败,内容重复,请稍后再试");
            } else
                App.toast("分享失败,内容重复,请稍后再试");
        }
            break;
        case 3: {
            closeProgress();
            dismiss();
            App.toast("分享取消");
        }
            break;
        }
        // Returns false for every message, which under the Handler.Callback contract lets the
        // handler's own handleMessage run as well.
        return false;
    }
}
