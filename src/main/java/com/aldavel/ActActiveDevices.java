/*
 * Shows the signed-in user's authorised devices from cParameters.SharedActiveDevice in the shared
 * settings-list layout, with a title and an empty-list notice. The static current field lets
 * refreshList rebuild the list from outside this screen after a removal. The on-screen back button
 * and the hardware back key both open ActDeviceActivationMain and finish this screen.
 */
package com.aldavel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The signed-in user's authorised devices (cParameters.SharedActiveDevice), each removable; back
 * leads to ActDeviceActivationMain.
 */
public class ActActiveDevices extends BaseActivity {
	/**
	 * Set in onCreate and never cleared here, so refreshList always works on the last created
	 * screen; before any create it is null and refreshList returns without doing anything.
	 */
	static ActActiveDevices current;
	ListView actsettings_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		current = this;
		setContentView(R.layout.act_settingslist);
		((TextView) findViewById(R.id.actsettings_txt)).setText("Yetkilendirilmiş Cihazlar");
		findViewById(R.id.actsettings_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null event is enough because the back branch of onKeyDown reads only keyCode.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		actsettings_list = (ListView) findViewById(R.id.actsettings_list);
		refreshList();
	}

	/** Shows the list again after a device was removed from it. */
	public static void refreshList() {
		if (current == null) return;
		current.actsettings_list.setAdapter(new AdapterActiveDevice(current, 0, cParameters.SharedActiveDevice));
		TextView empty = (TextView) current.findViewById(R.id.actsettings_empty);
		empty.setText("Sonuç Bulunamadı.");
		// The notice shows only when the shared list has no devices; otherwise it is hidden and
		// takes no space.
		empty.setVisibility(cParameters.SharedActiveDevice.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, ActDeviceActivationMain.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
