/*
 * Lists private messages from friends. Each row shows the sender logo, title, content and send
 * time; an unread message gets a red marker drawn at the right end of its title. Tapping a row
 * marks it read, then opens SendMsgDialog to reply. The dialog gets the current user's id, the
 * sender's id, the message's id and a hint naming the sender.
 */
package com.taltador.carcore.ui.usercenter.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.MsgInfo;
import com.taltador.carcore.ui.widget.dialog.SendMsgDialog;

public class MsgFriendListAct extends ProfileMyMessageListAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultActionRight();
    }

    @Override
    protected View getView(final MsgInfo entry, View view) {
        if (view == null) {
            view = App.getLayoutInflater().inflate(R.layout.lv_msg_content_friend, null);
        }
        final TextView title = (TextView)view.findViewById(R.id.tv_title);
        final TextView desc = (TextView)view.findViewById(R.id.tv_desc);
        final TextView time = (TextView)view.findViewById(R.id.tv_time);

        // The unread marker is the title's right compound drawable, so a read row clears all four
        // drawables.
        if(entry.isRead()) {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ico_red_logo), null);
        }
        ImageView view_   = (ImageView)view.findViewById(R.id.iv_common_logo);
        loadLogoImage(view_, entry.getLogoUrl(), R.drawable.ico_default_logo);
        title.setText(entry.getTitle());
        desc.setText(entry.getContent());
        time.setText(entry.getSendTime());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // When checkExperience returns true the message is neither marked read nor replied
                // to.
                if (checkExperience()) return;
                setHasRead(v, entry);
                // Posting defers the dialog until the click has finished being handled.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        String hint = "回复:["+entry.getSenderName()+"]的私信";
                        new SendMsgDialog(MsgFriendListAct.this, getCurrentUser().getUserId(), entry.getSenderId(), entry.getImailId(), hint).show();
                    }
                });
            }
        });
        return view;
    }
}
