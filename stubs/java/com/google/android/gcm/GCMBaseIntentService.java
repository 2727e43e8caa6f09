// Stand-in for Google's GCM client library (com.google.android.gcm), which no registry serves:
// only what this app calls, written from its callers. It stands in for a device service and
// registers with no server: it only turns the intents GCM would deliver into callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles the intents that GCM sends: "com.google.android.c2dm.intent.RECEIVE" becomes
 * onMessage; "com.google.android.c2dm.intent.REGISTRATION" becomes onRegistered (extra
 * "registration_id"), onUnregistered (extra "unregistered") or onError (extra "error").
 */
@SuppressWarnings("deprecation")
public abstract class GCMBaseIntentService extends IntentService {
	private static final String TAG = "GCMBaseIntentService";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		Context context = this;
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (error != null) {
				onError(context, error);
			} else {
				Log.w(TAG, "Registration intent with no result, senders " + senderIds.length);
			}
		} else {
			Log.w(TAG, "Ignored intent " + action);
		}
	}
}
