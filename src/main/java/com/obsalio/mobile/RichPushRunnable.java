/*
 * Runs on the UI thread to set up the WebView and load the rich push, as a URL or as inline HTML
 * depending on PushManager.isUrlPush, then attaches chrome and view clients that keep a reference
 * to this runnable.
 */
package com.obsalio.mobile;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class RichPushRunnable implements Runnable{
    final RichPushLoadCallback parent;
    final RichPushNotification richPush;
    final JSONObject pushJson;

    RichPushRunnable(RichPushLoadCallback parent, RichPushNotification richPush, JSONObject pushJson){
        this.parent = parent;
        this.richPush = richPush;
        this.pushJson = pushJson;
    }

    @Override
    public void run() {
        try {
            parent.webView.getSettings().setJavaScriptEnabled(true);
            parent.webView.getSettings().setAllowFileAccess(false);
            // The content access setting is only changed above API 10, and the JavaScript
            // interface is only added from API 17, so older devices get no jsEventHandler.
            if (Build.VERSION.SDK_INT > 10) {
                parent.webView.getSettings().setAllowContentAccess(false);
            }
            if (Build.VERSION.SDK_INT >= 17) {
                Long createDate = null;
                // The create date goes to the interface as epoch milliseconds, or null when the
                // push or its date is missing.
                if (richPush != null && richPush.getCreateDate() != null) {
                    createDate = richPush.getCreateDate().getTime();
                }
                parent.webView.addJavascriptInterface(new TimestampedKey(parent.notificationId, createDate), "jsEventHandler");
            }

            PushManager.richPushReady = true;

            if (PushManager.isUrlPush()) {
                String pushURL = pushJson.getString("urlPushUrl");
                if (!pushURL.startsWith("http")) {
                    pushURL = "http://" + pushURL;
                }
                parent.webView.loadUrl(pushURL);

            } else {
                String html = pushJson.getString("richPushHtml");
                parent.webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            }

            parent.webView.setWebChromeClient(new RichPushChromeClient(this));
            parent.webView.setWebViewClient(new RichPushWebViewClient(this));
        } catch (JSONException jsonEx) {
            Logger.warning("ObsalioPushService", "Json is invalid");
            parent.dismissDialog(parent.progressDialog);
        }
    }
}
