/*
 * Asks the web service for this device's promotional film rights and stores the remaining days in
 * DeviceInfo.getInstance().filmRemainingDays. The request identifies the device by id, IMEI and
 * model number. The post-execute step only calls the base method, so the stored value in the
 * shared DeviceInfo is the task's only outcome.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.entity.DeviceInfo;
import com.aldavel.network.WebService;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class FilmRightsLoadTask extends AsyncTask<String, Void, Integer>
{
	final ActivityProductDetail productDetail;

	FilmRightsLoadTask(ActivityProductDetail productDetail)
	{
		super();
		this.productDetail = productDetail;
	}

	protected Integer loadFilmRights(String... arguments)
	{
		try
		{
			Map map = new HashMap();
			map.put("id", "GetPromotionFilmRights");
			map.put("DeviceID", String.valueOf(DeviceInfo.getInstance().deviceId));
			map.put("Imei", DeviceInfo.getInstance().imei);
			map.put("ModelNo", DeviceInfo.getInstance().modelNo);

			Document customer = WebService.getResponse(map);
			NodeList list = customer.getElementsByTagName("Item");

			// After the first pass, list refers to the value's child nodes, so both the loop bound
			// and list.item(i) apply to those nodes. With a single text child the loop ends after
			// one iteration.
			for (int i = 0; i < list.getLength(); i++)
			{
				Element entry = (Element) list.item(i);
				Element prodName = (Element) entry.getElementsByTagName("ImeiFilmRemainingDays").item(0);
				// The loop list is reused for the value's child nodes
				list = prodName.getChildNodes();
				if (list.getLength() > 0)
				{
					// Non-numeric text makes Integer.valueOf throw, and the task returns 0 with
					// the previous value left in place.
					DeviceInfo.getInstance().filmRemainingDays = Integer.valueOf(list.item(0).getNodeValue().toString());
				}
			}
		}
		catch (Exception error)
		{
			Log.d("mua", getClass().getSimpleName() + " asyncGetCategories doInBackground  : " + error.toString());
			return 0;
		}
		return 1;
	}

	protected void onFilmRightsLoaded(Integer result)
	{
		super.onPostExecute(result);
	}

	@Override
	protected Integer doInBackground(String... arguments)
	{
		return loadFilmRights(arguments);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		onFilmRightsLoaded(result);
	}
}
