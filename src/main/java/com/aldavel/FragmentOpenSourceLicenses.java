package com.aldavel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Help page with the licences of the open-source libraries the app uses; nothing is loaded, so the
 * progress bar is hidden.
 */
public class FragmentOpenSourceLicenses extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_us, container, false);
		((ProgressBar) view.findViewById(R.id.progressBar)).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.textViewCategoryHeader)).setText(getString(R.string.drawer_menu_open_source_licenses));
		((TextView) view.findViewById(R.id.textView)).setText(getString(R.string.open_source_licenses_text));
		return view;
	}
}
