/*
 * Loads one product category into its AppState cache and shows the cached list in
 * FragmentProductList's static grid. TopProductsTask starts one task for each empty category, and
 * the two may finish in either order. Each onPostExecute checks whether both lists are now filled,
 * to complete a pending search. Fragment state is reached only through static fields.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavel.adapter.ProductAdapter;
import com.aldavel.entity.AppState;
import com.aldavel.entity.Product;
import com.aldavel.network.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProductsByCategoryTask extends AsyncTask<String, Integer, Integer> {
    ProductCategory category;
    /**
     * Filled fresh by each task; it becomes the shared cache only when non-empty.
     */
    List<Product> products = new ArrayList();

    public ProductsByCategoryTask(ProductCategory category) {
        this.category = category;
    }

    protected Integer doInBackground(String... params) {
        // A National task fetches only when nationalProducts is null or empty. An International task also
        // fetches whenever nationalProducts is empty, even if internationalProducts is already loaded.
        if ((this.category.equals(ProductCategory.International) && (AppState.internationalProducts == null || AppState.internationalProducts.size() <= 0)) || AppState.nationalProducts == null || AppState.nationalProducts.size() <= 0) {
            try {
                Map<String, String> getParams = new HashMap();
                getParams.put("id", "GetProducts");
                getParams.put("ProductCategoryID", this.category.equals(ProductCategory.International) ? "20" : "213");
                NodeList nl = WebService.getResponse(getParams).getElementsByTagName("Product");
                for (int i = 0; i < nl.getLength(); i++) {
                    this.products.add(Utils.parseProduct((Element) nl.item(i)));
                }
                // An empty reply or a failure leaves the cache as it was, so the next task for
                // that category asks again.
                if (this.products.size() > 0) {
                    if (this.category.equals(ProductCategory.International)) {
                        AppState.internationalProducts = this.products;
                    } else {
                        AppState.nationalProducts = this.products;
                    }
                }
            } catch (Exception ex) {
                // Errors are only logged; onPostExecute still runs and sets the grid from whatever
                // the cache holds, possibly null.
                Log.d("mua", getClass().getSimpleName() + " doInBackground error : " + ex.getMessage());
            }
        }
        return Integer.valueOf(1);
    }

    protected void onPostExecute(Integer result) {
        // Whichever of the two tasks finishes last, with both lists filled, toggles search once
        // and clears searchRequested.
        if (AppState.searchRequested && AppState.internationalProducts != null && AppState.internationalProducts.size() > 0 && AppState.nationalProducts != null && AppState.nationalProducts.size() > 0) {
            Drawer.toggleSearch();
            AppState.searchRequested = false;
        }
        // When the static activity is null the grid is left alone, but the search step above has
        // already run.
        if (FragmentProductList.activity != null) {
            FragmentProductList.progressBar.setVisibility(View.GONE);
            // The grid shows this task's category, so the task that finishes last decides which
            // list is on screen.
            FragmentProductList.productGrid.setAdapter(new ProductAdapter(FragmentProductList.activity, 0, this.category.equals(ProductCategory.International) ? AppState.internationalProducts : AppState.nationalProducts));
            super.onPostExecute(result);
        }
    }
}
