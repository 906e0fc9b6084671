/*
 * Watches the push message web page. Finished loads are counted for the log, and any link the page
 * follows calls pushActivity.openStartActivity.
 */
package com.aldavel;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PushWebViewClient extends WebViewClient {
    Activity activity;
    int pageLoadCount = 0;
    final PushActivity pushActivity;

    public PushWebViewClient(PushActivity pushActivity, Activity activity) {
        this.pushActivity = pushActivity;
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        // used only in the log
        this.pageLoadCount++;
        Log.d("mua", "onPageFinished by clickCount : " + this.pageLoadCount);
        super.onPageFinished(view, url);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("mua", "App should close this activity and open app as usual.");
        this.pushActivity.openStartActivity();
        // false lets the web view load the URL itself, after openStartActivity has already been
        // called.
        return false;
    }
}
