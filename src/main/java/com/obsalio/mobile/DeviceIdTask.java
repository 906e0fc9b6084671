package com.obsalio.mobile;

import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.UUID;

/**
 * Resolves a device id on a worker thread, stores it under appDIDStr and reports it through
 * onSuccess. onError is never called from here.
 */
final class DeviceIdTask extends AsyncTask<Void, Void, String> {

    /**
     * Local preferences for saving device id
     */
    final LocalSession preferences;

    /**
     * Device id callback
     */
    final Callback callback;

    /**
     * Creates a new device id task.
     *
     * @param preferences The related preferences
     * @param callback Device id callback
     */
    DeviceIdTask(LocalSession preferences, Callback callback) {
        this.preferences = preferences;
        this.callback = callback;
    }

    /**
     * Fetches the advertising id from Google Play Services, falling back to the Android id
     * 
     * @param params Nothing to be specified
     * @return Device id
     */
    protected String fetchDeviceId(Void... params) {

        String deviceId = null;

        // The advertising id is used only when Play Services reports SUCCESS. Any exception during
        // the lookup leaves deviceId null, and the code falls through to the Android id.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(SdkClient.getContext()) == ConnectionResult.SUCCESS) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(SdkClient.getContext());
                deviceId = info.getId();
            } catch (Exception e) {
            }
        }

        // Fallback order is the advertising id, then ANDROID_ID, then a random UUID. A random UUID
        // changes on every run, but it is stored, and requestDeviceId reuses the stored value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(SdkClient.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            // A missing or known bogus Android id is replaced by a random id
            if (TextUtils.isEmpty(deviceId)
                    || TextUtils.equals(deviceId, "9774d56d682e549c")) {
                deviceId = UUID.randomUUID().toString();
            }
        }

        return deviceId;
    }

    /**
     * Called when device id is read
     * 
     * @param deviceId Device id
     */
    protected void onDeviceIdReceived(String deviceId) {
        super.onPostExecute(deviceId);
        // The id is stored before the callback fires, so later requestDeviceId calls return the
        // same id without running this task again.
        preferences.put("generalSettings", "appDIDStr",
                deviceId);
        callback.onSuccess(deviceId);
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchDeviceId(params);
    }

    @Override
    protected void onPostExecute(String aString) {
        onDeviceIdReceived(aString);
    }
}
