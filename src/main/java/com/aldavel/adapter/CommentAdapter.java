/*
 * Turns each comment into a row with its text, author and age. The age is createDate parsed as a
 * whole number of minutes and formatted by Utils.formatMinutesAgo.
 */
package com.aldavel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldavel.R;
import com.aldavel.Utils;
import com.aldavel.entity.ContentInfo;

import java.util.List;

/**
 * The comments of a film (FragmentProductComments). A comment is a ContentInfo as Get/InsertCommentTask
 * fill it; its createDate is the minutes since it was written.
 */
public class CommentAdapter extends ArrayAdapter<ContentInfo> {

	public CommentAdapter(Activity activity, int resource, List<ContentInfo> comments) {
		super(activity, resource, comments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = View.inflate(getContext(), R.layout.comment_item, null);
		}
		ContentInfo comment = getItem(position);
		((TextView) row.findViewById(R.id.textViewComment)).setText(comment.getText());
		((TextView) row.findViewById(R.id.textViewCommentUser)).setText(comment.getUserName());
		String date = "";
		try {
			// A createDate that is null or not a whole number makes Integer.valueOf throw. The
			// error is logged, and the date field is left empty so the row still shows its text
			// and author.
			date = Utils.formatMinutesAgo(Integer.valueOf(comment.getCreateDate()));
		} catch (Exception e) {
			Log.d("mua", "CommentAdapter date : " + e.toString());
		}
		((TextView) row.findViewById(R.id.textViewCommentDate)).setText(date);
		return row;
	}
}
