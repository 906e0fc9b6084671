/*
 * Shows the support menu, a four-entry list built from string resources, and opens the screen for
 * the tapped entry while finishing itself. The first two entries both open ActWebView and differ
 * only in the "islem" extra, which ActWebView reads to choose its title and page. The title tap,
 * the back image and the back key all return to ActSettings.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ActSupport extends Activity {
	TextView actsettings_back,actsettings_txt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Reuses the settings list layout; only the title and the entries differ.
			setContentView(R.layout.act_settingslist);
			ImageView actsettings_back = (ImageView)findViewById(R.id.actsettings_back); 
			TextView actsettings_txt = (TextView)findViewById(R.id.actsettings_txt);
			actsettings_txt.setText("Destek"); 
			actsettings_txt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActSupport.this, ActSettings.class); 
					startActivity(intent);
					ActSupport.this.finish();
				}
			});
			actsettings_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
			ListView actsettings_list = (ListView) findViewById(R.id.actsettings_list);
			// The order of these entries fixes the positions the click handler tests, so
			// reordering them needs the same change there.
			String[] values = new String[] { 
					getString(R.string.faq),  getString(R.string.privacy_policy),  getString(R.string.contact_us),  getString(R.string.open_source_licenses)};


			ArrayAdapter <String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, values); 

			actsettings_list.setAdapter(adapter);


			actsettings_list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) { 
					if(arg2 == 0){
						try{  
							Intent intent = new Intent(ActSupport.this, ActWebView.class);
							// "sss" and "privacy" must match the values ActWebView compares
							// against, or it loads no page.
							intent.putExtra("islem", "sss");
							startActivity(intent);
							ActSupport.this.finish();
						}catch(Exception e){}
					}
					if(arg2 == 1){
						try{  
							Intent intent = new Intent(ActSupport.this, ActWebView.class);
							intent.putExtra("islem", "privacy");
							startActivity(intent);
							ActSupport.this.finish();
						}catch(Exception e){}
					}

					// Positions 2 and 3 open their own screens and pass no extras.
					if(arg2 == 2){
						try{ 
							Intent intent = new Intent(ActSupport.this, ActAskQuestion.class);
							startActivity(intent);
							ActSupport.this.finish();
						}catch(Exception e){}
					}
					if(arg2 == 3){
						try{ 
							Intent intent = new Intent(ActSupport.this, ActOpenSourceLicenses.class);
							startActivity(intent);
							ActSupport.this.finish();
						}catch(Exception e){}
					}
				}
			});
		}catch(Exception e){

		}
	}
	/**
	 * Consumes back and starts ActSettings fresh instead of relying on the back stack.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ActSupport.this, ActSettings.class);
			startActivity(intent);
			ActSupport.this.finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
}
