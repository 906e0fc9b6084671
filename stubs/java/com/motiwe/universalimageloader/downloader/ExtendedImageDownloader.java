package com.motiwe.universalimageloader.downloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Stand-in (stubs/) for the app's former image downloader library: the image loader's own
 * downloader, which fetches http(s), file, content, assets and drawable URIs.
 */
public class ExtendedImageDownloader extends BaseImageDownloader {

	public ExtendedImageDownloader(Context context) {
		super(context);
	}
}
