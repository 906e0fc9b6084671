/*
 * Serves as a base activity: it registers the application context with SdkClient, reports start
 * and stop to ObsalioEvent, and lets the Back key navigate or close the shared WebView. The
 * WebView is held in a static field, so whichever code assigns it decides which view the Back
 * handling affects.
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

public class ObsalioActivity extends Activity {
    static WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SdkClient.setContext(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (webView != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                // goBack loads later, so the entry it goes back to is read from the history now
                WebBackForwardList history = webView.copyBackForwardList();
                webView.goBack();
                // Example: with history [about:blank, page] and current index 1, going back lands
                // on about:blank, so the view is hidden and the key passes on to super; any other
                // earlier page consumes the key.
                if (history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl().equals("about:blank")) {
                    webView.setVisibility(View.GONE);
                } else {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK && webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                webView.clearHistory();
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ObsalioEvent.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ObsalioEvent.onActivityStop(this);
    }
}
