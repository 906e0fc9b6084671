/*
 * Binds each TRT category to a grid cell and turns taps on cells into navigation. getView tags
 * every cell with its current category and registers the adapter itself as the cell's click
 * listener, so onClick reads the tapped category from the view's tag. parentTitle is passed
 * unchanged to every child list opened from this grid.
 */
package com.aldavel.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldavel.FragmentCategoryListTrt;
import com.aldavel.R;
import com.aldavel.Utils;
import com.aldavel.entity.AppState;
import com.aldavel.entity.CategoryTrt;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of TRT categories (FragmentCategoryListTrt). A category with children opens
 * its own list under the parent's title; one without children plays its file URL.
 */
public class CategoryAdapter extends ArrayAdapter<CategoryTrt> implements View.OnClickListener {

	private final String parentTitle;

	public CategoryAdapter(Context context, int resource, List<CategoryTrt> categories, String parentTitle) {
		// A null list becomes an empty one, so the grid shows no cells instead of failing.
		super(context, resource, categories == null ? new ArrayList<CategoryTrt>() : categories);
		this.parentTitle = parentTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_category, parent, false);
			// The listener is set only when a cell is inflated. Recycled cells keep it, and the
			// tag set on every bind keeps onClick pointing at the category shown now.
			view.setOnClickListener(this);
		}
		CategoryTrt category = getItem(position);
		view.setTag(category);
		((TextView) view.findViewById(R.id.textViewCategoryName)).setText(category.getName());
		AppState.imageLoader.displayImage(Utils.buildImageUrl(category.getImageUrl()), (ImageView) view.findViewById(R.id.imageViewCategory), AppState.displayOptions);
		return view;
	}

	@Override
	public void onClick(View v) {
		CategoryTrt category = (CategoryTrt) v.getTag();
		// The cast requires the adapter's context to be an Activity.
		Activity activity = (Activity) getContext();
		if (category.hasChildren()) {
			Fragment fragment = new FragmentCategoryListTrt();
			Bundle args = new Bundle();
			args.putParcelable("Category", category);
			args.putString("ParentTitle", parentTitle);
			fragment.setArguments(args);
			// Adding the transaction to the back stack under the category's name lets back return
			// to this grid.
			activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(category.getName()).commit();
		} else if (category.getFileUrl() != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(category.getFileUrl())));
		}
	}
}
