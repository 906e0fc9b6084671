/*
 * Fetches an advertisement for the current product in the background and shows it on the UI thread
 * only when the product is free. onPreExecute hides the play button. loadAdvertisement clears
 * activity.advertisement and then fills it from the web service reply. onAdvertisementLoaded
 * decides whether to call showAdvertisement and then makes the play button visible again. The
 * activity's advertisement field is the only channel between the two halves; the integer result is
 * not consulted.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavel.entity.Advertisement;
import com.aldavel.entity.DeviceInfo;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;
import com.aldavel.network.ServiceType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class AdvertisementLoadTask extends AsyncTask<String, Void, Integer>
{
	final ActivityProductDetail activity;

	AdvertisementLoadTask(ActivityProductDetail activity)
	{
		super();
		this.activity = activity;
	}

	protected Integer loadAdvertisement(String... arguments)
	{
		try
		{

			// This is cleared first so that a failed request, or a reply with no adv element,
			// leaves null, which onAdvertisementLoaded treats as no advertisement.
			activity.advertisement = null;
			
			Map map = new HashMap();
			map.put("type", "GetAdv");
			map.put("userId", Settings2.userId);
			map.put("productId", activity.product.getProductId());
			map.put("platformId", "2");
			map.put("projectId", "1");
			map.put("imei", DeviceInfo.getInstance().imei);
			map.put("modelName", DeviceInfo.getInstance().modelName);
			map.put("modelNo", DeviceInfo.getInstance().modelNo);
			map.put("apiLevel", String.valueOf(DeviceInfo.getInstance().apiLevel));
			map.put("deviceId", String.valueOf(DeviceInfo.getInstance().deviceId));
			map.put("screenHeight", String.valueOf(DeviceInfo.getInstance().screenHeight));
			map.put("screenWidth", String.valueOf(DeviceInfo.getInstance().screenWidth));
			map.put("packageVersionCode", activity.utils.getAppVersionCode(BaseFragmentActivity.currentActivity));
			// calculateSignature receives the map as filled above, so every request field is
			// already present when the signature is computed; it is added last.
			map.put("auth", Utils.calculateSignature(map));

			Document response = WebService.getResponse(map, ServiceType.advertisement);
			NodeList list = response.getElementsByTagName("adv");

			// The loop breaks after one pass, so only the first adv element is used. ContentID,
			// ContentUrl, SkipTime, PlatformID, CreateDate and SessionID must all be present,
			// otherwise the null element throws and the task returns 0, possibly leaving a partly
			// filled advertisement on the activity. Only ClickUrl may be absent.
			for (int i = 0; i < list.getLength(); i++)
			{
				activity.advertisement = new Advertisement();
				Element entry = (Element) list.item(i);

				Element element = (Element) entry.getElementsByTagName("ContentID").item(0);
				NodeList nodeList = element.getChildNodes();
				if (nodeList.item(0) != null)
				{
					activity.advertisement.setContentId(Integer.parseInt(nodeList.item(0).getNodeValue().toString()));
				}

				element = (Element) entry.getElementsByTagName("ContentUrl").item(0);
				nodeList = element.getChildNodes();
				if (nodeList.item(0) != null)
				{
					activity.advertisement.setContentUrl(nodeList.item(0).getNodeValue().toString());
				}

				element = (Element) entry.getElementsByTagName("ClickUrl").item(0);
				if (element != null)
				{
					nodeList = element.getChildNodes();
					if (nodeList.item(0) != null)
					{
						activity.advertisement.setClickUrl(nodeList.item(0).getNodeValue().toString());
					}
				}

				element = (Element) entry.getElementsByTagName("SkipTime").item(0);
				nodeList = element.getChildNodes();
				if (nodeList.item(0) != null)
				{
					activity.advertisement.setSkipTime(Integer.parseInt(nodeList.item(0).getNodeValue().toString()));
				}

				element = (Element) entry.getElementsByTagName("PlatformID").item(0);
				nodeList = element.getChildNodes();
				if (nodeList.item(0) != null)
				{
					activity.advertisement.setPlatformId(Integer.parseInt(nodeList.item(0).getNodeValue().toString()));
				}

				element = (Element) entry.getElementsByTagName("CreateDate").item(0);
				nodeList = element.getChildNodes();
				if (nodeList.item(0) != null)
				{
					// The pattern has no zone, so the timestamp is read in the device's default
					// time zone. A value that does not match throws ParseException and ends the
					// task with 0.
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					activity.advertisement.setDate(format.parse(nodeList.item(0).getNodeValue().toString()));
				}

				element = (Element) entry.getElementsByTagName("SessionID").item(0);
				nodeList = element.getChildNodes();
				// Unlike the other fields, this checks the child count instead of testing item(0)
				// for null; both checks skip an empty element.
				if (nodeList.getLength() > 0)
				{
					activity.advertisement.setSessionId(Integer.parseInt(nodeList.item(0).getNodeValue().toString()));
				}
				break;
			}
		}
		catch (Exception error)
		{
			Log.d("mua", getClass().getSimpleName() + " doInBackground  : " + error.toString());
			return 0;
		}
		return 1;
	}

	protected void onAdvertisementLoaded(Integer result)
	{
		// We are checking if the product has a price or not to show advertisement.
		// We don't use advertisement, if the product has a price...

		try
		{
			// A null price or the exact string 0,00 counts as free. Any exception here, such as
			// productDetail being null, is only logged, so the play button below is still shown.
			if (activity.advertisement != null && (activity.productDetail.price == null || activity.productDetail.price.equals("0,00")))
			{
				activity.showAdvertisement();
			}
		}
		catch (Exception error)
		{
			Log.d("mua", getClass().getSimpleName() + " onPostExecute  : " + error.toString());
		}

		activity.playButton.setVisibility(View.VISIBLE);

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute()
	{
		activity.playButton.setVisibility(View.GONE);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... arguments)
	{
		return loadAdvertisement(arguments);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		onAdvertisementLoaded(result);
	}

}
