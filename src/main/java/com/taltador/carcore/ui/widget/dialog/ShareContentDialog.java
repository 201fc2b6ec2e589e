/*
 * Shows a translucent preview where the user can edit the text to share under a given title, with
 * a map image shown when a URL is given. It does not share anything itself: the cancel and share
 * buttons record the outcome in clickShare and shareText and then dismiss. The caller reads both
 * through the getters after dismissal, as ShareDialog does from its dismiss listener.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.util.ViewUtils;

public class ShareContentDialog extends Dialog {

    private String shareText;
    private String title;
    /**
     * Optional; the three-argument constructor leaves it null, which hides the image.
     */
    private String mapUrl;


    private Context context;

    private EditText etShareText;

    private TextView tvTitle;

    private TextView tvCancel;

    private TextView tvShare;

    private ImageView ivContent;

    /**
     * True only if the share button closed the dialog; cancel resets it, and dismissing with Back
     * leaves it false with shareText unchanged.
     */
    private boolean clickShare = false;


    public ShareContentDialog(Context context, String shareText, String title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.title = title;
        this.shareText = shareText;
        this.context = context;
    }

    public ShareContentDialog(Context context, String shareText, String title,
            String mapUrl) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.title = title;
        this.shareText = shareText;
        this.context = context;
        this.mapUrl = mapUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_content);
        etShareText = (EditText) findViewById(R.id.et_content);
        etShareText.setText(shareText);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the text as well, so a caller that ignores clickShare gets null.
                clickShare = false;
                shareText = null;
                dismiss();
            }
        });

        tvShare = (TextView) findViewById(R.id.tv_submit);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited text is captured before dismiss, so dismiss listeners see the user's
                // version rather than the original.
                shareText = etShareText.getText().toString();
                clickShare = true;
                dismiss();
            }
        });

        ivContent = (ImageView) findViewById(R.id.iv_content);

        // A null or empty URL hides the image; otherwise the image is loaded through ViewUtils
        // with the default map drawable passed along.
        if (!TextUtils.isEmpty(mapUrl)) {
            ivContent.setVisibility(View.VISIBLE);
            ViewUtils.loadLogoImage(ivContent, mapUrl,
                    R.drawable.ico_trip_default_map);
        } else {
            ivContent.setVisibility(View.GONE);
        }

    }

    /**
     * @return the shareText
     */
    public String getShareText() {
        return shareText;
    }

    /**
     * @param shareText
     *            the shareText to set
     */
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * @return the clickShare
     */
    public boolean isClickShare() {
        return clickShare;
    }

    /**
     * @param clickShare
     *            the clickShare to set
     */
    public void setClickShare(boolean clickShare) {
        this.clickShare = clickShare;
    }
}
