package com.selreno.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push broadcast and hands its payload to MessageReceivingService, which shows it in
 * the app or as a notification.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageReceivingService.sendToApp(intent.getExtras(), context);
	}
}
