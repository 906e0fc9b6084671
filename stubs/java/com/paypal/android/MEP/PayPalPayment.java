// Stand-in for the PayPal MPL payment description; holds what the app sets.
package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * Holds what the setters are given, with no checks; getCustomID alone reads a value back.
 */
public class PayPalPayment {
	private String currency, recipient, merchantName, customId, memo;
	private BigDecimal subtotal;
	private int paymentType;
	private PayPalInvoiceData invoice;

	public void setCurrencyType(String value) { currency = value; }
	public void setRecipient(String value) { recipient = value; }
	public void setSubtotal(BigDecimal value) { subtotal = value; }
	public void setPaymentType(int value) { paymentType = value; }
	public void setInvoiceData(PayPalInvoiceData value) { invoice = value; }
	public void setMerchantName(String value) { merchantName = value; }
	public void setCustomID(String value) { customId = value; }
	public String getCustomID() { return customId; }
	public void setMemo(String value) { memo = value; }
}
