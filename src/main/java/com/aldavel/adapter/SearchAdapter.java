package com.aldavel.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.aldavel.entity.AppState;
import com.aldavel.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of Drawer's search box: the names of the loaded international
 * (AppState.categories) and national (AppState.trailers) films.
 */
public class SearchAdapter extends ArrayAdapter<String> {

	public SearchAdapter(Activity activity) {
		super(activity, android.R.layout.simple_dropdown_item_1line, names());
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (List list : new List[] {AppState.categories, AppState.trailers}) {
			if (list != null) {
				for (Object product : list) {
					names.add(((Product) product).getName());
				}
			}
		}
		return names;
	}
}
