/*
 * Collects a card holder name, a card number split over four fields, a security code and an expiry
 * month and year, then sends them with the product and user identifiers to a server endpoint and
 * shows the outcome. onCreate wires the views and fills both spinners. Their listeners store the
 * picks in cardExpireMonth and cardExpireYear, and the check boxes store CardType. The buy button
 * checks those values and starts asynBuy. asynBuy sends the request in the background and parses
 * the XML reply into RetVal and RetText. onPostExecute then either closes this screen and
 * Dialog_ChooseBuy.act when RetVal is "1", or shows RetText and brings the buttons back. The "tip"
 * intent extra selects a mode: "ininall" hides the card-type boxes and always sends "MASTERCARD".
 */
package com.aldavel;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Dialog_CCScreen extends Activity {
	
	EditText dialogcscreen_name, dialogcscreen_cardno1, dialogcscreen_cardno2, dialogcscreen_cardno3, dialogcscreen_cardno4, dialogcscreen_ccv;
	Spinner dialogcscreen_month, dialogcscreen_year;
	TextView dialogcscreen_status;
	ProgressBar dialogcscreen_progressBar1;
	/**
	 * Empty until a card-type box is clicked; outside "ininall" mode the buy handler treats empty
	 * as a missing field.
	 */
	String CardType = "";
	CheckBox ccchkMaster, ccchkVisa;
	Button dialogcscreen_satinal, dialogcscreen_iptal;
	/**
	 * Written by asynBuy.doInBackground on a worker thread and read in onPostExecute; a reply
	 * element without text leaves the value from the previous attempt in place.
	 */
	String RetVal, RetText;
	cProductDetail objProductDetail;
	/**
	 * Zero means no valid choice yet; the buy handler rejects any value of zero or less.
	 */
	Integer cardExpireYear = 0, cardExpireMonth = 0;
	static final int CUSTOM_DIALOG_ID = 1;
	String tip = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ccscreen);
		try
		{
			// The later tip.equals calls need this extra; if it is absent they throw, and the
			// catch at the end of onCreate logs it and sets the error status.
			tip = getIntent().getStringExtra("tip");
			dialogcscreen_name = (EditText)findViewById(R.id.dialogcscreen_name);
			dialogcscreen_cardno1 = (EditText)findViewById(R.id.dialogcscreen_cardno1);
			dialogcscreen_cardno2 = (EditText)findViewById(R.id.dialogcscreen_cardno2);
			dialogcscreen_cardno3 = (EditText)findViewById(R.id.dialogcscreen_cardno3);
			dialogcscreen_cardno4 = (EditText)findViewById(R.id.dialogcscreen_cardno4);
			dialogcscreen_ccv = (EditText)findViewById(R.id.dialogcscreen_ccv);
			dialogcscreen_month = (Spinner)findViewById(R.id.dialogcscreen_month);
			dialogcscreen_year = (Spinner)findViewById(R.id.dialogcscreen_year);
			dialogcscreen_status = (TextView)findViewById(R.id.dialogcscreen_status);
			dialogcscreen_progressBar1 = (ProgressBar)findViewById(R.id.dialogcscreen_progressBar1);
			dialogcscreen_satinal = (Button)findViewById(R.id.dialogcscreen_satinal);
			dialogcscreen_iptal = (Button)findViewById(R.id.dialogcscreen_iptal);
			
			ccchkMaster = (CheckBox)findViewById(R.id.ccchkMaster);
			ccchkVisa = (CheckBox)findViewById(R.id.ccchkVisa);			
			
			dialogcscreen_year.setFocusableInTouchMode(true);
			dialogcscreen_month.setFocusableInTouchMode(true);
			addTextChangedListeners();
			
			if (tip.equals("ininall"))
			{
				ccchkMaster.setVisibility(CheckBox.GONE);
				ccchkVisa.setVisibility(CheckBox.GONE);
			}
		
			// Index 0 is the "Yıl" placeholder, followed by the current year through ten years
			// ahead inclusive. If the current year is Y, the entries are Y, Y+1 … Y+10, eleven
			// years in all.
			List<String> listOfExpireYear = new ArrayList<String>();
	        listOfExpireYear.add("Yıl");
	        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	        int i = currentYear;
	        while (i <= currentYear + 10)
	        {
	        	listOfExpireYear.add(String.valueOf(i));
	        	i++;
	        }
	        
	        ArrayAdapter<String> dataAdapterYear = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, listOfExpireYear);
	        dataAdapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        dialogcscreen_year.setAdapter(dataAdapterYear); 
	        dialogcscreen_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					
					String selectedValue = parent.getItemAtPosition(pos).toString();
					
					// The placeholder maps to 0 so validation fails until a real year is picked;
					// every other entry is a plain number, so parseInt succeeds.
					if (selectedValue.equals("Yıl"))
						cardExpireYear = 0;
					else
					{
						cardExpireYear = Integer.parseInt(selectedValue);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					cardExpireYear = 0;
					
				}
			});
	        
	        // "Ay" is the placeholder at index 0, then cParameters.SharedMonthNames in their array
	        // order, which is the order that gives each month its number below.
	        List<String> listOfExpireMonth = new ArrayList<String>();
	        listOfExpireMonth.add("Ay");
	        for (i = 0; i < cParameters.SharedMonthNames.length; i++)
	        {
	        	listOfExpireMonth.add(cParameters.SharedMonthNames[i]);
	        }
	        ArrayAdapter<String> dataAdapterMonth = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, listOfExpireMonth);
	        dataAdapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	        dialogcscreen_month.setAdapter(dataAdapterMonth);
	        
	        
	        dialogcscreen_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					
					// Reset first so the placeholder, or a name not found in SharedMonthNames,
					// leaves the month at 0.
					cardExpireMonth = 0;
					String selectedValue = parent.getItemAtPosition(pos).toString();
					
					for (int i=0; i < cParameters.SharedMonthNames.length;i++)
					{
						if (selectedValue.equals(cParameters.SharedMonthNames[i]))
						{
							// Array position i gives month i + 1; for example the third name (i =
							// 2) yields 3. Focus then jumps to the security code so entry can
							// continue.
							cardExpireMonth = i + 1;
							dialogcscreen_ccv.requestFocus();
							break;
						}
						
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					cardExpireMonth = 0;
				}
			});
			
			dialogcscreen_progressBar1.setVisibility(ProgressBar.GONE);
			dialogcscreen_status.setText("");
			// The product chosen on an earlier screen is read from shared cParameters; its
			// ProductID and Price go into the purchase request.
			objProductDetail = cParameters.objProductDetail;
			
			// Each box sets CardType and unchecks the other, so at most one box is checked after a
			// click.
			ccchkMaster.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CardType = "MASTERCARD";
					ccchkVisa.setChecked(false);
				}
			});
			
			ccchkVisa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CardType = "VISA";
					ccchkMaster.setChecked(false);
				}
			});
			
			dialogcscreen_iptal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			
			dialogcscreen_satinal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// While cParameters.isSubscribe is true the button does nothing at all.
					if (cParameters.isSubscribe){
						return;
					}
					
					// Outside "ininall" mode a card type must have been picked, otherwise the
					// "fields empty" message is shown.
					if (!tip.equals("ininall")){
						if (tip.equals("ininall") || CardType.equals(""))
						{
							dialogcscreen_status.setText(R.string.AlanlarBos);
							return;
						}
					}
					
					// Only presence is checked here: all text fields non-empty and both expiry
					// values positive; no length or digit checks are made on the card data.
					if (dialogcscreen_name.getText().toString().equals("")
						|| dialogcscreen_cardno1.getText().toString().equals("")
						|| dialogcscreen_cardno2.getText().toString().equals("")
						|| dialogcscreen_cardno3.getText().toString().equals("")
						|| dialogcscreen_cardno4.getText().toString().equals("")
						|| dialogcscreen_ccv.getText().toString().equals("")
						|| (cardExpireMonth <= 0)
						|| (cardExpireYear <= 0)
					)
					{
						dialogcscreen_status.setText(R.string.AlanlarBos);
						return;
					}
					else
					{
						dialogcscreen_status.setText("");
					}
					
					// A fresh task is made per click because an AsyncTask instance can be executed
					// only once.
					asynBuy asb = new asynBuy();
					if (tip.equals("ininall"))
					{
						// The thirteen arguments must stay in this order, since doInBackground
						// reads them by index params[0] to params[12]. The card number is the four
						// groups joined without separators.
						asb.execute(
								"MASTERCARD",	/* KartTipi */
								dialogcscreen_name.getText().toString(),	/* KartIsim */
								dialogcscreen_cardno1.getText().toString() + dialogcscreen_cardno2.getText().toString() + dialogcscreen_cardno3.getText().toString() + dialogcscreen_cardno4.getText().toString(),	/* KartNumarasi */
								dialogcscreen_ccv.getText().toString(),	/* GuvKod */
								String.valueOf(cardExpireMonth),	/* cardExpireMonth */
								String.valueOf(cardExpireYear),	/* cardExpireYear */
								String.valueOf(cUser.getUserID()),	/* UserID */
								String.valueOf(objProductDetail.ProductID),	/* FilmID */
								"Android",	/* DeviceName */
								"12",	/* ApplicationId */
								String.valueOf(cParameters.getDevice().deviceId),	/* AndroidDeviceId */
								objProductDetail.Price,	/* Price */
								tip	/* Tip */
								);	
					}
					else
					{
						asb.execute(
								CardType,	/* KartTipi */
								dialogcscreen_name.getText().toString(),	/* KartIsim */
								dialogcscreen_cardno1.getText().toString() + dialogcscreen_cardno2.getText().toString() + dialogcscreen_cardno3.getText().toString() + dialogcscreen_cardno4.getText().toString(),	/* KartNumarasi */
								dialogcscreen_ccv.getText().toString(),	/* GuvKod */
								String.valueOf(cardExpireMonth),	/* cardExpireMonth */
								String.valueOf(cardExpireYear),	/* cardExpireYear */
								String.valueOf(cUser.getUserID()),	/* UserID */
								String.valueOf(objProductDetail.ProductID),	/* FilmID */
								"Android",	/* DeviceName */
								"12",	/* ApplicationId */
								String.valueOf(cParameters.getDevice().deviceId),	/* AndroidDeviceId */
								objProductDetail.Price,	/* Price */
								tip	/* Tip */
								);
					}
				}
			});
		}
		catch (Exception e)
		{
			Log.v("hata", "Dialog_Login onCreate  : " + e.toString());
			dialogcscreen_status.setText(R.string.Hata);
		}
		
		
	}
	
	/**
	 * Moves focus to the next card-number field automatically. When typing one character at a
	 * time, the fourth character in a group is inserted at start 3, so focus jumps after four
	 * digits. The fourth field has no watcher, so focus stays there.
	 */
	private void addTextChangedListeners() {

		dialogcscreen_cardno1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (start == 3)
				dialogcscreen_cardno2.requestFocus();
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		dialogcscreen_cardno2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (start == 3)
				dialogcscreen_cardno3.requestFocus();
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		dialogcscreen_cardno3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (start == 3)
				dialogcscreen_cardno4.requestFocus();
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}	
	
	/**
	 * Returns 1 when the request and parse finish and 0 on any exception; onPostExecute decides
	 * success from RetVal, not from this result.
	 */
	private class asynBuy extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				
				// Views can only be changed on the main thread, so this is posted there. Hiding
				// both buttons stops a second submission or cancel while the request is in flight.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialogcscreen_status.setText("Lütfen bekleyiniz...");
	        			dialogcscreen_progressBar1.setVisibility(ProgressBar.VISIBLE);
						dialogcscreen_satinal.setVisibility(Button.GONE);
						dialogcscreen_iptal.setVisibility(Button.GONE);
					}
				});
				
	        	
	        	// Query parameter names are what the server reads; appendQueryParameter
	        	// percent-encodes each value, so spaces in the holder name are safe to pass.
	        	Uri.Builder uri = new Uri.Builder();
	
	             uri.scheme("https");
	             uri.encodedAuthority(cParameters.root());
	             uri.path("android/sfc.aspx");
	             uri.appendQueryParameter("id", "PayPerView");
	             uri.appendQueryParameter("KartTipi", params[0]);	/* KartTipi */
	             uri.appendQueryParameter("KartIsim", params[1]);	/* KartIsim */
	             uri.appendQueryParameter("KartNumarasi",params[2]);	/* KartNumarasi */
	             uri.appendQueryParameter("GuvKod", params[3]);	/* GuvKod */
	             uri.appendQueryParameter("Ay", params[4]);	/* cardExpireMonth */
	             uri.appendQueryParameter("Yil", params[5]);	/* cardExpireYear */
	             uri.appendQueryParameter("UserID", params[6]);	/* UserID */
	             uri.appendQueryParameter("FilmID", params[7]);	/* FilmID */
	             uri.appendQueryParameter("DeviceName", params[8]);	/* DeviceName */
	             uri.appendQueryParameter("ApplicationID", params[9]);	/* ApplicationId */
	             uri.appendQueryParameter("AndroidDeviceID", params[10]);	/* AndroidDeviceId */
	             uri.appendQueryParameter("Price", params[11]);	/* Price */
	             uri.appendQueryParameter("Tip", params[12]);	/* Tip */
	             
	             URL url = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));
	             
	             DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	             // Reject DOCTYPE declarations where the parser supports it, so no external entities are resolved
	             try {
	            	 dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	             } catch (ParserConfigurationException ignored) {
	             }
	             dbf.setExpandEntityReferences(false);
	     		DocumentBuilder db = dbf.newDocumentBuilder();
	     		Document doc = db.parse(new InputSource(url.openStream()));
	     		doc.getDocumentElement().normalize();
	     		// The reply is expected to hold item elements, each with RetVal and RetText
	     		// children; with several items the last one wins. An item missing either child
	     		// makes the cast element null, and the exception returns 0.
	     		NodeList nodeList = doc.getElementsByTagName("item");
	        	for (int i = 0 ; i < nodeList.getLength() ; i++)
	        	{
	        		Node node = nodeList.item(i);
	        		Element fstElmnt = (Element) node;
	        		
	        		Element RetVal1 = (Element) fstElmnt.getElementsByTagName("RetVal").item(0);
	                NodeList nodelist = RetVal1.getChildNodes();
	                if (nodelist.item(0) != null)
	                RetVal = ((Node) nodelist.item(0)).getNodeValue().toString();
	                
	                Element RetText1 = (Element) fstElmnt.getElementsByTagName("RetText").item(0);
	                nodelist = RetText1.getChildNodes();
	                if (nodelist.item(0) != null)
	                RetText = ((Node) nodelist.item(0)).getNodeValue().toString();
	                
	        	}
	        	// 1 only means the reply was fetched and parsed, not that the payment succeeded.
	        	return 1;
			} catch (Exception e) {
				Log.v("hata", "actmain asynGetCategories doInBackground  : " + e.toString());
				return 0;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			try
			{
				dialogcscreen_progressBar1.setVisibility(ProgressBar.GONE);
	
				// "1".equals also handles a null RetVal, such as after a failed request, by taking
				// the failure branch.
				if ("1".equals(RetVal))
	        	{
					// refresh the user's bought films
					new Utils.asynGetBoughtFilms().execute(String.valueOf(cUser.getUserID()));
	            	Toast.makeText(Dialog_CCScreen.this, "Ödemeniz başarıyla gerçekleştirildi.", 2000).show();
	            	// Dialog_ChooseBuy stores itself in the static act during its onCreate;
	            	// finishing it here closes the choice screen as well as this one.
	            	Dialog_ChooseBuy.act.finish();
	            	
	            	finish();
	            	
	        	}
	        	else
	        	{
					// Restores the buttons hidden when the task started. RetText may be null or
					// left over from an earlier reply if this request failed.
					dialogcscreen_satinal.setVisibility(Button.VISIBLE);
					dialogcscreen_iptal.setVisibility(Button.VISIBLE);
					dialogcscreen_status.setVisibility(TextView.VISIBLE);
	        		dialogcscreen_status.setText(RetText);
	        	}
			} catch (Exception e) {
				Log.v("hata", "dialog login onPostExecute  : " + e.toString());
			}
			super.onPostExecute(result);
		}
		
	}

}
