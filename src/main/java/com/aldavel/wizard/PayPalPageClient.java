package com.aldavel.wizard;

import android.webkit.WebView;
import android.view.View;
import android.webkit.WebViewClient;

class PayPalPageClient extends WebViewClient {
    final ActivatePayPal activity;

    PayPalPageClient(ActivatePayPal activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The bar is hidden after every page, not only PayPal ones.
        ActivatePayPal.progressBar.setVisibility(View.INVISIBLE);
        // Other pages are not queried; the catch sends an empty string when dvHata is absent.
        if (url.startsWith(activity.payPalUrl)) {
            // Pass the page's error box content to the HTMLOUT bridge
            activity.webView.loadUrl("javascript:try{HTMLOUT.processHTML(document.getElementById('dvHata').innerHTML);}catch(err){HTMLOUT.processHTML('');}");
        }
        super.onPageFinished(view, url);
    }
}
