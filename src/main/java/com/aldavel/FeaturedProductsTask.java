/*
 * Loads the type 1 products for the home fragment and adds one clickable poster per product to
 * newAddedList. It then starts TopProductsTask, so the home sections load as a chain. Later runs
 * reuse the cached list and only rebuild the views.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldavel.entity.AppState;
import com.aldavel.entity.Product;
import com.aldavel.network.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class FeaturedProductsTask extends AsyncTask<String, Integer, Integer> {
    private List<Product> products;
    final FragmentHome home;

    FeaturedProductsTask(FragmentHome home) {
        this.products = new ArrayList();
        this.home = home;
    }

    protected Integer doInBackground(String... params) {
        // The list is cached in AppState.featuredProducts; an empty reply is still cached, so it is
        // never fetched again.
        if (AppState.featuredProducts == null) {
            try {
                Map<String, String> getParams = new HashMap();
                getParams.put("id", "GetProductsByType");
                getParams.put("type", "1");
                NodeList nl = WebService.getResponse(getParams).getElementsByTagName("Product");
                for (int i = 0; i < nl.getLength(); i++) {
                    this.products.add(Utils.parseProduct((Element) nl.item(i)));
                }
                // Assigned only after the whole loop, so a failure part way leaves the cache null
                // and the next run tries again.
                AppState.featuredProducts = this.products;
            } catch (Exception ex) {
                // Errors are logged and swallowed; onPostExecute still runs and shows whatever is
                // cached.
                Utils.logFragmentError(this.home, ex);
            }
        }
        return Integer.valueOf(1);
    }

    protected void onPostExecute(Integer result) {
        // A fragment that has lost its activity while the task ran gets nothing shown, and
        // TopProductsTask is not started.
        if (this.home.getActivity() != null) {
            this.home.newAddedProgress.setVisibility(View.GONE);
            if (AppState.featuredProducts != null) {
                for (Product product : (List<Product>) AppState.featuredProducts) {
                    ImageView imageView = new ImageView(this.home.getActivity());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    imageView.setAdjustViewBounds(true);
                    // The tag carries the product for the fragment's click handler, which every
                    // poster shares.
                    imageView.setTag(product);
                    imageView.setOnClickListener(this.home);
                    AppState.imageLoader.displayImage(Utils.buildImageUrl(product.getPosterPath()), imageView, AppState.displayOptions);
                    this.home.newAddedList.addView(imageView);
                }
            }
            new TopProductsTask(this.home).execute("");
            super.onPostExecute(result);
        }
    }
}
