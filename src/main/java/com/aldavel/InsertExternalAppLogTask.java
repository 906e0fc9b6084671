package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.entity.AppState;
import com.aldavel.network.WebService;

import java.util.HashMap;

/**
 * Sends one log record and ignores the response. The result is always null and nothing runs
 * afterwards.
 */
public class InsertExternalAppLogTask extends AsyncTask<String, String, Integer> {
	
	public InsertExternalAppLogTask() {
		super();
	}
	/**
	 * Harici uygulamanın hangi cihazlara atandığını, sunucu üzerinde kaydeden fonksiyon
	 * @param params 0- harici uygulamanın key değeri
	 */
	@Override
	protected Integer doInBackground(String... params) {
        try {
			// Setup the parameters
	        HashMap<String,String> postData = new HashMap<String, String>();
	        postData.put("id", "InsertExternalApplicationDeviceLog");
	        postData.put("externalApplicationId", params[0]);
	        // deviceId is the string form of AppState.getDeviceInfo().deviceId.
	        postData.put("deviceId", "" + AppState.getDeviceInfo().deviceId);
	        WebService.getResponse(postData);

		} catch (Exception e) {
			Log.d("mua", getClass().getName() + " exception : " + e.getMessage());
		}
		return null;		
	}
}
