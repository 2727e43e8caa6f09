// Stand-in for the App42 cloud SDK (ShepHertz), which no registry serves: only what this app
// calls, written from its callers. It reaches no server.
package com.shephertz.app42.paas.sdk.android;

/** App42's push service: storing a token can't reach App42, so it always fails. */
public class PushNotificationService {
	PushNotificationService() {
	}

	/** Answers at once, through callBack.onException: App42 cannot be reached here. */
	public void storeDeviceToken(String userName, String deviceToken, App42CallBack callBack) {
		if (callBack != null) {
			callBack.onException(new Exception("App42 cannot be reached here: device token for "
					+ userName + " was not stored"));
		}
	}
}
