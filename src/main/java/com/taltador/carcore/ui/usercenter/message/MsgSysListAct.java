/*
 * Base list for system-style messages. Each row shows a red dot while unread, the text chosen by
 * setContent, and the send time. A tap runs the experience check and then doAferClickItem, which
 * by default only marks the entry read. doAfterReadSuccess hides the dot. Subclasses override
 * setContent and doAferClickItem to show titles or open maps.
 */
package com.taltador.carcore.ui.usercenter.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.MsgInfo;

public class MsgSysListAct extends ProfileMyMessageListAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultActionRight();
    }

    @Override
    protected View getView(final MsgInfo entry, View view) {
        if (view == null) {
            view = App.getLayoutInflater().inflate(R.layout.lv_msg_content_sys, null);
        }
        final ImageView redLogo = (ImageView)view.findViewById(R.id.iv_red_logo);
        final TextView desc = (TextView)view.findViewById(R.id.tv_desc);
        final TextView time = (TextView)view.findViewById(R.id.tv_time);

        // The dot's visibility is set in both branches so a recycled row never keeps the previous
        // entry's state.
        if(entry.isRead()) {
            redLogo.setVisibility(View.GONE);
        }else {
            redLogo.setVisibility(View.VISIBLE);
        }
        setContent(desc, entry);
        time.setText(entry.getSendTime());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (checkExperience()) return;
                doAferClickItem(v, entry);
            }
        });
        return view;
    }

    /**
     * Default row text is the message content; subclasses replace it with the title.
     */
    protected void setContent(TextView desc, MsgInfo entry) {
        desc.setText(entry.getContent());
    }

    /**
     * Subclasses call this through super so the entry is marked read before their own action.
     */
    protected void doAferClickItem(View v, MsgInfo entry) {
        setHasRead(v, entry);
    }

    /**
     * Hides the row's red dot once the entry is marked read.
     */
    protected void doAfterReadSuccess(View v, MsgInfo entry) {
        v.findViewById(R.id.iv_red_logo).setVisibility(View.GONE);
    }
}
