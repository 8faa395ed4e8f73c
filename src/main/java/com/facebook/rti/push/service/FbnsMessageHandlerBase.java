package com.facebook.rti.push.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * The app's push handler: gets the intents the push service broadcasts, through the app's
 * {@link FbnsCallbackReceiverBase}, and calls the method for each kind.
 */
public abstract class FbnsMessageHandlerBase extends IntentService {

	public FbnsMessageHandlerBase(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String type = intent == null ? null : intent.getStringExtra(FbnsService.EXTRA_TYPE);
		if (FbnsService.TYPE_MESSAGE.equals(type)) {
			onMessage(intent);
		} else if (FbnsService.TYPE_REGISTERED.equals(type)) {
			onRegistered(intent.getStringExtra(FbnsService.EXTRA_DATA));
		} else if (FbnsService.TYPE_REGISTRATION_ERROR.equals(type)) {
			onRegistrationError(intent.getStringExtra(FbnsService.EXTRA_DATA));
		} else if (FbnsService.TYPE_UNREGISTERED.equals(type)) {
			onUnregistered();
		} else if (FbnsService.TYPE_DELETED.equals(type)) {
			onDeleted();
		}
	}

	/** A push: extras {@code data}, {@code extra_notification_id}, {@code extra_notification_sender}. */
	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistered(String token);

	protected abstract void onRegistrationError(String error);

	protected abstract void onUnregistered();

	protected abstract void onDeleted();
}
