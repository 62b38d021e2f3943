package com.obrilia.videoprojectorprank.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilia.videoprojectorprank.service.CallingService;

/**
 * Receives FirstActivity's 30-minute alarm and starts CallingService, which refreshes the cached ads.
 */
public class MyBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The refresh runs in the service, since onReceive runs on the main thread and must return
		// quickly.
		context.startService(new Intent(context, CallingService.class));
	}
}
