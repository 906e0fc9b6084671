package com.aldavel;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {
    final FragmentWebView view;

    AuthWebViewClient(FragmentWebView parentActivity) {
        this.view = parentActivity;
    }

    public void onPageFinished(WebView view, String url) {
        // 4 is View.INVISIBLE, so the bar keeps its layout space.
        FragmentWebView.progressBar.setVisibility(4);
        super.onPageFinished(view, url);
    }

    /**
     * Every HTTP auth challenge gets the same fixed credentials, whatever the host or realm.
     */
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // the default handling cancels the load on certificate errors
        super.onReceivedSslError(view, handler, error);
    }
}
