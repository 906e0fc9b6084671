package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in (stubs/) for Google Mobile Ads' AdView, which is not served. No ad network answers
 * here, so loadAd() leaves the banner empty and takes no room (GONE), as a failed ad load does.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setVisibility(GONE);
	}
}
