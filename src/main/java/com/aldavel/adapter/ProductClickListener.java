/*
 * Opens the product detail screen when a view tagged with a Product is clicked, passing that
 * Product as the "Product" extra. The adapter's context must be an Activity, because it is cast to
 * one to start the screen with request code 995.
 */
package com.aldavel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldavel.ActivityProductDetail;
import com.aldavel.entity.Product;

class ProductClickListener implements View.OnClickListener {
	final ProductAdapter adapter;

	ProductClickListener(ProductAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		final Object object = v.getTag();
		// Views whose tag is null or not a Product are ignored.
		if (object instanceof Product) {
			Intent intent = new Intent(adapter.getContext(), ActivityProductDetail.class);
			intent.putExtra("Product", (Product) object);
			((Activity) adapter.getContext()).startActivityForResult(intent, 995);
		}
	}
}
