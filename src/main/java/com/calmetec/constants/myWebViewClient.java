package com.calmetec.constants;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps followed links inside the same web view instead of handing them to a browser.
 */
public class myWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
