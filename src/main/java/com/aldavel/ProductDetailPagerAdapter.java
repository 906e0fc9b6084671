package com.aldavel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ProductDetailPagerAdapter extends FragmentPagerAdapter
{
	final ActivityProductDetail productDetail;
	Context context;
	String[] tabTitles;

	public ProductDetailPagerAdapter(ActivityProductDetail productDetail, FragmentManager fm, Context context)
	{
		super(fm);
		this.productDetail = productDetail;
		this.context = context;
		tabTitles = productDetail.getResources().getStringArray(R.array.product_details_tabs);
	}

	// Creates the fragment shown on the given tab
	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		Bundle args = new Bundle();

		if (position == 0)
		{
			// Film information tab
			fragment = new FragmentProductDetail();

			args.putString("TitleOriginal", productDetail.productDetail.titleOriginal);
			args.putString("TitleTurkish", productDetail.productDetail.titleTurkish);
			args.putString("PlotSummary", productDetail.productDetail.plotSummary);
			args.putString("Price", productDetail.productDetail.price);
			args.putString("CurrencyName", productDetail.productDetail.currencyName);
			args.putString("Duration", productDetail.productDetail.duration);
			args.putString("Countries", productDetail.productDetail.countries);
			args.putString("Genres", productDetail.productDetail.genres);
			args.putString("IMDbRating", productDetail.productDetail.imdbRating);
			args.putString("ReleaseDate", productDetail.productDetail.releaseDate);
			args.putString("Director", Utils.joinPersonsByRole(productDetail.productDetail.getPersons(), 12));
			args.putString("Cast", Utils.joinPersonsByRole(productDetail.productDetail.getPersons(), 13));
		}
		else if (position == 1)
		{
			fragment = new FragmentProductComments();
		}
		else
		{
			fragment = new ActivityProductDetail.DemoFragment();
			args.putInt("page_position", position + 1);
		}

		args.putParcelable("Product", productDetail.product);

		fragment.setArguments(args);
		return fragment;
	}

	// Number of tabs
	@Override
	public int getCount()
	{
		return tabTitles.length;
	}

	// Title of the given tab
	@Override
	public CharSequence getPageTitle(int position)
	{
		return tabTitles[position];
	}

}
