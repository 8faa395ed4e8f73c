package com.facebook.rti.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's receiver of the push service's broadcasts: hands each one to the app's handler.
 */
public class FbnsCallbackReceiverBase extends BroadcastReceiver {
	private final Class<? extends FbnsMessageHandlerBase> handler;

	public FbnsCallbackReceiverBase(Class<? extends FbnsMessageHandlerBase> handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, handler));
	}
}
