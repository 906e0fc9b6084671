/*
 * Shows each bookmark as a row with a time label, an emotion image, a play control and a delete
 * control. The time is the bookmark's milliseconds formatted in GMT as HH:mm:ss. The image URL is
 * found by matching the bookmark's EmotionId against cParameters.SharedEmotion. Delete passes the
 * bookmark ID and that row's progress bar to asycBookmarkOperation; play stores the bookmark time
 * and flags in static fields of ActProductDetail.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class AdapterBookmark extends ArrayAdapter<cBookmark> {
	private static LayoutInflater inflater = null;
	private ArrayList<cBookmark> lItem;
	private Activity activity;
	/**
	 * Kept across getView calls, so a row whose EmotionId matches no emotion shows the URL left by
	 * the previous call.
	 */
	String url = "";
	String Retval, Rettext;
	public AdapterBookmark(final Activity activity,
			final int textViewResourceId, final ArrayList<cBookmark> _lItem) {
		super(activity, textViewResourceId, _lItem);
		try {
			this.activity = activity;
			lItem = _lItem;

			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		} catch (final Exception e) {

		}
	}

	public int getCount() {
		return lItem.size();
	}

	public cComment getItem(final cComment position) {
		return position;
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		View vi = convertView;
		try {
			// A new row view is inflated once and its children are cached in a ViewHolder on its
			// tag; a recycled view reuses that holder.
			ViewHolder holder;
			if (convertView == null) {

				vi = inflater.inflate(R.layout.adapterbookmark, null);
				holder = new ViewHolder();

				holder.AdapterBookmark_txt = (TextView) vi
						.findViewById(R.id.AdapterBookmark_txt);
				holder.AdapterBookmark_Play = (ImageView) vi
						.findViewById(R.id.AdapterBookmark_Play);
				holder.AdapterBookmark_Delete = (ImageView) vi
						.findViewById(R.id.AdapterBookmark_Delete);
				holder.AdapterBookmark_image = (ImageView) vi
						.findViewById(R.id.AdapterBookmark_image);
				holder.AdapterBookmark_progress = (ProgressBar) vi
						.findViewById(R.id.AdapterBookmark_progress);

			
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			// GMT keeps the offset from shifting with the device zone: 3723000 ms is 3723 s, shown
			// as 01:02:03. HH wraps at 24 hours, so 90000000 ms shows 01:00:00.
			final TimeZone tz = TimeZone.getTimeZone("GMT");
			final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			df.setTimeZone(tz);
			holder.AdapterBookmark_txt
					.setText(df.format(new Date(lItem.get(position).BookmarkTime)));
			// Every emotion is checked with no break, so if several share the ID the last match
			// wins.
			for (final cEmotion c : cParameters.SharedEmotion) {
				if (lItem.get(position).EmotionId == c.ID)
					url = c.Url;
			}
			holder.AdapterBookmark_image.setTag(url);
			
			cParameters.ImageLoader.displayImage(url,
					holder.AdapterBookmark_image, cParameters.options);
			
			// Final copies captured by the listeners; holderCopy ties the delete action to the
			// progress bar of the row view bound here.
			final int pos = position;
			final ViewHolder holderCopy = holder;
			holder.AdapterBookmark_Delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					final asycBookmarkOperation objAsycBookmarkOperation = new asycBookmarkOperation(activity,holderCopy.AdapterBookmark_progress,false);
					objAsycBookmarkOperation.runAsynDeleteBookmark(String.valueOf(lItem.get(pos).ID));
				}
			});
			
			holder.AdapterBookmark_Play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Only static values on ActProductDetail are set here; nothing is started from
					// this handler.
					ActProductDetail.GotoBookmarkTime = lItem.get(pos).BookmarkTime;
					ActProductDetail.GotoBookmark = true;
					ActProductDetail.GotoBookmarkPlayVideo = true;
				}
			});

			
		} catch (final Exception e) {

		}
		return vi;
	}

	/**
	 * Caches the row's child views on the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView AdapterBookmark_txt;
		public ImageView AdapterBookmark_Play;
		public ImageView AdapterBookmark_Delete;
		public ProgressBar AdapterBookmark_progress;
		public ImageView AdapterBookmark_image;
	}
}
