// Stand-in for the PayPal MPL invoice item: a name and an id.
package com.paypal.android.MEP;

public class PayPalInvoiceItem {
	private String name, id;

	public void setName(String value) { name = value; }
	public void setID(String value) { id = value; }
}
