package com.aldavel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The strip of tab titles above a ViewPager: one title view per page from its SwipeyTabsAdapter,
 * sharing the width; the title of the page shown is the selected one.
 */
public class SwipeyTabs extends LinearLayout implements ViewPager.OnPageChangeListener {

	private int selected;

	public SwipeyTabs(Context context) {
		super(context);
	}

	public SwipeyTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SwipeyTabsAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = adapter.getTab(i, this);
			tab.setSelected(i == selected);
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** The home's strip (ActMain's) keeps the tab the user goes to; a new ActMain opens on it again. */
	@Override
	public void onPageSelected(int position) {
		if (getId() == R.id.swipeytabs) {
			cParameters.lastTabPosition = position;
		}
		selected = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
