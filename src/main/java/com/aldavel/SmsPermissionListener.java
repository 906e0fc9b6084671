/*
 * Dialog button handler that asks for READ_SMS with request code 2; the answer arrives in the
 * activity's onRequestPermissionsResult.
 */
package com.aldavel;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class SmsPermissionListener implements DialogInterface.OnClickListener {
	final ActivityLoginSms activity;
	SmsPermissionListener(ActivityLoginSms activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(activity, 
        		new String[] { Manifest.permission.READ_SMS }, 2);
	}
}
