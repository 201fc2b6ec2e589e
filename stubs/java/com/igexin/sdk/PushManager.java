// Stand-in for the Getui push SDK's manager: makes the client id once, keeps it, and broadcasts it to the app's
// receiver. Pushed messages reach the same receiver as broadcasts with action GET_MSG_DATA.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	/** The receiver the app registers in its manifest for Getui's broadcasts. */
	public static final String RECEIVER = "com.taltador.carcore.thirdparty.gtui.SdkMsgReceiver";
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String cid = prefs.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", cid).apply();
		}
		context.sendBroadcast(new Intent().setClassName(context, RECEIVER).putExtra("action", PushConsts.GET_CLIENTID)
				.putExtra("clientid", cid));
	}
}
