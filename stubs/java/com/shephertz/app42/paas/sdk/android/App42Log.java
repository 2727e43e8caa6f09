// Stand-in for the App42 cloud SDK (ShepHertz), which no registry serves: only what this app
// calls, written from its callers.
package com.shephertz.app42.paas.sdk.android;

import android.util.Log;

/** App42's logger: debug goes to android.util.Log.d under the tag "App42". */
public final class App42Log {
	private App42Log() {
	}

	public static void debug(String message) {
		Log.d("App42", String.valueOf(message));
	}
}
