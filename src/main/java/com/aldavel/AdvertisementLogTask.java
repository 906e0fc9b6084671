/*
 * Reports an advertisement event to the advertisement web service in the background, signing the
 * request the same way AdvertisementLoadTask does. The caller passes session id, time and status
 * id, in that order, as the three execute arguments. Passing fewer throws inside the try and
 * returns 0. The reply is not read.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.network.WebService;
import com.aldavel.network.ServiceType;

import java.util.HashMap;
import java.util.Map;

class AdvertisementLogTask extends AsyncTask<String, Void, Integer>
{
	final ActivityProductDetail activity;

	AdvertisementLogTask(ActivityProductDetail activity)
	{
		super();
		this.activity = activity;
	}

	protected Integer logAdvertisement(String... arguments)
	{
		try
		{
			Map map = new HashMap();
			map.put("type", "LogAdv");
			map.put("SessionID", arguments[0]);
			map.put("time", arguments[1]);
			map.put("statusId", arguments[2]);
			map.put("auth", Utils.calculateSignature(map));

			WebService.getResponse(map, ServiceType.advertisement);
		}
		catch (Exception error)
		{
			Log.d("mua", getClass().getSimpleName() + " doInBackground  : " + error.toString());
			return 0;
		}
		return 1;
	}

	@Override
	protected Integer doInBackground(String... arguments)
	{
		return logAdvertisement(arguments);
	}

}
