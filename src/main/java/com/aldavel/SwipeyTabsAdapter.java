/*
 * Supplies a tab count and, for each position, the TextView shown as that tab.
 */
package com.aldavel;

import android.widget.TextView;

public interface SwipeyTabsAdapter {

    int getCount();

    TextView getTab(int position, SwipeyTabs root);

}
