// Stand-in for the App42 cloud SDK (ShepHertz), a cloud push and sign-in service which no
// registry serves: only what this app calls, written from its callers. It reaches no server.
package com.shephertz.app42.paas.sdk.android;

import android.content.Context;

/** Entry point of App42: the app context, the signed-in user and the push service. */
public final class App42API {
	/** Context for App42 calls; this app reads it but nothing here sets it. */
	public static Context appContext;

	private App42API() {
	}

	/** The user signed in to App42; always null here, since nobody signs in. */
	public static String getLoggedInUser() {
		return null;
	}

	public static PushNotificationService buildPushNotificationService() {
		return new PushNotificationService();
	}
}
