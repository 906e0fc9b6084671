/*
 * Fetches the tag list for the current film and video feature from the web service, then hands it
 * to the activity's sendTags on the UI thread. loadTags fills the tags field on the background
 * thread and onTagsLoaded reads it afterwards, an order AsyncTask guarantees. The list is created
 * only after the response arrives, so if the request throws on a fresh task, sendTags receives
 * null.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.entity.DeviceInfo;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class ObsalioTagsLoadTask extends AsyncTask<String, Void, Integer>
{
	List tags;
	final ActivityProductDetail activity;

	ObsalioTagsLoadTask(ActivityProductDetail activity)
	{
		super();
		this.activity = activity;
	}

	protected Integer loadTags(String... arguments)
	{
		try
		{
			Map map = new HashMap();
			map.put("id", "GetObsalioTags");
			map.put("DeviceType", "Mobil");
			map.put("DeviceModel", DeviceInfo.getInstance().modelName);
			map.put("DeviceId", String.valueOf(DeviceInfo.getInstance().deviceId));
			map.put("SubsUserID", Settings2.userId);
			map.put("DeviceCaption", "Cep Telefonu");
			map.put("FilmId", activity.product.getProductId());
			map.put("FilmFeatureId", String.valueOf(activity.videoFeatureId));
			map.put("Extra", "");

			Document response = WebService.getResponse(map);
			tags = new ArrayList();

			NodeList list = response.getElementsByTagName("tags");
			// Walks the children of the first tags element and takes the text of each child's
			// first node, skipping null or empty values. A missing tags element, or a child with
			// no content, throws; the tags collected before that point are still passed on.
			for (int i = 0; i < list.item(0).getChildNodes().getLength(); i++)
			{
				String data = list.item(0).getChildNodes().item(i).getChildNodes().item(0).getNodeValue();
				if (data != null && data.length() > 0)
				{
					tags.add(data);
				}
			}
		}
		catch (Exception error)
		{
			Log.d("mua", getClass().getSimpleName() + " doInBackground  : " + error.toString());
			return 0;
		}
		return 1;
	}

	protected void onTagsLoaded(Integer result)
	{
		activity.sendTags(tags);
		super.onPostExecute(result);
	}

	@Override
	protected Integer doInBackground(String... arguments)
	{
		return loadTags(arguments);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		onTagsLoaded(result);
	}
}
