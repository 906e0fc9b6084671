/*
 * Binds each cBoughtProduct to the platform's two-line list row: ArrayAdapter inflates or reuses
 * the row, and getView then overwrites both lines.
 */
package com.aldavel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per bought film: its id and until when it may be watched.
 */
public class AdapterBoughtProducts extends ArrayAdapter<cBoughtProduct> {
	public AdapterBoughtProducts(Activity activity, int textViewResourceId, ArrayList<cBoughtProduct> products) {
		// The textViewResourceId argument is ignored; the built-in simple_list_item_2 layout and
		// its text1 id are always used.
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, products);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass fills text1 from the item first, and the next lines replace that text.
		View row = super.getView(position, convertView, parent);
		cBoughtProduct product = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText("Film " + product.ProductID);
		((TextView) row.findViewById(android.R.id.text2)).setText(product.EndDate);
		return row;
	}
}
