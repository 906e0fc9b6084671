/*
 * Shows and edits the signed-in user's account. onCreateView fills the form from the static
 * Settings2 values, sets up the operator spinner and starts CheckActivationTask with this
 * fragment. Buttons reach onClick and are told apart by their String tag; update and SMS
 * activation share the same phone check before starting ProfileUpdateTask or
 * ActivateTelephoneTask. PayPal activation runs in ActivatePayPal, whose result comes back to
 * onActivityResult under request code 993, and success hides both activation buttons. Dialog
 * listeners and callbacks are given this fragment so they can reach its views.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.aldavel.callback.ResultCallback;
import com.aldavel.entity.Settings2;
import com.aldavel.wizard.ActivatePayPal;

public class FragmentAccountSettings extends BaseFragment implements OnClickListener {
	
	ProgressBar progressBar;
	UserStore profileHelper;
	Button updateButton, passwordButton, activateBySmsButton, activateByPayPalButton;
	EditText nameInput, surnameInput, phoneInput, emailInput;
	TextView headerText;
	ProfilePictureView profilePicture;
	Spinner operatorSpinner;
	/**
	 * Carrier code sent with SMS activation; it starts from the device's carrier code in
	 * onCreateView and is passed as the second argument to ActivateTelephoneTask.
	 */
	String operator;
	
	/**
	 * Created once per fragment instance and handed to every ActivateTelephoneTask, so activation
	 * results come back through SmsActivationCallback, which holds this fragment.
	 */
	ResultCallback smsCallback = new SmsActivationCallback(this);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 993 is the request code onClick uses when it starts ActivatePayPal; other request codes
		// are left to the superclass only.
		if(requestCode == 993) {
			String message = "";
			if(resultCode == Activity.RESULT_OK) {
				activateBySmsButton.setVisibility(View.GONE);
				activateByPayPalButton.setVisibility(View.GONE);
				message = getString(R.string.wizard_activate_paypal_success);
			} else if(resultCode == Activity.RESULT_CANCELED) {
				message = getString(R.string.wizard_activate_paypal_user_cancel);										
			} else if(resultCode == 1) {	// In case of error
				// This branch needs the result intent to carry extras; when there is no
				// errorMessage entry, the generic error string is shown.
				message = data.getExtras().getString("errorMessage", getString(R.string.error_occured));
			}
			// Any other result code leaves message empty, and the dialog still appears with no
			// text.
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("")
				.setMessage(message)			      			
				.setCancelable(false)			
				.setPositiveButton(R.string.ok, null)			
				.create();
			dialog.show();
		}
	}
	
	public void onClick(View v) {
		// A view without a tag is ignored, and a tag that is not a String would fail this cast.
		String tag = (String) v.getTag();
		if(tag != null) {
			if(tag.equals("update")) {
				String message = "";
				String newName = nameInput.getText().toString(), 
						newSurname = surnameInput.getText().toString(), 
						currentPassword = Settings2.password, newPhoneNumber = phoneInput.getText().toString();
				// Phone check: exactly 10 characters starting with 5. For example, 5321234567
				// passes; 05321234567 fails on length; 532123456x passes the length test but fails
				// parseLong and gets the digits-only message. The two checks are exclusive, so at
				// most one message is set.
				if(newPhoneNumber.length() == 10 && newPhoneNumber.startsWith("5")) { 
					try {
						Long.parseLong(newPhoneNumber);
					} catch(Exception ex) {
						message += "Telefon numaranız sadece rakamlardan oluşmalı.";					
					}
				} else {
					message += "Telefon numaranız 10 karakterden oluşmalı ve 5 ile başlamalı.";
				}
				if(message.length() > 0) {
					Builder builder = new AlertDialog.Builder(v.getContext());
					AlertDialog alertDialog = builder.setMessage(message)			      			
							.setCancelable(true)			
							.setPositiveButton(R.string.ok, new UpdatePhoneAlertListener(this)) 
							.create();
					alertDialog.show();					
				} else {
					// The arguments are passed in the order name, surname, password, phone.
					new ProfileUpdateTask(this).execute(newName, newSurname, currentPassword, newPhoneNumber);
				}
			}
			else if(tag.equals("activateBySms")) {
				String message = "";
				String newPhoneNumber = phoneInput.getText().toString();
				if(newPhoneNumber.length() == 10 && newPhoneNumber.startsWith("5")) { 
					try {
						Long.parseLong(newPhoneNumber);
					} catch(Exception ex) {
						message += "Telefon numaranız sadece rakamlardan oluşmalı.";					
					}
				} else {
					message += "Telefon numaranız 10 karakterden oluşmalı ve 5 ile başlamalı.";
				}
				if(message.length() > 0) {
					Builder builder = new AlertDialog.Builder(v.getContext());
					AlertDialog alertDialog = builder.setMessage(message)			      			
							.setCancelable(true)			
							.setPositiveButton(R.string.ok, new SmsPhoneAlertListener(this)) 
							.create();
					alertDialog.show();					
				} else {
					// The progress bar is shown before the task starts and is not hidden again in
					// this method.
					progressBar.setVisibility(View.VISIBLE);
					// Sends the validated phone, the current operator value and the stored user
					// id.
					new ActivateTelephoneTask(smsCallback).execute(newPhoneNumber, operator, Settings2.userId);
				}				
			}
			
			else if(tag.equals("activateByPayPal")) {
		        final Intent i = new Intent(getActivity(), ActivatePayPal.class);
		        // Request code 993 routes the result back to onActivityResult above.
		        startActivityForResult(i, 993);
			}
	
		    else if(tag.equals("facebookDisconnect")) {
				Builder builder = new AlertDialog.Builder(v.getContext());
				// OK and Cancel each get their own listener holding this fragment; nothing changes
				// until one of them runs.
				AlertDialog alertDialog = builder.setMessage(R.string.facebook_disconnect)			      			
						.setCancelable(true)			
						.setNegativeButton(R.string.cancel, new FacebookDisconnectCancelListener(this))
						.setPositiveButton(R.string.ok, new DeleteFacebookConfirmListener(this)) 
						.create();
				alertDialog.show();
		    }
		    else if(tag.equals("password")) {
		    	Intent intent = new Intent(getActivity(), Dialog_PasswordChange.class);
		        // Password change uses plain startActivity, so no result returns to this fragment.
		        startActivity(intent);
		    }
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_account_settings, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		headerText = (TextView) v.findViewById(R.id.textViewCategoryHeader);
		profilePicture = (ProfilePictureView)v.findViewById(R.id.profilePictureView);
		emailInput = (EditText)v.findViewById(R.id.editTextEmail);
		nameInput = (EditText)v.findViewById(R.id.editTextName);
		surnameInput = (EditText)v.findViewById(R.id.editTextSurname);
		phoneInput = (EditText)v.findViewById(R.id.editTextPhone);
		emailInput.setText(Settings2.userName);
		profileHelper = new UserStore(getActivity());
		activateBySmsButton = (Button) v.findViewById(R.id.buttonActivateBySms);
		activateByPayPalButton = (Button) v.findViewById(R.id.buttonActivateByPayPal);
		updateButton = (Button) v.findViewById(R.id.buttonUpdate);
		passwordButton = (Button) v.findViewById(R.id.buttonPassword);
		// Both activation buttons start hidden here; a successful PayPal activation hides them
		// again.
		activateBySmsButton.setVisibility(View.GONE);
		activateBySmsButton.setOnClickListener(this);
		activateByPayPalButton.setVisibility(View.GONE);
		activateByPayPalButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		passwordButton.setOnClickListener(this);
		// The profile picture shares onClick, so it acts only if its tag matches one of the
		// handled strings.
		profilePicture.setOnClickListener(this);
		
		headerText.setText(getString(R.string.drawer_menu_account_settings));
		operatorSpinner = (Spinner) v.findViewById(R.id.spinnerOperator);
		operator = new Utils().getCarrierCode(getActivity());
		// Create an ArrayAdapter using the string array and a default spinner layout
	    String[] spinnerArray = new String[3];
	    // Only the first three OperatorList entries are offered; the fourth entry is used below as
	    // the no-match value.
	    spinnerArray[0] = OperatorList.operators[0]; spinnerArray[1] = OperatorList.operators[1]; spinnerArray[2] = OperatorList.operators[2];
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
	    		com.aldavel.R.layout.spinner_item_operator_dark, spinnerArray);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    operatorSpinner.setAdapter(adapter);
	    operatorSpinner.setOnItemSelectedListener(new OperatorSpinnerListener(this));
	    // Maps the detected code to a position: operators[0] gives 0, operators[1] gives 1, and
	    // any other value gives 2. A code equal to operators[3] skips setSelection and leaves the
	    // spinner at its default.
	    if(!operator.equals(OperatorList.operators[3])) {
			operatorSpinner.setSelection(
					operator.equals(OperatorList.operators[0])?0:operator.equals(OperatorList.operators[1])?1:2);
	    }		nameInput.setText(Settings2.name);
		surnameInput.setText(Settings2.surname);
		phoneInput.setText(Settings2.phoneNumber);
		// Show the Facebook profile picture when an id is set
		if(Settings2.facebookId != null && !Settings2.facebookId.equals("0")) {			
			profilePicture.setVisibility(View.VISIBLE);
			profilePicture.setProfileId(Settings2.facebookId);
		}
		// A user name without "@" hides the phone, email, operator and password controls; like the
		// setText above, this expects Settings2.userName to be non-null.
		if(!Settings2.userName.contains("@")) {
			phoneInput.setVisibility(View.GONE);
			emailInput.setVisibility(View.GONE);
			operatorSpinner.setVisibility(View.GONE);
			passwordButton.setVisibility(View.GONE);
		}
		// Started last, after every view field is bound, because the task receives this fragment.
		new CheckActivationTask(this).execute("");
		return v;
    	}
}
