/*
 * Builds the settings menu and sends each tap to another screen, finishing this one every time.
 * The menu entries depend on whether cUser reports a nonzero user ID. The adapter is chosen once
 * in onCreate, while the click handler re-reads the ID on each tap, so positions are read against
 * the same check. Back, from either the hardware key or the back image, returns to the activity
 * stored in cParameters.ActivityBeforeSetting, or to ActMain when none is stored.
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

public class ActSettings extends Activity {
	TextView actsettings_back,actsettings_txt;
	ArrayAdapter <String> adapter; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		try{
			// requestWindowFeature has to run before setContentView, which is why the window setup
			// comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.act_settingslist);
			ImageView actsettings_back = (ImageView)findViewById(R.id.actsettings_back); 
			TextView actsettings_txt = (TextView)findViewById(R.id.actsettings_txt);
			actsettings_txt.setText("Ayarlar"); 
			// A tap on the title always goes to ActMain and ignores the stored previous activity.
			actsettings_txt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActSettings.this, ActMain.class); 
					startActivity(intent);
					ActSettings.this.finish();
				}
			});
			actsettings_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Passes a null event; onKeyDown reads only the key code on the back branch,
					// so the null is never used there.
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
			ListView actsettings_list = (ListView) findViewById(R.id.actsettings_list);
			String[] values = new String[] { "Hesap Ayarları",
					"Cihaz Yetkilendirme", 
					"Destek", 
					"Hakkında"};

			String[] valuesLogin = new String[] { "Giriş Yap", 
					"Hakkında"};

			// A zero ID selects the two-entry list, so positions 2 and 3 exist only for logged-in
			// users.
			if(cUser.getUserID() != 0){
				adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, values);
			}
			else{
				adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, valuesLogin);	 
			}

			actsettings_list.setAdapter(adapter);


			actsettings_list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) { 
					// Position 0 is the account entry when logged in and the login entry
					// otherwise, so the same ID check picks the target.
					if(arg2 == 0){ 
						try{
							if(cUser.getUserID() != 0){ 
								Intent intent = new Intent(ActSettings.this, ActAccountSettings.class);
								startActivity(intent);
								ActSettings.this.finish();
							}
							else{
								Intent intent = new Intent(ActSettings.this, Dialog_Login.class);
								startActivity(intent);
								ActSettings.this.finish();
							}
						}catch(Exception e){}
					}
					if(arg2 == 1){ 
						if(cUser.getUserID() != 0){ 
							Intent intent = new Intent(ActSettings.this, ActDeviceActivationMain.class);
							startActivity(intent);
							ActSettings.this.finish();
						}
						else{
							// Logged out, the second item is "Hakkında"
							Intent intent = new Intent(ActSettings.this, ActAboutUs.class);
							startActivity(intent);
							ActSettings.this.finish();
						} 
					}
					// Positions 2 and 3 appear only in the logged-in list, so these branches need
					// no user check.
					if(arg2 == 2){ 
						try{ 
							Intent intent = new Intent(ActSettings.this, ActSupport.class);
							startActivity(intent);
							ActSettings.this.finish();
						}catch(Exception e){}
					}
					if(arg2 == 3){
						try{ 
							Intent intent = new Intent(ActSettings.this, ActAboutUs.class);
							startActivity(intent); 
							ActSettings.this.finish();
						}catch(Exception e){}
					}
				}
			});
		}catch(Exception e){

		}
	}
	/**
	 * Consumes the back key and starts the remembered activity's class anew instead of popping the
	 * back stack; only the class of the stored instance is used.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			if (cParameters.ActivityBeforeSetting == null)
				intent = new Intent(ActSettings.this, ActMain.class);
			else
				intent = new Intent(ActSettings.this,
						 cParameters.ActivityBeforeSetting 
								.getClass());
			startActivity(intent);
			ActSettings.this.finish();
			return true;

		}
		// Other keys keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
