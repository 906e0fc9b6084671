// Stand-in for the PayPal MPL checkout screen, an activity of the library that the app's manifest declares.
// It finishes at once: billing answers unpaid (cancelled), unless a test's own call to PayPal.setPaidForTest(true) pays.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(PayPal.getInstance().pay() ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
