/*
 * Reads the device advertising ID on a background thread. On the UI thread it then stores the ID
 * on the start activity and in the shared device info, and starts SettingsTask. SettingsTask
 * starts ExternalAppListTask, which in turn starts VersionCheckTask.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.aldavel.entity.AppState;

import java.io.IOException;

class AdvertIdTask extends AsyncTask<Void, Void, String> {

	final ActStart activity;

	AdvertIdTask(ActStart host) {
		super();
		this.activity = host;
	}

	@Override
	protected String doInBackground(Void... params) {
		// "-" is returned when the lookup fails, because adInfo then stays null and getId throws
		// the NullPointerException caught below.
		String advertId = "-";
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.activity.getApplicationContext());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			advertId = adInfo.getId();
		} catch (NullPointerException rex) {
			rex.printStackTrace();
		}
		return advertId;
	}

	@Override
	protected void onPostExecute(String advertId) {
		Log.d("mua", "advertId : " + advertId);
		activity.advertId = advertId;
		// The settings request starts only after the ID is stored, and it runs even when the ID is
		// "-".
		AppState.getDeviceInfo().advertId = activity.advertId;
		SettingsTask settingsTask = new SettingsTask(this.activity);
		settingsTask.execute();
	}
}
