/*
 * Lists friends' shared driving tracks using the system-message row, but shows each message's
 * title. Tapping a row marks it read, then loads the track with MyCarService.getTrackInfo by the
 * message's trackId. Only a successful response opens the shared map. The map is given the latlngs
 * string from that response rather than a location stored in the message.
 */
package com.taltador.carcore.ui.usercenter.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.MsgInfo;
import com.taltador.carcore.service.MyCarService;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import net.minidev.json.JSONObject;

public class MsgFriendTrackListAct extends MsgSysListAct {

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
     * The experience check runs before the base class marks the entry read, so a blocked tap
     * changes nothing.
     */
    protected void doAferClickItem(View v, final MsgInfo entry) {
        if (checkExperience()) return;
        super.doAferClickItem(v, entry);
        loadTrack(entry);
    }

    /**
     * Offline, it only shows a toast. Otherwise it shows a waiting dialog, which closes on every
     * response or error.
     */
    private void loadTrack(final MsgInfo entry) {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            toastNetworkNotAvailable();
        }else {
            // A fresh MyCarService proxy is fetched for each load; the user service inherited from
            // the base class is not used here.
            MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);
            showWaitingProgress();
            addOperation(service.getTrackInfo(entry.getTrackId(), new AsyncCallback() {
                @Override
                public void success(Object result, Object id) {
                    closeProgress();
                    BaseResponse info = new BaseResponse();
                    info.parse(result);
                    if (info.isSuccess()) {
                        // The route is read from the response's "latlngs" field; the sender's
                        // logo, name, time and type come from the message itself.
                        String latlngs = info.getStringValue("latlngs", (JSONObject)result);
                        Navigator.goToShareMapDetailsAct(latlngs, entry.getLogoUrl(), entry.getSenderName(), entry.getSendTime(), entry.getType());
                    }else {
                        toast(info.getRespDesc());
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
