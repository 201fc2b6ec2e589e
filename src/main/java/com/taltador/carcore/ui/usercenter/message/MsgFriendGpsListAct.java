/*
 * Lists friends' shared locations using the system-message row, but shows each message's title.
 * Tapping a row marks it read and opens the shared map at the message's own latlng with the
 * sender's details.
 */
package com.taltador.carcore.ui.usercenter.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.MsgInfo;

public class MsgFriendGpsListAct extends MsgSysListAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultActionRight();
    }

    @Override
    protected void setContent(TextView desc, MsgInfo entry) {
        desc.setText(entry.getTitle());
    }

    /**
     * Marks the entry read through the base class before navigating to the map.
     */
    protected void doAferClickItem(View v, MsgInfo entry) {
        if (checkExperience()) return;
        super.doAferClickItem(v, entry);
        Navigator.goToShareMapDetailsAct(entry.getLatlng(), entry.getLogoUrl(), entry.getSenderName(), entry.getSendTime(), entry.getType());
    }
}
