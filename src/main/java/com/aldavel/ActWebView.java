/*
 * Shows one page in a WebView and picks the title and address from the "islem" extra. "sss" loads
 * the FAQ page, and "privacy" and "signupprivacy" load the same privacy page. The extra also
 * decides where back goes: "signupprivacy" just finishes, which returns to whatever started this
 * activity, and any other value opens ActSupport.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldavel.network.ServiceHost;

public class ActWebView extends Activity {
	ImageView actsettings_back;
	TextView actsettings_txt;
	WebView act_webview;
	String islem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.act_webview);
			actsettings_back = (ImageView)findViewById(R.id.actsettings_back); 
			actsettings_txt = (TextView)findViewById(R.id.actsettings_txt);
			act_webview = (WebView)findViewById(R.id.actwebView_webview); 
			// Kept in a field because onKeyDown checks it again.
			islem = getIntent().getStringExtra("islem"); 
			actsettings_txt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {  
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
			actsettings_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
			// A value that matches none of the three branches leaves the title as it is and loads
			// nothing.
			if(islem.equals("sss")){
				actsettings_txt.setText("Sıkça Sorulan Sorular");  
				// Each address passes through ServiceHost.url before it is loaded.
				act_webview.loadUrl(ServiceHost.url("http://app.example/android/sss_sss.html"));
			}
			else if(islem.equals("privacy")){
				actsettings_txt.setText("Gizlilik Sözleşmesi");  
				act_webview.loadUrl(ServiceHost.url("http://app.example/android/sss_gizlilik.html"));
			}
			else if(islem.equals("signupprivacy")){  
				actsettings_txt.setText("Gizlilik Sözleşmesi");  
				act_webview.loadUrl(ServiceHost.url("http://app.example/android/sss_gizlilik.html"));
			}

		}catch(Exception e){

		}
	}
	/**
	 * Returns true for back so the default handling does not also run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(islem.equals("signupprivacy")){ 
				finish(); 
			}
			else{
				Intent intent = new Intent(ActWebView.this, ActSupport.class);
				startActivity(intent); 
				finish(); 
			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
}
