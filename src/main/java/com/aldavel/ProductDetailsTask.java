/*
 * Loads one product's details from the web service by ID and then leaves the start activity. It
 * opens the product detail screen with the parsed product, or the Drawer screen when no product
 * was parsed. Any error is reported but still leads to the Drawer.
 */
package com.aldavel;

import android.content.Intent;
import android.os.AsyncTask;

import com.aldavel.entity.Product;
import com.aldavel.network.WebService;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ProductDetailsTask extends AsyncTask<String, String, Integer> {

	final ActStart activity;

	Product product = null;

	ProductDetailsTask(ActStart host) {
		super();
		activity = host;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Setup the parameters
			HashMap<String,String> postData = new HashMap<String, String>();
			postData.put("id", "GetProductDetails");
			postData.put("ProductID", params[0]);
			Document doc = WebService.getResponse(postData);
			// parse the first product in the xml
			NodeList nodes = doc.getElementsByTagName("Product");

			for (int i = 0; i < nodes.getLength(); i++) {
				product = Utils.parseProduct((Element) nodes.item(i));
				// The break keeps only the first Product element and ignores any later ones.
				break;
			}
		}
		catch (Exception e) {
			Utils.handleActivityError(BaseFragmentActivity.currentActivity, e);
		}

		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		Intent intent;
		if(product != null){
			intent = new Intent(BaseFragmentActivity.currentActivity, ActivityProductDetail.class);
			intent.putExtra("Product", product);
		} else {
			intent = new Intent(activity, Drawer.class);
		}
		activity.startActivity(intent);
		// The start activity is finished in both branches, so it is never left behind the opened
		// screen.
		activity.finish();
		super.onPostExecute(result);
	}
}
