/*
 * Home screen: onCreateView binds the two product rows and their progress bars, requests an ad,
 * and starts FeaturedProductsTask and HomepageBannerTask with this fragment to fill the rows and
 * the banner. Clicks on product items and on the banner both come to onClick, which tells them
 * apart by the type of the view's tag.
 */
package com.aldavel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.aldavel.entity.AppState;
import com.aldavel.entity.Product;

public class FragmentHome extends BaseFragment implements OnClickListener {
	
	LinearLayout newAddedList, mostWatchedList;
	ProgressBar newAddedProgress, mostWatchedProgress;
	ImageView bannerImage;
	AdView adView;
	
	@Override
	public void onClick(View v) {
		Object item = v.getTag();
		if(item instanceof Product) {
			Intent intent = new Intent(getActivity(), ActivityProductDetail.class);
			intent.putExtra("Product", (Product)item);
			// Started on the activity, so the result for code 995 goes to the activity's
			// onActivityResult, not this fragment's.
			getActivity().startActivityForResult(intent, 995);			
		} else if(item instanceof String && v.getTag().toString().equals("banner")) {
			String url = AppState.bannerLinkUrl;
			// The link opens in an external viewer only when it is non-empty and starts with http,
			// which covers https too; otherwise the click does nothing.
			if(url != null && url.length() > 0 && url.startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);				
			}
			
		}		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_homepage, container, false);
		newAddedProgress = (ProgressBar) v.findViewById(R.id.progressNewAdded);
		mostWatchedProgress = (ProgressBar) v.findViewById(R.id.progressMostWatched);
		newAddedList = (LinearLayout) v.findViewById(R.id.linearLayoutNewAdded);
		mostWatchedList = (LinearLayout) v.findViewById(R.id.linearLayoutMostWatched);
		adView = (AdView) v.findViewById(R.id.adView);		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		bannerImage = (ImageView) v.findViewById(R.id.homepageBanner);
		new FeaturedProductsTask(this).execute("");
		new HomepageBannerTask(this).execute("");
		return v;
	}	
}
