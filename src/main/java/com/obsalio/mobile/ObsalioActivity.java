package com.obsalio.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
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
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        WebView webView2 = webView;
        if (webView2 != null) {
            if (i == 4 && webView2.canGoBack()) {
                // goBack loads later, so the entry it goes back to is read from the history now
                WebBackForwardList history = webView.copyBackForwardList();
                webView.goBack();
                if (history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl().equals("about:blank")) {
                    webView.setVisibility(8);
                } else {
                    return true;
                }
            } else if (i == 4 && webView.getVisibility() == 0) {
                webView.setVisibility(8);
                webView.loadUrl("about:blank");
                webView.clearHistory();
            }
        }
        return super.onKeyDown(i, keyEvent);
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
