/*
 * Base activity that, while it exists, listens for the ACTION_USERMAG broadcast and passes its six
 * count extras to the subclass's afterReceiveMsg. The receiver is registered in onCreate and
 * unregistered in onDestroy, so subclasses overriding either must call super.
 */
package com.taltador.carcore.ui.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.taltador.carcore.app.AppActivity;

/**
 * 接收用户信息
 */
public abstract class UserMsgReceiverActivity extends AppActivity
{
	public static String ACTION_USERMAG = "broadcast_usermag";
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals(ACTION_USERMAG))
			{
				// Any count extra that is missing from the broadcast arrives as 0.
				int syscount =	intent.getIntExtra("syscount", 0);
				int requestCount = intent.getIntExtra("requestCount", 0);
				int msgCount =	intent.getIntExtra("msgCount", 0);
				int posCount =	intent.getIntExtra("posCount", 0);
				int trackCount =intent.getIntExtra("trackCount", 0);
				int totalCount = intent.getIntExtra("totalCount", 0);
				
				afterReceiveMsg(syscount,
						requestCount,
						msgCount,
						posCount,
						trackCount,
						totalCount);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_USERMAG);
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy()
	{
		// The receiver is unregistered before super.onDestroy, which pairs with its registration
		// in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	protected abstract void afterReceiveMsg(int syscount,
			int requestCount,
			int msgCount,
			int posCount,
			int trackCount,
			int totalCount);
}
