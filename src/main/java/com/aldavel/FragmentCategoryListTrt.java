/*
 * Shows one level of a category grid: it reads the category and its parent title from the
 * arguments, sets the header, and starts CategoryLoadTask with this fragment to fill the grid.
 */
package com.aldavel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldavel.entity.CategoryTrt;

public class FragmentCategoryListTrt extends BaseFragment {
	
	ProgressBar progressBar;
	TextView headerText;
	GridView categoryGrid;
	CategoryTrt category;
	String title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	       super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_category_list_trt, container, false);
		category = getArguments().getParcelable("Category");
		((ProgressBar)v.findViewById(R.id.progressBar)).setVisibility(View.INVISIBLE);
		// The layout's progressBar view is hidden above; this separate progress view is the one
		// kept.
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		headerText = (TextView) v.findViewById(R.id.textViewCategoryHeader);
		categoryGrid = (GridView) v.findViewById(R.id.gridViewCategoryList);
		String parentName = getArguments().getString("ParentTitle");
		// An empty ParentTitle marks the top level and uses the menu title; otherwise, parent "A"
		// and category "B" give "A ~ B". The argument must be present, since equals is called on
		// it.
		title = parentName.equals("") ? getString(R.string.drawer_menu_trt) : parentName + " ~ " + category.getName(); 
		headerText.setText(title);
		headerText.setSelected(true);
		new CategoryLoadTask(this).execute("");
		return v;
	}	
}
