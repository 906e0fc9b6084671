package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.entity.AppState;
import com.aldavel.network.WebService;

import java.util.HashMap;

public class InsertExternalUserLogTask extends AsyncTask<String, String, Integer> {
	
	String isInstalled = "0";
	public InsertExternalUserLogTask() {
		super();
	}
	/**
	 * Harici uygulamanın hangi cihazlara atandığını ve o cihazların kayıtlı olduğu kullanıcı tarafından kullanılıp kullanılmadığını ile ilgili bilgiyi, 
	 * sunucu üzerinde kaydeden fonksiyon
	 * @param params 0- harici uygulamanın key değeri, 1- kullanıcı key değeri, 2- harici uygulamanın cihazda olup olmadığı bilgisi
	 */
	@Override
	protected Integer doInBackground(String... params) {
        // A userId of "0" sends nothing. isInstalled then stays "0", so onPostExecute does
        // nothing.
        if(params[1].equals("0"))return null;
        // Set before the request, so onPostExecute sees it even when the request fails.
        isInstalled = params[2];
        try {
			// Setup the parameters
	        HashMap<String,String> postData = new HashMap<String, String>();
	        postData.put("id", "InsertExternalApplicationUserLog");
	        postData.put("externalApplicationId", params[0]);
	        postData.put("userId", params[1]);
	        postData.put("deviceId", "" + AppState.getDeviceInfo().deviceId);
	        postData.put("isInstalled", isInstalled);
	        WebService.getResponse(postData);

		} catch (Exception e) {
			Log.d("mua", getClass().getName() + " exception : " + e.getMessage());
		}
		return null;
	}
	

	@Override
	protected void onPostExecute(Integer restult) {
		// Only the exact value "1" triggers the login check. It runs whether or not the log was
		// sent.
		if(isInstalled.equals("1"))Utils.isUserLoggedIn(UILApplication.applicationContext);
		super.onPostExecute(restult);
	}
}
