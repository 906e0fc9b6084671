/*
 * Image view that, while it holds a drawable, takes the full width it is offered and derives its
 * height from that width, so the picture keeps one shape whatever height the parent allows.
 * Without a drawable it measures as a plain image view, and touch and drawing go straight to the
 * platform view.
 */
package com.aldavel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageView extends android.widget.ImageView
{

	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
	// Height is measured as width * aspectRatio when a drawable is set
	private float aspectRatio = 0.47f;

	public ImageView(Context context)
	{
		super(context);
	}

	public ImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	protected void onMeasure(int w, int h)
	{
		if (getDrawable() != null)
		{
			int height = MeasureSpec.getSize(h);
			int width = MeasureSpec.getSize(w);
      

			// For example, a width of 1000 px gives 470 px. The cast truncates, so 1001 px also
			// gives 470 (470.47).
			setMeasuredDimension(width,(int) (width*aspectRatio));
		}
		else
			super.onMeasure(w, h);
	}
}
