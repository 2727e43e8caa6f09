// Stand-in for the App42 cloud SDK (ShepHertz), which no registry serves: only what this app
// calls, written from its callers.
package com.shephertz.app42.paas.sdk.android;

/** Answer of an App42 call: onSuccess with the response, or onException. */
public interface App42CallBack {
	void onSuccess(Object response);

	void onException(Exception ex);
}
