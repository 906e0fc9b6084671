/*
 * Shows an information page in a WebView with JavaScript turned on. onCreate maps the "type"
 * argument to an InfoPage, and onCreateView sets the header and loads the matching page from the
 * service base address. AuthWebViewClient, given this fragment, is set as the WebView's client.
 * The contact page is loaded from its own address, with the user's id and stored profile fields as
 * query parameters.
 */
package com.aldavel;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavel.entity.Settings2;

import java.util.HashMap;
import java.util.Map;

public class FragmentWebView extends BaseFragment {
	
	static ProgressBar progressBar;
	WebView webView;
	TextView headerText;
	InfoPage pageType;
	/**
	 * The replaceAll strips the page name and leaves the service folder, so page file names can be
	 * appended directly.
	 */
	final String baseUrl = com.aldavel.network.ServiceHost.url("http://api.service.example/"
			+ "SFilmAndroidService/SFC_ForUserObjectId.aspx".replaceAll("SFC_ForUserObjectId.aspx", ""));
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String input = getArguments().getString("type", "");
		// Unknown or missing types fall back to AboutUs.
		if(input.equals("Sss")) {
			pageType = InfoPage.Sss;
		} else if(input.equals("SalesContract")) {
			pageType = InfoPage.SalesContract;
		} 
		else if(input.equals("ContactUs")) {
			pageType = InfoPage.ContactUs;
		} else {
			pageType = InfoPage.AboutUs;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = null;
		try {
			v = inflater.inflate(R.layout.fragment_webview, container, false);
			headerText = (TextView) v.findViewById(R.id.textViewCategoryHeader);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			// Only the exact string "true" shows the back button, and the header is tagged "back"
			// at the same time.
			Boolean showBackButton = Boolean.valueOf("true".equals(getArguments().getString("showBackButton", "false")));
			if(showBackButton) {
				ImageView back = (ImageView)v.findViewById(R.id.backButton);
				back.setVisibility(View.VISIBLE);
				headerText.setTag("back");
			}
			webView = (WebView) v.findViewById(R.id.webview);
		    WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.setWebViewClient(new AuthWebViewClient(this));
			
			// Auth
			String authText = "YOUR_USER:YOUR_PASSWORD";
			String authHeader = "Basic "
					+ android.util.Base64.encodeToString(authText.getBytes(), android.util.Base64.NO_WRAP);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", authHeader);		
		} catch(Exception ex) {
			Toast.makeText(getActivity().getApplicationContext(), ex.getStackTrace().toString(), Toast.LENGTH_LONG).show();
			return v;
		}
		
		try {
			if(pageType.equals(InfoPage.Sss)) {
				headerText.setText(getString(R.string.drawer_menu_sss));
				// Using the current time as the v parameter makes each request URL differ, so a
				// cached copy is not reused.
				webView.loadUrl(baseUrl + "sfilm_sss.html?v=" + System.currentTimeMillis());
			} else if(pageType.equals(InfoPage.SalesContract)) {
				headerText.setText(getString(R.string.drawer_menu_sales_contract));
				webView.loadUrl(baseUrl + "sfilm_gizlilik.html?v=" + System.currentTimeMillis());
			}			
			else if(pageType.equals(InfoPage.ContactUs)) {
				headerText.setText(getString(R.string.drawer_menu_contact_us));
				// userId is appended as it is; each field below falls back to an empty string when
				// null.
				String url = com.aldavel.network.ServiceHost.url("https://api.service.example/SFilmAndroidService/sfilm_contact_us.aspx?uid=" + Settings2.userId);
				// Append the user's details as query parameters
				url += "&email=" + (Settings2.userName==null?"":Settings2.userName);
				url += "&name=" + (Settings2.name==null?"":Settings2.name);
				url += "&surname=" + (Settings2.surname==null?"":Settings2.surname);
				url += "&phone=" + (Settings2.phoneNumber==null?"":Settings2.phoneNumber);
				webView.loadUrl(url);
			}
		} 
		catch (Exception e) {
			try {
				// Load failures are only logged, and the view is still returned.
				Log.d("mua", "Exception while loading url on WebView : " + e.getMessage());
			} catch(Exception ex) {
				Toast.makeText(getActivity().getApplicationContext(), ex.getStackTrace().toString(), Toast.LENGTH_LONG).show();				
			}
		}
		return v;
	}
}
