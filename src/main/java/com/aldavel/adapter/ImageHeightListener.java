package com.aldavel.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Only onLoadingStarted acts; it sets the fixed height passed in here. The other three
 * callbacks do nothing, so the view keeps that height.
 */
class ImageHeightListener implements ImageLoadingListener {
	final ProductAdapter adapter;
	final int height;

	ImageHeightListener(ProductAdapter adapter, int height) {
		this.adapter = adapter;
		this.height = height;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// fix the view's height before the image is loaded
		view.getLayoutParams().height = height;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
}
