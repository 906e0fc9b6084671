/*
 * Offers the names of both loaded film lists as drop-down suggestions. Tapping a row looks the
 * film up by that exact name and opens its detail screen for a result. The names are fixed when
 * the adapter is built, so films loaded later appear only in a new adapter.
 */
package com.aldavel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldavel.ActivityProductDetail;

import com.aldavel.entity.AppState;
import com.aldavel.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of Drawer's search box: the names of the loaded international
 * (AppState.internationalProducts) and national (AppState.nationalProducts) films. Choosing one opens its detail,
 * as a poster does.
 */
public class SearchAdapter extends ArrayAdapter<String> implements View.OnClickListener {

	public SearchAdapter(Activity activity) {
		super(activity, android.R.layout.simple_dropdown_item_1line, names());
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		// International names come first, then national ones; a list that is still null adds
		// nothing.
		for (List list : new List[] {AppState.internationalProducts, AppState.nationalProducts}) {
			if (list != null) {
				for (Object product : list) {
					names.add(((Product) product).getName());
				}
			}
		}
		return names;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Each row, whether recycled or new, gets this adapter as its click listener.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String name = ((TextView) v).getText().toString();
		for (List list : new List[] {AppState.internationalProducts, AppState.nationalProducts}) {
			// The first exact name match wins, so if two films share a name, the international one
			// opens.
			for (Object product : list) {
				if (((Product) product).getName().equals(name)) {
					Intent intent = new Intent(getContext(), ActivityProductDetail.class);
					intent.putExtra("Product", (Product) product);
					((Activity) getContext()).startActivityForResult(intent, 995);
					return;
				}
			}
		}
	}
}
