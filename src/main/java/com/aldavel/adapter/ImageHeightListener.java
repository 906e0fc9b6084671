package com.aldavel.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b_2;
import com.a.a.b.f.a_2;

/**
 * Only the two-argument a callback acts; it sets the fixed height passed in here. The other three
 * callbacks do nothing, so the view keeps that height.
 */
class ImageHeightListener implements a_2 {
	final ProductAdapter adapter;
	final int height;

	ImageHeightListener(ProductAdapter adapter, int height) {
		this.adapter = adapter;
		this.height = height;
	}

	@Override
	public void b(String imageUri, View view) {
		
	}
	
	@Override
	public void a(String imageUri, View view, b_2 reason) {
		
	}
	
	@Override
	public void a(String imageUri, View view) {
		// fix the view's height before the image is loaded
		view.getLayoutParams().height = height;
	}
	
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
	}
}
