// Stand-in for the PayPal MPL invoice: tax, shipping and items.
package com.paypal.android.MEP;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayPalInvoiceData {
	private BigDecimal tax, shipping;
	private final ArrayList<PayPalInvoiceItem> items = new ArrayList<PayPalInvoiceItem>();

	public void setTax(BigDecimal value) { tax = value; }
	public void setShipping(BigDecimal value) { shipping = value; }
	public ArrayList<PayPalInvoiceItem> getInvoiceItems() { return items; }
}
