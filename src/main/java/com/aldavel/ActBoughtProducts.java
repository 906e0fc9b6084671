/*
 * Shows the shared bought-products list in a ListView, reusing the settings-list layout with its
 * own title. Tapping the title or the back icon, or pressing Back, opens the settings screen and
 * finishes this one.
 */
package com.aldavel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ActBoughtProducts extends BaseActivity {
	ImageView actsettings_back;
	TextView actsettings_txt;
	ListView actsettings_list;
	/**
	 * Being static, this view reference is shared by every instance of the class.
	 */
	static TextView actsettings_empty;

	AdapterBoughtProducts BoughtProductsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.act_settingslist);

			actsettings_back = (ImageView) findViewById(R.id.actsettings_back);
			actsettings_txt = (TextView) findViewById(R.id.actsettings_txt);
			actsettings_list = (ListView) findViewById(R.id.actsettings_list);
			actsettings_empty = (TextView) findViewById(R.id.actsettings_empty);

			actsettings_txt.setText("Satın Aldıklarım");

			actsettings_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActBoughtProducts.this, ActSettings.class);
					startActivity(intent);
					finish();
				}
			});
			actsettings_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back icon goes through the Back key handler; its BACK branch never reads
					// the null event.
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});

			// An empty list shows the placeholder text, but the adapter is still attached below.
			if (cParameters.SharedBoughtProductList.size() == 0) {
				actsettings_empty.setText("Sonuç Bulunamadı.");
				actsettings_empty.setVisibility(View.VISIBLE);
			}
			
			// The adapter is given the shared list object directly, so it shows that list's
			// current contents.
			BoughtProductsAdapter = new AdapterBoughtProducts(this, 0, cParameters.SharedBoughtProductList);
			actsettings_list.setAdapter(BoughtProductsAdapter);

			BoughtProductsAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ActSettings.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
