package com.aldavel;

import android.app.Fragment;

/**
 * Base of the pages that Drawer shows in its content frame (android.app.Fragment, through the
 * activity's getFragmentManager()).
 */
public class BaseFragment extends Fragment {
}
