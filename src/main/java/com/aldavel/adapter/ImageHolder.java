/*
 * Holds the ImageView of one list item in a single public field.
 */
package com.aldavel.adapter;

import android.widget.ImageView;

public class ImageHolder {
	public ImageView image;
}
