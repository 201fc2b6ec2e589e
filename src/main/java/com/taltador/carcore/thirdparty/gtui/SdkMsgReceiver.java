/*
 * Handles broadcasts from the push SDK and tells events apart by the integer "action" extra. For a
 * payload message (10001) whose business type is "imail", it rebroadcasts the unread counts to
 * UserMsgReceiverActivity listeners and opens the message screen. For a client id (10002), it
 * saves the id in Profile and, when a user is signed in and the network is up, uploads it through
 * UserService.tokenUpdate. Other actions are ignored.
 */
package com.taltador.carcore.thirdparty.gtui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.thirdparty.gtui.json.TransmissionMsg;
import com.taltador.carcore.ui.commons.UserMsgReceiverActivity;
import com.taltador.carcore.ui.usercenter.ProfileMyMessageAct;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.Logger;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

/**
 * 
 *         接收个推服务 分为以下几个：1.接收透传消息 2.接收cid
 * 
 */
public class SdkMsgReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// Read for every action, though only the client-id branch uses it; an empty id means the
		// upload is skipped.
		String userId = SessionManager.getInstance(context)
				.getUser(context).getUserId();
		switch (bundle.getInt("action")) {
		// 获取透传数据
		case 10001:
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);

				Log.d("GexinSdkDemo", "Got Payload:" + data);

				TransmissionMsg msg = new TransmissionMsg();
				// The business type is checked after baseParse, and parseImail runs only for imail
				// payloads, before the counts are read.
				msg.baseParse(data);
				if ("imail".equals(msg.getBussType())) {
					msg.parseImail(data);

					Intent it = new Intent(UserMsgReceiverActivity.ACTION_USERMAG);
					it.putExtra("syscount", msg.getSysCount());
					it.putExtra("requestCount", msg.getRequestCount());
					it.putExtra("msgCount", msg.getMsgCount());
					it.putExtra("posCount", msg.getPosCount());
					it.putExtra("trackCount", msg.getTrackCount());
					it.putExtra("totalCount", msg.getTotalCount());
					context.sendBroadcast(it);

					// Skips navigation when the message screen is already in front, so that screen
					// is not opened a second time.
					if (!(App.getCurrentActivity() instanceof ProfileMyMessageAct)) {
						Navigator.goToProfileMyMessageAct();
					}
				}

			}

			break;

		case 10002:
			// 获取ClientID(CID)，并与当前用户关联上传

			String cid = bundle.getString("clientid");
			System.out
					.println("================GET_CLIENTID======================="
							+ cid);
			// Saved before the user and network checks, so the id is kept even when the upload is
			// skipped.
			Profile.getInstance(context).setClientId(cid);
			if(!StringUtil.isEmpty(userId))
			{
				if(!HttpAssistant.isNetworkAvailable(context))
				{
					App.toast(context.getString(R.string.network_error));
					// Leaves the switch without uploading; nothing in this method retries the
					// upload later.
					break;
				}
				UserService service = RESTfulClient.getInstance().getClientProxy(
						UserService.class);
				// Failures are logged and shown to the user. Only the response description is logged
				// on success.
				service.tokenUpdate(userId, cid, new AsyncCallback() {

					@Override
					public void success(Object result, Object id) {

						BaseResponse info = new BaseResponse();
						info.parse(result);
						Logger.d("GexinSdkDemo----------------", 
								"Got ClientID:" + info.getRespDesc());
					}

					@Override
					public void error(Exception ex, Object id) {
						Log.e("GexinSdkDemo", "tokenUpdate failed", ex);
						App.toast(context.getString(R.string.service_error));
					}
				});
			}
			break;

		default:
			break;
		}
	}

}
