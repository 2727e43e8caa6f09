// Stand-in for Google's GCM client library (com.google.android.gcm), which no registry serves:
// only what this app calls, written from its callers. It registers with no server.
package com.google.android.gcm;

import android.content.Context;

/** Keeps the "registered on server" flag in a SharedPreferences file of its own. */
public final class GCMRegistrar {
	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}
}
