/*
 * Loads the product's details from the web service in the background, then builds the detail
 * screen and starts follow-up work on the UI thread. loadProductDetails parses the first Product
 * element into activity.productDetail and links it back to the product. onProductDetailsLoaded
 * hides the spinner, shows the play button and loads the poster. It also starts FilmRightsLoadTask
 * and AdvertisementLoadTask and attaches the tab adapter. The follow-up tasks start whether or not
 * the load succeeded, and the advertisement step reads productDetail, so they must be started
 * after this load finishes.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavel.entity.DeviceInfo;
import com.aldavel.entity.AppState;
import com.aldavel.network.WebService;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ProductDetailsLoadTask extends AsyncTask<String, Void, Integer>
{
	final ActivityProductDetail activity;

	ProductDetailsLoadTask(ActivityProductDetail activity)
	{
		super();
		this.activity = activity;
	}

	protected Integer loadProductDetails(String... arguments)
	{
		try
		{
			Map map = new HashMap();
			map.put("id", "GetProductDetails");
			map.put("ProductID", activity.product.getProductId());

			Document response = WebService.getResponse(map);
			NodeList list = response.getElementsByTagName("Product");

			for (int i = 0; i < list.getLength(); i++)
			{
				Element entry = (Element) list.item(i);
				activity.productDetail = Utils.parseProductDetail(entry);

				activity.productDetail.setProduct(activity.product);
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

	protected void onProductDetailsLoaded(Integer result)
	{
		activity.loadingIndicator.setVisibility(View.GONE);
		activity.playButton.setVisibility(View.VISIBLE);

		new FilmRightsLoadTask(activity).execute(new String[0]);

		// Tab 0 reads productDetail fields, so the pager adapter is set only when details were
		// parsed; on failure no adapter is set here.
		if (activity.productDetail != null)
		{
			activity.viewPager.setAdapter(new ProductDetailPagerAdapter(activity, activity.getSupportFragmentManager(), activity));
		}

		AppState.imageLoader.displayImage(Utils.buildImageUrl(activity.product.getPosterPath()), activity.productPicture);

		if (activity.productDetail != null && activity.productDetail.getPictures() != null && activity.productDetail.getPictures().size() > 1)
		{
		}

		new AdvertisementLoadTask(activity).execute();

		super.onPostExecute(result);
	}

	@Override
	protected Integer doInBackground(String... arguments)
	{
		return loadProductDetails(arguments);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		onProductDetailsLoaded(result);
	}
}
