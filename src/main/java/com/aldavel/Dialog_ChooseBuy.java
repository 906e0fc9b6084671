/*
 * Offers ways to pay for the product held in cParameters.objProductDetail. Credit card and
 * "ininall" both open Dialog_CCScreen, each with its own "tip" extra, and the mobile option only
 * shows an unavailable notice. onCreate starts a worker thread that initializes the PayPal library
 * and posts INITIALIZE_SUCCESS or INITIALIZE_FAILURE to hRefresh. On the main thread, hRefresh
 * then either adds the checkout button or shows an error text. The checkout button builds a
 * payment from the product and starts PayPal's checkout activity, and onActivityResult turns the
 * static resultTitle into a result intent. The static act lets Dialog_CCScreen close this screen
 * after a successful purchase.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;
import com.aldavel.custom.view.CustomButton;

import java.math.BigDecimal;

public class Dialog_ChooseBuy extends Activity {
	
	public static final String build = "10.12.09.8053";
	private static final String appID = "YOUR_PAYPAL_APP_ID";
	private static final int server = 1;
	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;
	/**
	 * Set at the start of onCreate; read by showSuccess and by Dialog_CCScreen to finish this
	 * activity.
	 */
	static Activity act;
	private static final int request = 1;

	private static final int request_for_credit_card = 2;
	
	static final int CUSTOM_DIALOG_ID = 1;
	
	public static String resultTitle;
	public static String resultInfo;
	public static String resultExtra;
	
	ProgressBar dialogchoosebuy_progressBar1;
	TextView dialogchoosebuy_txtHata;
	TextView dialogchoosebuy_txtfiyat;
	CustomButton dialogchoosebuy_btnmobil;
	CustomButton dialogchoosebuy_btnkredikarti;
	ImageView dialogchoosebuy_btnininall;
	
	LinearLayout dialogchoosebuy_lnrPaypal;
	
	CheckoutButton dialogchoosebuy_btnpaypal;
	
	cProductDetail detail;
	
	String Retval, Rettext;
	
	/**
	 * Adds a view, so it must run on the main thread; it is reached only through hRefresh after
	 * the library reports itself initialized.
	 */
	public void setupButtons()
	{
		dialogchoosebuy_btnpaypal = PayPal.getInstance().getCheckoutButton(this, 1, 0);
		
		dialogchoosebuy_btnpaypal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				PayPalPayment payment = exampleSimplePayment();
				Intent checkoutIntent = PayPal.getInstance().checkout(payment, Dialog_ChooseBuy.this, new ResultDelegate());
				startActivityForResult(checkoutIntent, request);
			}
		});
		dialogchoosebuy_lnrPaypal.addView(dialogchoosebuy_btnpaypal);
		
	}
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there. This lets the initialization thread trigger view changes it could not make itself.
	 */
	Handler hRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case INITIALIZE_SUCCESS:
					setupButtons();
					break;

				case INITIALIZE_FAILURE:
					showFailure();
					break;
			}
		}				
	};
	
	public void showFailure()
	{
		dialogchoosebuy_txtHata.setText("FAILURE");
		dialogchoosebuy_txtHata.setText("Paypal kullanıma uygun değil.");
	}
	
	public static void showSuccess()
	{
		Toast.makeText(act, "İşlem başarılı.", 1).show();
	}
	
	/**
	 * Initializes and configures the library only when no instance exists yet, so these settings
	 * apply once per process and later screens reuse the same instance.
	 */
	private void initLibrary()
	{
		PayPal pp = PayPal.getInstance();
		if(pp == null)
		{
			
			pp = PayPal.initWithAppID(this, appID, server);
		
			
			pp.setLanguage("tr_TR"); // Sets the language for the library.
			
			pp.setFeesPayer(0);
			
			pp.setShippingEnabled(false);
			
			pp.setDynamicAmountCalculationEnabled(false);
		}
	}
	
	private PayPalPayment exampleSimplePayment() {
		PayPalPayment payment = new PayPalPayment();
		payment.setCurrencyType("TRY"); // TURKISH LIRASI OLARAK
		payment.setRecipient("payment@shop.example");
		// Prices are stored with a decimal comma, so "12,50" becomes "12.50" and BigDecimal 12.50;
		// a price that is not numeric throws NumberFormatException inside the click listener.
		payment.setSubtotal(new BigDecimal(detail.Price.replace(",", ".")));
		
		payment.setPaymentType(0);
		
		PayPalInvoiceData invoice = new PayPalInvoiceData();
		invoice.setTax(new BigDecimal("0"));
		invoice.setShipping(new BigDecimal("0"));
		
		PayPalInvoiceItem item1 = new PayPalInvoiceItem();
		item1.setName(detail.TitleTurkish);
		item1.setID(String.valueOf(detail.ProductID));
		
		
		invoice.getInvoiceItems().add(item1);
		payment.setInvoiceData(invoice);
		
		// A human-readable description of the merchant of the payment.
		payment.setMerchantName("Samsung Sinema - " + detail.TitleTurkish);
		
		// An arbitrary string that differentiates this payment from another.
		payment.setCustomID(String.valueOf(detail.ProductID));
		
		payment.setMemo(detail.TitleTurkish);
		
		return payment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the request code passed to startActivityForResult. A SUCCESS title gives result
		// code 22 with "payment" = "paid", FAILURE gives 22 with "unpaid", and any other title
		// sets no result.
		if (requestCode == request) {
			if (resultTitle == "SUCCESS")
			{
				Intent in = new Intent();
				in.putExtra("payment", "paid");
				setResult(22,in);
			}
			else if (resultTitle == "FAILURE")
			{
				Intent in = new Intent();
				in.putExtra("payment", "unpaid");
				setResult(22,in);
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choosebuy);
		// Assigned before the try block so the static reference is available even if later setup
		// throws.
		act = this;
		try
		{
			detail = cParameters.objProductDetail;
			
			
			dialogchoosebuy_progressBar1 = (ProgressBar)findViewById(R.id.dialogchoosebuy_progressBar1);
			dialogchoosebuy_txtHata = (TextView)findViewById(R.id.dialogchoosebuy_txtHata);
			dialogchoosebuy_btnmobil = (CustomButton)findViewById(R.id.dialogchoosebuy_btnmobil);
			dialogchoosebuy_btnkredikarti = (CustomButton)findViewById(R.id.dialogchoosebuy_btnkredikarti);
			dialogchoosebuy_lnrPaypal = (LinearLayout)findViewById(R.id.dialogchoosebuy_lnrPaypal);
			dialogchoosebuy_btnininall = (ImageView)findViewById(R.id.dialogchoosebuy_btnininall);
			
			dialogchoosebuy_progressBar1.setVisibility(ProgressBar.GONE);
			
			// Both card buttons open the same screen; only the "tip" extra differs, and
			// Dialog_CCScreen reads it to choose its mode.
			dialogchoosebuy_btnkredikarti.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						Intent intent = new Intent(Dialog_ChooseBuy.this, Dialog_CCScreen.class);
						intent.putExtra("tip", "kredikarti");
						Dialog_ChooseBuy.this.startActivity(intent);
					} catch (Exception e)
					{
						Utils.handleActivityError(Dialog_ChooseBuy.this, e);
					}
				}
			});
			
			dialogchoosebuy_btnmobil.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(Dialog_ChooseBuy.this);
						builder.setCancelable(false);
						builder.setIcon(0);
						builder.setTitle("Samsung Sinema");
						builder.setMessage("Mobil Ödeme seçeneği şu an için kullanılamamaktadır.");
						builder.setInverseBackgroundForced(true);
						builder.setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {				
								dialog.dismiss();
							}
						});
						AlertDialog al = builder.create();				
						al.show();

					} catch (Exception e)
					{
						Utils.handleActivityError(Dialog_ChooseBuy.this, e);
					}
					
				}
			});
			dialogchoosebuy_btnininall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						Intent intent = new Intent(Dialog_ChooseBuy.this, Dialog_CCScreen.class);
						intent.putExtra("tip", "ininall");
						Dialog_ChooseBuy.this.startActivity(intent);
					} catch (Exception e)
					{
						Utils.handleActivityError(Dialog_ChooseBuy.this, e);
					}
					
				}
			});
			
			// Library initialization runs off the main thread, and its outcome reaches the UI only
			// through hRefresh messages.
			Thread libraryInitializationThread = new Thread() {
				@Override
				public void run() {
					initLibrary();
					if(PayPal.getInstance().isLibraryInitialized()) {
						hRefresh.sendEmptyMessage(INITIALIZE_SUCCESS);
					} else {
						hRefresh.sendEmptyMessage(INITIALIZE_FAILURE);
					}
				}
			};
			libraryInitializationThread.start();
		} catch (Exception e)
		{
			Utils.handleActivityError(Dialog_ChooseBuy.this, e);
		}
		
		
	}

}
