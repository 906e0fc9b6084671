package com.aldavel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.aldavel.Utils;
import com.aldavel.entity.AppState;
import com.aldavel.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of film posters (FragmentProductList); tapping a poster opens the film's detail screen
 * (ProductClickListener). A list that did not come (null) is an empty grid.
 */
public class ProductAdapter extends ArrayAdapter<Product> {

	public ProductAdapter(Activity activity, int resource, List<Product> products) {
		super(activity, resource, products == null ? new ArrayList<Product>() : products);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			image.setOnClickListener(new ProductClickListener(this));
		}
		Product product = getItem(position);
		// The poster's tag is the film that ProductClickListener opens.
		image.setTag(product);
		// Posters keep the resizer's 236x350 shape across the grid's column width.
		int height = parent.getWidth() > 0 ? parent.getWidth() / 3 * 350 / 236 : 350;
		AppState.imageLoader.displayImage(Utils.buildImageUrl(product.getPosterPath()), image, AppState.displayOptions, new ImageHeightListener(this, height));
		return image;
	}
}
