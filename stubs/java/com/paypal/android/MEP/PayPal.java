// Stand-in for the PayPal Mobile Payments Library (MPL) entry point, which is not served here.
// Billing answers unpaid: its checkout screen (PayPalActivity) cancels the payment, unless a test's own call to setPaidForTest(true) pays it.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
	private static PayPal instance;
	private static boolean paid;

	public static PayPal getInstance() {
		return instance;
	}

	public static PayPal initWithAppID(Context context, String appId, int server) {
		instance = new PayPal();
		return instance;
	}

	/** Only a test calls this. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public boolean isLibraryInitialized() {
		return true;
	}

	public void setLanguage(String language) {
	}

	public void setFeesPayer(int payer) {
	}

	public void setShippingEnabled(boolean enabled) {
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
	}

	public CheckoutButton getCheckoutButton(Context context, int style, int text) {
		return new CheckoutButton(context);
	}

	private PayPalPayment payment;
	private PayPalResultDelegate delegate;

	/** The checkout screen (PayPalActivity) that the caller starts for its result. */
	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		this.payment = payment;
		this.delegate = delegate;
		return new Intent(context, PayPalActivity.class);
	}

	/** The checkout's answer to the delegate: cancelled, unless a test set it paid. */
	boolean pay() {
		if (paid) delegate.onPaymentSucceeded("stand-in-" + payment.getCustomID(), "COMPLETED");
		else delegate.onPaymentCanceled("CANCELED");
		return paid;
	}
}
