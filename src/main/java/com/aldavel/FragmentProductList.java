/*
 * Shows the national or international product grid. onCreate picks the category from the "type"
 * argument, and onCreateView sets the header and starts ProductsByCategoryTask for that category.
 */
package com.aldavel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FragmentProductList extends BaseFragment {
	
	/**
	 * The activity, progress bar and grid are static, so code without a reference to this fragment
	 * can reach them; each new view overwrites them.
	 */
	static Activity activity = null;
	ProductCategory type;
	static ProgressBar progressBar;
	TextView headerText;
	static GridView productGrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String input = getArguments().getString("type", "");
		// Only the exact value National selects National; a missing or any other value falls back
		// to International.
		type = input.equals("National") ? ProductCategory.National : ProductCategory.International;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	       super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_product_list, container, false);
		activity = getActivity();
		((ProgressBar)v.findViewById(R.id.progressBar)).setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		headerText = (TextView) v.findViewById(R.id.textViewCategoryHeader);
		productGrid = (GridView) v.findViewById(R.id.gridViewCategoryList);
		headerText.setText(getString(type.equals(ProductCategory.International)?R.string.drawer_menu_movies_international:R.string.drawer_menu_movies_national));		
		new ProductsByCategoryTask(type).execute("");
		return v;
	}	
}
