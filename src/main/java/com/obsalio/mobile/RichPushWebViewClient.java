package com.obsalio.mobile;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Ends the "Loading..." dialog when the rich push page has loaded.
 */
final class RichPushWebViewClient extends WebViewClient {

	final RichPushRunnable runnable;

	RichPushWebViewClient(RichPushRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		RichPushLoadCallback parent = runnable.parent;
		parent.dismissDialog(parent.progressDialog);
	}
}
