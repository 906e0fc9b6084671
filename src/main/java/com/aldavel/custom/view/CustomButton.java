package com.aldavel.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The older screens' button, used in their layouts in place of a plain Button.
 */
public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
