/*
 * Supplies the tabs of the product detail pager; tab titles come from a string array resource, so
 * the tab count equals that array's length. Tab 0 gets a film information fragment filled from
 * activity.productDetail, tab 1 gets a comments fragment, and every later position gets a demo
 * fragment. Each fragment receives the product as a parcelable. ProductDetailsLoadTask sets this
 * adapter only when productDetail is non-null, since tab 0 dereferences it.
 */
package com.aldavel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ProductDetailPagerAdapter extends FragmentPagerAdapter
{
	final ActivityProductDetail activity;
	Context context;
	String[] tabTitles;

	public ProductDetailPagerAdapter(ActivityProductDetail activity, FragmentManager fm, Context context)
	{
		super(fm);
		this.activity = activity;
		this.context = context;
		tabTitles = activity.getResources().getStringArray(R.array.product_details_tabs);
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

			args.putString("TitleOriginal", activity.productDetail.titleOriginal);
			args.putString("TitleTurkish", activity.productDetail.titleTurkish);
			args.putString("PlotSummary", activity.productDetail.plotSummary);
			args.putString("Price", activity.productDetail.price);
			args.putString("CurrencyName", activity.productDetail.currencyName);
			args.putString("Duration", activity.productDetail.duration);
			args.putString("Countries", activity.productDetail.countries);
			args.putString("Genres", activity.productDetail.genres);
			args.putString("IMDbRating", activity.productDetail.imdbRating);
			args.putString("ReleaseDate", activity.productDetail.releaseDate);
			// Persons are joined by role id: 12 fills the director field and 13 fills the cast
			// field.
			args.putString("Director", Utils.joinPersonsByRole(activity.productDetail.getPersons(), 12));
			args.putString("Cast", Utils.joinPersonsByRole(activity.productDetail.getPersons(), 13));
		}
		else if (position == 1)
		{
			fragment = new FragmentProductComments();
		}
		else
		{
			fragment = new ActivityProductDetail.DemoFragment();
			// The position plus one is passed, so the third tab receives 3.
			args.putInt("page_position", position + 1);
		}

		args.putParcelable("Product", activity.product);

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
		// A position outside the resource array throws ArrayIndexOutOfBoundsException.
		return tabTitles[position];
	}

}
