package com.obsalio.mobile;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Ends the "Loading..." dialog once the rich push page reports full progress.
 */
final class RichPushChromeClient extends WebChromeClient {

	final RichPushRunnable runnable;

	RichPushChromeClient(RichPushRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress >= 100) {
			runnable.parent.dismissDialog(runnable.parent.progressDialog);
		}
	}
}
