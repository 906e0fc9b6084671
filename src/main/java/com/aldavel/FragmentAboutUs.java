/*
 * Shows the about page. It inflates the layout, hides the progress bar, sets the header to the
 * about-us menu title, and appends the app's versionName from the package manager to the version
 * label.
 */
package com.aldavel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FragmentAboutUs extends BaseFragment {
	TextView headerText, versionText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_about_us, container, false);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
		headerText = (TextView) view.findViewById(R.id.textViewCategoryHeader);
		versionText = (TextView) view.findViewById(R.id.textView);
		
		headerText.setText(getString(R.string.drawer_menu_about_us));
		
		// Looks up this app's own package; if that lookup throws NameNotFoundException, the trace
		// is printed and the version label keeps its layout text.
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionText.setText(getString(R.string.version) + " " + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return view;
	}
}
