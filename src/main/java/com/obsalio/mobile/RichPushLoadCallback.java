/*
 * Handles the result of a rich push fetch: on success it parses the JSON, may keep the parsed push
 * in PushManager, and hands rendering to a RichPushRunnable on the UI thread of the WebView's
 * activity; on error it logs and closes the progress dialog.
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;

import org.json.JSONObject;

final class RichPushLoadCallback extends Callback{
    final WebView webView;
    final String notificationId;
    final RichPushListener listener;
    final ProgressDialog progressDialog;

    RichPushLoadCallback(WebView webView, String notificationId, RichPushListener listener,
                         ProgressDialog progressDialog) {
        this.webView = webView;
        this.notificationId = notificationId;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    /**
     * Exceptions from dismiss are only logged, since the dialog's activity may already be gone.
     */
    void dismissDialog(ProgressDialog dialog) {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                Logger.error("ObsalioPushService", "Dismiss dialog failed, is your activity alive?");
            }
        }
    }

    @Override
    public void onError(ObsalioException exception) {
        Logger.error("ObsalioPushService", "Failed to load rich push.", exception);
        dismissDialog(progressDialog);
    }

    @Override
    public void onSuccess(Object o) {
        final JSONObject notificationJson = (JSONObject) o;
        onNotificationLoaded(notificationJson);
    }

    public void onNotificationLoaded(final JSONObject pushJson){
        RichPushNotification richPush = (RichPushNotification) PushManager.parsePushObject
                (pushJson);
        // The push is stored when the inbox flag is unset or equals "1"; any other value leaves
        // the previous lastRichPush in place.
        if (ObsalioIntentService.getInboxFlag() == null
                || ObsalioIntentService.getInboxFlag().equals("1")) {
            PushManager.lastRichPush = richPush;
        }

        // Assumes the WebView was built with an Activity context; any other context makes this
        // cast throw ClassCastException.
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new RichPushRunnable(RichPushLoadCallback.this, richPush, pushJson));
    }
}
