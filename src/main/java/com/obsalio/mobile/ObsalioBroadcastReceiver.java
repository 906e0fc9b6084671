/*
 * Receives push broadcasts: action-button clicks are handled here, and every other broadcast is
 * handed to ObsalioIntentService under a wake lock. A click reads the button's dismiss flag and
 * deep link from the extras, then opens the deep link, falls back to the activity class named in
 * "aa", or consumes the push when dismissing. Afterwards it cancels the notification whose id is
 * in "requestCode" and closes system dialogs.
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class ObsalioBroadcastReceiver extends BroadcastReceiver {

    private void handleActionClick(Context context, Intent intent) {

        // Catches what escapes processAction, such as a missing or non-numeric "requestCode",
        // which is parsed outside processAction's own try.
        try {
            processAction(context, intent);
        } catch (Exception ex) {
            Logger.error("ObsalioBroadcastReceiver", "Push action click cannot be handled. ", ex);
        }

    }

    public void processAction(Context context, Intent intent) {
        try {
            Intent activityIntent = null;
            Class clientClass;
            String clickedButton = intent.getStringExtra("clickedButton");
            boolean dismiss = false;
            String deeplinkUrl = "";
            // "1" reads the first-button extras with the fb_ prefix and "2" the second-button
            // extras with sb_; any other value leaves dismiss false and no link, so the "aa"
            // activity opens.
            if ("1".equals(clickedButton)) {
                dismiss = Boolean.parseBoolean(intent.getStringExtra("fb_dismiss"));
                deeplinkUrl = intent.getStringExtra("fb_dl");

            } else if ("2".equals(clickedButton)) {
                dismiss = Boolean.parseBoolean(intent.getStringExtra("sb_dismiss"));
                deeplinkUrl = intent.getStringExtra("sb_dl");
            }

            if (!dismiss) {
                if (!TextUtils.isEmpty(deeplinkUrl)) {
                    activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl));
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A link that no installed activity can handle is dropped, and the fallback
                    // below opens the "aa" class instead.
                    if (activityIntent.resolveActivity(context.getPackageManager()) == null) {
                        Logger.warning("ObsalioBroadcastReceiver", "Could not find any activity that handles " + deeplinkUrl + "\n" +
                                "Check your Url Scheme configuration for which there should be an activity having intent-filter with action \"android.intent.action.VIEW\" in AndroidManifest.xml");
                        activityIntent = null;
                    }
                }
                if (activityIntent == null) {
                    clientClass = Class.forName(intent.getStringExtra("aa"));
                    activityIntent = new Intent(context, clientClass);
                }

                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //pushdata ekle
                for (String key : intent.getExtras().keySet()) {
                    activityIntent.putExtra(key, intent.getExtras().getString(key));
                }
                context.startActivity(activityIntent);
            } else {
                // Dismissing opens nothing; the push intent goes to ObsalioEvent instead.
                ObsalioEvent.consumePushIntent(intent);
            }
        } catch (Exception e) {
            Logger.error("ObsalioBroadcastReceiver", "Handle action click failed!", e);
        }

        // Runs even after a failure above, so the notification is closed whatever the click did; a
        // bad "requestCode" throws on to handleActionClick.
        int requestCode = Integer.parseInt(intent.getStringExtra("requestCode"));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(requestCode);
        // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.obsalio.mobile.PUSH_ACTION_BUTTON_CLICKED".equals(intent.getAction())) {
            handleActionClick(context, intent);
        } else {
            ObsalioIntentService.startWithWakeLock(context, intent);
            // Sets RESULT_OK with no data once the broadcast has been handed to the service.
            setResult(Activity.RESULT_OK, null, null);
        }
    }
}
