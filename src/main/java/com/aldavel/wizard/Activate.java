/*
 * Runs the activation step of the wizard. The user gives a phone prefix, a number and a carrier,
 * and the screen checks them. It then runs two background requests in sequence: UpdateUser saves
 * the number on the account, and ActivateTelephoneNo starts activation for that number. Both
 * requests and the spinner listener share the operator field and the progress dialog. The dialog
 * stays up from the click until one of the requests fails or the activation dialog appears. On
 * success the screen opens ActivateSuccess with the operator and closes.
 */
package com.aldavel.wizard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavel.R;
import com.aldavel.OperatorList;
import com.aldavel.Utils;
import com.aldavel.cUser;
import com.aldavel.httpUtils.Service;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Activate extends com.aldavel.wizard.Base implements View.OnClickListener
{
	TextView textViewInfo1;
	EditText editTextPhonePrefix;
	EditText editTextPhoneNumber;
	Spinner spinnerOperators;
	
	Button buttonSubmit;
	ProgressDialog progressDialog;
	String operator = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wizard_activate);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		
		textViewInfo1 = (TextView) findViewById(R.id.activation_info_1);
		editTextPhonePrefix = (EditText) findViewById(R.id.phonePrefix);
		editTextPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
		spinnerOperators = (Spinner) findViewById(R.id.operator);
		buttonSubmit = (Button) findViewById(R.id.submit);
		
		textViewInfo1.setText(Html.fromHtml(getString(R.string.wizard_activate_info_1)));
		buttonSubmit.setOnClickListener(this);
		
		// The lowercased carrier code is mapped to the spinner's labels when it contains a known
		// name; otherwise the raw lowercased code is kept.
		operator = new Utils().getCarrierCode(Activate.this).toLowerCase();
		if(operator.contains("avea"))
			operator = "Avea";
		else if(operator.contains("voda"))
			operator = "Vodafone";
		else if(operator.contains("turkcell"))
			operator = "Turkcell";
    	
    	ArrayAdapter<CharSequence> adapterOperators = new ArrayAdapter<CharSequence>(this,
    		android.R.layout.simple_spinner_item, OperatorList.operators);
		adapterOperators.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerOperators.setAdapter(adapterOperators);
		spinnerOperators.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// When the spinner reports its selection, this replaces operator, so the value
				// sent to the server is always an entry of OperatorList.operators.
				operator = OperatorList.operators[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				operator = "";
			}
		});
		
		
		if(operator != null && operator.length() > 0)
		{
			// Index 0 is Avea and 1 is Turkcell; every other non-empty value, Vodafone included,
			// selects index 2.
			spinnerOperators.setSelection (operator.equals("Avea")?0:operator.equals("Turkcell")?1:2);
		}
    }

	@Override
	public void onClick(View v)
	{
		Button sender = (Button) v;
		sender.setEnabled(false);
		progressDialog.show();
		
		String errorMessage = "";
		
		String phonePrefix = editTextPhonePrefix.getText().toString().trim();
		String phoneNumber = editTextPhoneNumber.getText().toString().trim();
		
		if (phonePrefix.length() > 0 && phoneNumber.length() > 0 && operator.length() > 0)
		{
			// For example, prefix "532" and number "1234567" pass both checks and are sent joined
			// as "5321234567".
			if (!phonePrefix.startsWith("5") || phonePrefix.length() != 3)
				errorMessage += getString(R.string.wizard_activate_error_prefix);
			if(phoneNumber.length() != 7)
				errorMessage += getString(R.string.wizard_activate_error_phone_length);
			if(operator.length() <= 0)
				errorMessage += getString(R.string.wizard_activate_error_operator);
			
		} else {
			errorMessage += getString(R.string.wizard_register_error_fill_all) + "\n";
		}
		
		if (errorMessage.length() > 0) {
			// The last character is cut off, which in the empty-fields case is the "\n" appended
			// above.
			Toast.makeText(v.getContext(), errorMessage.substring(0, errorMessage.length()-1), Toast.LENGTH_LONG).show();
			progressDialog.hide();
		} else 
			new asyncUpdateUser().execute(phonePrefix + phoneNumber);
	
		sender.setEnabled(true);
	}
	
	private class asyncUpdateUser extends AsyncTask<String, Void, Integer>
	{
		String returnValue;
		String phoneNumber;
		
		@Override
		protected Integer doInBackground(String... uri)
		{
			// The status returned here is not read by onPostExecute, which decides only from
			// returnValue.
			int status = 0;
			try
			{
				phoneNumber = uri[0];
				
				HashMap query = new HashMap();
		        query.put("id", "UpdateUser");
		        query.put("UserID", String.valueOf(cUser.getUserID()));
		        query.put("Name", cUser.getUserName());
		        query.put("Surname", cUser.getUserSurname());
		        // Because this query has a "Password" key, Service sends it over https.
		        query.put("Password", cUser.getUserPassword());
		        query.put("TelefonNo", phoneNumber);
		        query.put("Operator", operator);

				// When there are several "item" elements, the text of the last one's "result"
				// child is kept.
				NodeList itemNodes = Service.getResponse(query).getElementsByTagName("item");
				for(int s=0; s<itemNodes.getLength(); s++){
			        Element firstChild = (Element)itemNodes.item(s);
			        
        	        NodeList resultList = firstChild.getElementsByTagName("result").item(0).getChildNodes();
        	        if (resultList.item(0) != null) {
        	        	returnValue = resultList.item(0).getNodeValue().toString();
        	        }
			    }
			} catch (Exception e) {
				return status;
			}
			status = 1;
			return status;
		}

		protected void onPostExecute(Integer result)
		{
			// Only the exact text "1" counts as success. Any other case, including a failed
			// request, shows the generic error. On success the progress dialog stays open while
			// the second request runs.
			if (returnValue != null && returnValue.equals("1")) {
				cUser.setTel(phoneNumber);
				new asyncActivateTelephoneNo().execute(phoneNumber);
			} else {
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getString(R.string.wizard_register_error_unknown), Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
	
	private class asyncActivateTelephoneNo extends AsyncTask<String, Void, Integer>
	{
		/**
		 * It starts at -1 so that a response with no usable result falls into the error branch.
		 */
		Integer isMSISDNActivated = -1;
		String message = "";
		
		@Override
		protected Integer doInBackground(String... uri)
		{
			int status = 0;
			try
			{
				HashMap query = new HashMap();
		        query.put("id", "ActivateTelephoneNo");
		        query.put("msisdn", uri[0]);
		        query.put("operatr", operator);
		        query.put("userId", String.valueOf(cUser.getUserID()));

		        // This response is read from "Item" elements, and DOM tag matching is
		        // case-sensitive, unlike the "item" lookup in UpdateUser.
		        NodeList itemNodes = Service.getResponse(query).getElementsByTagName("Item");
				for(int s=0; s<itemNodes.getLength(); s++){
			        Element firstChild = (Element)itemNodes.item(s);
			        
			        
        	        NodeList resultList = firstChild.getElementsByTagName("result").item(0).getChildNodes();
        	        if (resultList.item(0) != null)
        	        	isMSISDNActivated = Integer.valueOf(resultList.item(0).getNodeValue().toString());
        	        
        	        NodeList messageList = firstChild.getElementsByTagName("message").item(0).getChildNodes();
        	        if (messageList.item(0) != null)
        	        	message = messageList.item(0).getNodeValue().toString();
			    }
			} catch (Exception e) {
				return status;
			}
			status = 1;
			return status;
		}

		protected void onPostExecute(Integer result)
		{
			// Here a result of 0 means the number was activated. The dialog cannot be cancelled,
			// so the user has to press OK, which opens ActivateSuccess and then closes this
			// screen.
			if (isMSISDNActivated == 0) {
				if (progressDialog != null) progressDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(Activate.this);
				builder.setMessage(message)
					   .setCancelable(false)
					   .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   dialog.dismiss();
					        	   Intent intent = new Intent(Activate.this, ActivateSuccess.class);
					        	   intent.putExtra("operator", operator);
					        	   startActivity(intent);
					        	   finish();
					           }
					       });
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getString(R.string.wizard_register_error_unknown), Toast.LENGTH_LONG).show();			
			}
			super.onPostExecute(result);
		}
	}

}
