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
	final ActivityProductDetail productDetail;

	ProductDetailsLoadTask(ActivityProductDetail productDetail)
	{
		super();
		this.productDetail = productDetail;
	}

	protected Integer loadProductDetails(String... arguments)
	{
		try
		{
			Map map = new HashMap();
			map.put("id", "GetProductDetails");
			map.put("ProductID", productDetail.product.getProductId());

			Document customer = WebService.getResponse(map);
			NodeList list = customer.getElementsByTagName("Product");

			for (int i = 0; i < list.getLength(); i++)
			{
				Element entry = (Element) list.item(i);
				productDetail.productDetail = Utils.parseProductDetail(entry);

				productDetail.productDetail.setProduct(productDetail.product);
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
		productDetail.loadingIndicator.setVisibility(View.GONE);
		productDetail.playButton.setVisibility(View.VISIBLE);

		new FilmRightsLoadTask(productDetail).execute(new String[0]);

		if (productDetail.productDetail != null)
		{
			productDetail.viewPager.setAdapter(new ProductDetailPagerAdapter(productDetail, productDetail.getSupportFragmentManager(), productDetail));
		}

		AppState.imageLoader.displayImage(Utils.buildImageUrl(productDetail.product.getPosterPath()), productDetail.productPicture);

		if (productDetail.productDetail != null && productDetail.productDetail.getPictures() != null && productDetail.productDetail.getPictures().size() > 1)
		{
		}

		new AdvertisementLoadTask(productDetail).execute(new String[0]);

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
