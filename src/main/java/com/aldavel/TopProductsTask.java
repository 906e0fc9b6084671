/*
 * The second step of the home chain that FeaturedProductsTask starts. It fetches the type 0
 * products, adds one clickable poster per product to mostWatchedList, and then starts
 * ProductsByCategoryTask for each category whose cache is still empty. The list is kept in
 * AppState.topProducts, so later home screens reuse it and only rebuild the views.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class TopProductsTask extends AsyncTask<String, Integer, Integer> {
    private List<Product> products = new ArrayList<Product>();
    final FragmentHome home;

    TopProductsTask(FragmentHome home) {
        this.home = home;
    }

    protected Integer doInBackground(String... params) {
        // Only a null cache triggers a fetch; a list already set, by this or an earlier home
        // screen, is reused.
        if (AppState.topProducts == null) {
            try {
                Map<String, String> getParams = new HashMap<String, String>();
                getParams.put("id", "GetProductsByType");
                getParams.put("type", "0");
                NodeList nl = WebService.getResponse(getParams).getElementsByTagName("Product");
                for (int i = 0; i < nl.getLength(); i++) {
                    this.products.add(Utils.parseProduct((Element) nl.item(i)));
                }
                // Only a non-empty reply is cached; an empty one leaves AppState.topProducts null, so
                // the next run asks again.
                if (this.products.size() > 0) {
                    AppState.topProducts = this.products;
                }
            } catch (Exception ex) {
                // Errors are logged and swallowed; the task still returns 1, and onPostExecute
                // shows any cached list.
                Utils.logFragmentError(this.home, ex);
            }
        }
        return 1;
    }

    protected void onPostExecute(Integer result) {
        this.home.mostWatchedProgress.setVisibility(View.GONE);
        if (AppState.topProducts != null) {
            Iterator it = AppState.topProducts.iterator();
            while (it.hasNext()) {
                Product product = (Product) it.next();
                // The posters use Drawer.activity as their context rather than the fragment's own
                // activity.
                ImageView imageView = new ImageView(Drawer.activity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                imageView.setAdjustViewBounds(true);
                imageView.setTag(product);
                imageView.setOnClickListener(this.home);
                AppState.imageLoader.displayImage(Utils.buildImageUrl(product.getPosterPath()), imageView, AppState.displayOptions);
                this.home.mostWatchedList.addView(imageView);
            }
            this.home.mostWatchedList.requestLayout();
        }
        // Each empty category gets its own task, so both may run at once; ProductsByCategoryTask
        // copes with either finishing first.
        if (AppState.internationalProducts == null || AppState.internationalProducts.size() <= 0) {
            new ProductsByCategoryTask(ProductCategory.International).execute("");
        }
        if (AppState.nationalProducts == null || AppState.nationalProducts.size() <= 0) {
            new ProductsByCategoryTask(ProductCategory.National).execute("");
        }
        super.onPostExecute(result);
    }
}
