/*
 * Fetches the JSON for one notification in the background; the id is fixed at construction and any
 * ObsalioException from the fetch propagates out of doInBackground.
 */
package com.obsalio.mobile;

import org.json.JSONObject;

final class NotificationFetchTask extends BackgroundTask{
    final String notificationId;

    NotificationFetchTask(Callback callback, String notificationId) {
        super(callback);
        this.notificationId = notificationId;
    }

    @Override
    public Object doInBackground() throws ObsalioException {
        return loadNotification();
    }

    public JSONObject loadNotification() throws ObsalioException{
        return PushManager.fetchNotificationJson(notificationId);
    }
}
