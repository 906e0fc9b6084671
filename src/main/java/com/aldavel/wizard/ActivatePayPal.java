/*
 * Full-screen activity that shows the PayPal activation page for the current user in a web view
 * and reports the outcome to its caller. JavaScript is turned on, and the HTMLOUT bridge and the
 * page client are attached before the page loads. The client hides the shared progress bar after
 * each page and, for pages under payPalUrl, passes the page's error box to the bridge, which sets
 * the result and finishes. Leaving by the back key, the back arrow or the header returns
 * RESULT_CANCELED.
 */
package com.aldavel.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldavel.R;
import com.aldavel.entity.AppState;
import com.aldavel.entity.Settings2;
import com.aldavel.network.ServiceHost;

public class ActivatePayPal extends FragmentActivity implements View.OnClickListener {
    /**
     * The activation page address and the page client's prefix check are both built from this
     * base.
     */
    final String payPalUrl = ServiceHost.url("https://www.film-club.example/paypal/");
    /**
     * Static so the page client can reach it through the class; it holds the bar of whichever
     * instance ran onCreate last.
     */
    static ProgressBar progressBar;
    TextView headerText;
    WebView webView;

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_CANCELED with an empty intent, which Register turns into its
        // user-cancel message.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only a view tagged "back" reacts: the back arrow (tagged in its layout) and the header
        // text, which gets that tag below.
        String tag = (String) view.getTag();
        if (tag != null && tag.length() > 0) {
            if (tag.equals("back")) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Hiding the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hiding Notification Bar
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content is set only after the no-title request, because window features cannot be
        // requested once content exists.
        setContentView(R.layout.fragment_webview);
        headerText = (TextView) findViewById(R.id.textViewCategoryHeader);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.backButton).setVisibility(View.VISIBLE);
        findViewById(R.id.backButton).setOnClickListener(this);
        headerText.setText(AppState.wizActivatePayPal);
        headerText.setTag("back");
        headerText.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The bridge is added before loadUrl, so the script the page client runs on the first page
        // already finds HTMLOUT.
        webView.addJavascriptInterface(new HtmlOutBridge(this), "HTMLOUT");
        webView.setWebViewClient(new PayPalPageClient(this));
        // The activation page is loaded with Settings2.userId as the uid query parameter.
        webView.loadUrl(payPalUrl + "actVers1.aspx?uid=" + Settings2.userId);
    }
}
