/*
 * Binds a list of cEmotion entries to rows of the adapteremotion layout, each showing the entry's
 * Desc text and an image fetched from its Url through the shared cParameters.ImageLoader with
 * cParameters.options. Exceptions during construction and row binding are caught and dropped, so a
 * row that fails to bind comes back as whatever view was passed in.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterEmotion extends ArrayAdapter<cEmotion> {
	String Retval, Rettext;
	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<cEmotion> lItem;

	public AdapterEmotion(Activity a, int resource, ArrayList<cEmotion> _lItem) {
		super(a, resource, _lItem);
		try {
			this.activity = a;
			this.lItem = _lItem;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
		}
	}

	/**
	 * Counts the same list object given to the constructor, so entries added to or removed from it
	 * show up once the adapter is notified.
	 */
	public int getCount() {
		return lItem.size();
	}

	public cComment getItem(cComment position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {

			final ViewHolder holder;
			// Only a fresh row is inflated and searched; a recycled row carries its ViewHolder in
			// its tag, so both views are reached without another findViewById.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.adapteremotion, null);
				holder = new ViewHolder();
				holder.AdapterEmotion_image = (ImageView) vi.findViewById(R.id.AdapterEmotion_image);
				holder.AdapterEmotion_txt = (TextView) vi.findViewById(R.id.AdapterEmotion_txt);
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();
			
			holder.AdapterEmotion_txt.setText(lItem.get(position).Desc);
			holder.AdapterEmotion_image.setTag(lItem.get(position).Url);
			cParameters.ImageLoader.displayImage(lItem.get(position).Url, holder.AdapterEmotion_image,cParameters.options);

		} catch (Exception e) {
		}
		return vi;
	}

	public static class ViewHolder {
		public TextView AdapterEmotion_txt;
		public ImageView AdapterEmotion_image;
	}

}
