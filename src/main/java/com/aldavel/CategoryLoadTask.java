/*
 * Loads the child categories of the fragment's current category from the web service on a worker
 * thread and fills the fragment's grid with them. doInBackground sends a request only when
 * AppState.categoryCache has no entry for the category id. It parses each Table1 element into a
 * CategoryTrt and caches the list if it is non-empty. onPostExecute then reads the list back from
 * that cache, not from the task's own field, so a cached list is shown without any request.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavel.adapter.CategoryAdapter;
import com.aldavel.entity.AppState;
import com.aldavel.entity.CategoryTrt;
import com.aldavel.network.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CategoryLoadTask extends AsyncTask<String, Void, Integer>
{
    final FragmentCategoryListTrt fragment;
    /**
     * Filled on the worker thread; after a non-empty load this same list object is what the cache
     * holds for the id.
     */
    private ArrayList categories;

    CategoryLoadTask(FragmentCategoryListTrt fragment)
    {
        categories = new ArrayList<CategoryTrt>();
        this.fragment = fragment;
    }

    protected Integer loadCategories(String... parameter)
    {
        if (!AppState.categoryCache.containsKey(fragment.category.getId()))
        {
            try
            {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                // Id "1" selects its own service operation; every other id asks for the category's
                // external contents with ChannelTypeID 1.
                if (fragment.category.getId().equals("1"))
                {
                    requestMap.put("id", "GetCategoriesVidivodo");
                }
                else
                {
                    requestMap.put("id", "GetProductsOfExternalContentsCategory");
                    requestMap.put("ChannelTypeID", "1");
                }
                requestMap.put("ProductCategoryID", fragment.category.getId());
                Document document = WebService.getResponse(requestMap);
                NodeList nodeList = document.getElementsByTagName("Table1");
                for (int i = 0; i < nodeList.getLength(); i++)
                {
                    CategoryTrt category = Utils.parseCategory((Element) nodeList.item(i));
                    category.setParentId(fragment.category.getId());
                    categories.add(category);
                }

                // An empty result is not cached, so the next task for this id sends the request
                // again.
                if (categories.size() > 0) AppState.categoryCache.put(fragment.category.getId(), categories);
            }
            catch (Exception e)
            {
                // Failures are only logged; the method still returns 1, and the grid then gets
                // whatever the cache holds for the id.
                Log.d("mua", this.getClass().getSimpleName() + " error : " + e.getMessage());
            }
        }

        return 1;
    }

    protected void showCategories(Integer result)
    {
        // A null activity means the fragment is no longer attached, so the views are left
        // untouched.
        if(fragment.getActivity() != null)
        {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.categoryGrid.setAdapter(new CategoryAdapter(fragment.getActivity(), 0, (List) AppState.categoryCache.get(fragment.category.getId()), fragment.title));
            super.onPostExecute(result);
        }

    }

    @Override
    protected Integer doInBackground(String... parameter)
    {
        return loadCategories(parameter);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        showCategories(result);
    }
}
