package com.aldavel;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PushWebViewClient extends WebViewClient {
    Activity activity;
    int clickCount = 0;
    final PushActivity pushActivity;

    public PushWebViewClient(PushActivity pushActivity, Activity activity) {
        this.pushActivity = pushActivity;
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        // This counts finished page loads, not clicks, and is used only in the log.
        this.clickCount++;
        Log.d("mua", "onPageFinished by clickCount : " + this.clickCount);
        super.onPageFinished(view, url);
    }

    /**
     * Any navigation opens the start activity. Returning false still lets the WebView load the URL
     * itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("mua", "App should close this activity and open app as usual.");
        this.pushActivity.openStartActivity();
        return false;
    }
}
