/*
 * A confirmation dialog shows the given text with sure and cancel buttons. Sure calls
 * OnDialogSureButtonListener.sure and then closes the dialog; cancel, or tapping the layout_other
 * area, only closes it. A shared touch listener swaps text and background colours while a button
 * is pressed. It returns false, so the click is still delivered. The sure listener must be set
 * before sure is tapped.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltador.carcore.R;

public class ExitAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Both values are kept for onCreate, where text fills the message view.
     */
    public ExitAppDialog(Context context, String text) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.text = text;
    }

    private Context context;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exitapp);
        initView();
    }

    private void initView() {
        findViewById(R.id.exitapp_sure).setOnClickListener(this);
        findViewById(R.id.exitapp_cancel).setOnClickListener(this);
        findViewById(R.id.exitapp_sure).setOnTouchListener(lyTouchListener);
        findViewById(R.id.exitapp_cancel).setOnTouchListener(lyTouchListener);
        TextView textView = (TextView) findViewById(R.id.exitapp_text);
        textView.setText(text);
        RelativeLayout lay = (RelativeLayout) findViewById(R.id.layout_other);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * On press the button shows white text on blue; release or cancel restores blue text on white.
     * Returning false leaves the event unconsumed, so onClick still fires. The cast assumes it is
     * attached only to TextViews.
     */
    protected View.OnTouchListener lyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Other actions, such as moves, leave the colours as they are.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) v).setBackgroundColor(context.getResources().getColor(R.color.common_title_blue));
                    break;
                case MotionEvent.ACTION_UP:
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.common_title_blue));
                    ((TextView) v).setBackgroundColor(context.getResources().getColor(R.color.white));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.common_title_blue));
                    ((TextView) v).setBackgroundColor(context.getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }
            return false;
        }

    };

    public interface OnDialogSureButtonListener {
        public void sure();
    }

    /**
     * Public, so it can be set directly or through the setter.
     */
    public OnDialogSureButtonListener sureButton;

    public void setOnDialogSureButtonListener(OnDialogSureButtonListener listener) {
        this.sureButton = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitapp_sure:
                // The listener runs before the dialog closes.
                sureButton.sure();
                dismiss();
                break;
            case R.id.exitapp_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


}
