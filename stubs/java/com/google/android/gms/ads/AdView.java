package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in (stubs/) for Google Play services' AdMob AdView: AdMob is not served, so no ad is
 * loaded and the banner stays empty and hidden.
 */
public class AdView extends FrameLayout {

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setVisibility(GONE);
	}
}
