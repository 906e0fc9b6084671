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
	final ActivityProductDetail productDetail;

	AdvertisementLoadTask(ActivityProductDetail productDetail)
	{
		super();
		this.productDetail = productDetail;
	}

	protected Integer loadAdvertisement(String... arguments)
	{
		try
		{

			productDetail.advertisement = null;
			
			Map map = new HashMap();
			map.put("type", "GetAdv");
			map.put("userId", Settings2.userId);
			map.put("productId", productDetail.product.getProductId());
			map.put("platformId", "2");
			map.put("projectId", "1");
			map.put("imei", DeviceInfo.getInstance().imei);
			map.put("modelName", DeviceInfo.getInstance().modelName);
			map.put("modelNo", DeviceInfo.getInstance().modelNo);
			map.put("apiLevel", String.valueOf(DeviceInfo.getInstance().apiLevel));
			map.put("deviceId", String.valueOf(DeviceInfo.getInstance().deviceId));
			map.put("screenHeight", String.valueOf(DeviceInfo.getInstance().screenHeight));
			map.put("screenWidth", String.valueOf(DeviceInfo.getInstance().screenWidth));
			map.put("packageVersionCode", productDetail.utils.getAppVersionCode(BaseFragmentActivity.currentActivity));
			map.put("auth", Utils.calculateSignature(map));

			Document customer = WebService.getResponse(map, ServiceType.advertisement);
			NodeList list = customer.getElementsByTagName("adv");

			for (int i = 0; i < list.getLength(); i++)
			{
				productDetail.advertisement = new Advertisement();
				Element entry = (Element) list.item(i);

				Element prodName = (Element) entry.getElementsByTagName("ContentID").item(0);
				NodeList nodeList = prodName.getChildNodes();
				if (nodeList.item(0) != null)
				{
					productDetail.advertisement.setId(Integer.parseInt(nodeList.item(0).getNodeValue().toString()));
				}

				prodName = (Element) entry.getElementsByTagName("ContentUrl").item(0);
				nodeList = prodName.getChildNodes();
				if (nodeList.item(0) != null)
				{
					productDetail.advertisement.setTitle(nodeList.item(0).getNodeValue().toString());
				}

				prodName = (Element) entry.getElementsByTagName("ClickUrl").item(0);
				if (prodName != null)
				{
					nodeList = prodName.getChildNodes();
					if (nodeList.item(0) != null)
					{
						productDetail.advertisement.setImageUrl(nodeList.item(0).getNodeValue().toString());
					}
				}

				prodName = (Element) entry.getElementsByTagName("SkipTime").item(0);
				nodeList = prodName.getChildNodes();
				if (nodeList.item(0) != null)
				{
					productDetail.advertisement.setWidth(Integer.parseInt(nodeList.item(0).getNodeValue().toString()));
				}

				prodName = (Element) entry.getElementsByTagName("PlatformID").item(0);
				nodeList = prodName.getChildNodes();
				if (nodeList.item(0) != null)
				{
					productDetail.advertisement.setHeight(Integer.parseInt(nodeList.item(0).getNodeValue().toString()));
				}

				prodName = (Element) entry.getElementsByTagName("CreateDate").item(0);
				nodeList = prodName.getChildNodes();
				if (nodeList.item(0) != null)
				{
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					productDetail.advertisement.setDate(format.parse(nodeList.item(0).getNodeValue().toString()));
				}

				prodName = (Element) entry.getElementsByTagName("SessionID").item(0);
				nodeList = prodName.getChildNodes();
				if (nodeList.getLength() > 0)
				{
					productDetail.advertisement.setDuration(Integer.parseInt(nodeList.item(0).getNodeValue().toString()));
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
			if (productDetail.advertisement != null && (productDetail.productDetail.price == null || productDetail.productDetail.price.equals("0,00")))
			{
				productDetail.showAdvertisement();
			}
		}
		catch (Exception error)
		{
			Log.d("mua", getClass().getSimpleName() + " onPostExecute  : " + error.toString());
		}

		productDetail.playButton.setVisibility(View.VISIBLE);

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute()
	{
		productDetail.playButton.setVisibility(View.GONE);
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
