package com.aldavel;

import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {
    final FragmentWebView fragment;

    AuthWebViewClient(FragmentWebView parentActivity) {
        this.fragment = parentActivity;
    }

    public void onPageFinished(WebView view, String url) {
        // INVISIBLE, so the bar keeps its layout space.
        FragmentWebView.progressBar.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
    }

    /**
     * An HTTP auth challenge of the host the pages are loaded from gets the fixed credentials;
     * any other host gets the default handling, which cancels it.
     */
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (Uri.parse(fragment.baseUrl).getHost().equals(host))
            handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
        else
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // the default handling cancels the load on certificate errors
        super.onReceivedSslError(view, handler, error);
    }
}
