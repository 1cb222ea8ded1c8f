/*
 * Passes push client broadcasts on to the app: a client id goes to LoginActivity and a payload
 * goes to JoinOrderOnlineFragment's pending order ids.
 */
package com.nortalin.baozipinche_driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pushclient.PushClient;

/**
 * Hands what the push client delivers to the app: its client id to the login, and each pushed
 * order id to the online order list.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getStringExtra returns null when the extra is absent, and that null is passed on as is.
		String value = intent.getStringExtra(PushClient.EXTRA_VALUE);
		// Any other action is ignored.
		if (PushClient.ACTION_CLIENT_ID.equals(intent.getAction()))
			LoginActivity.SetGetuiClientID(value);
		else if (PushClient.ACTION_PAYLOAD.equals(intent.getAction()))
			JoinOrderOnlineFragment.addTempPoolOrderID(value);
	}
}
