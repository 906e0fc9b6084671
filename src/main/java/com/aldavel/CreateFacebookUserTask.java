/*
 * Creates a server account from a Facebook sign-up and, on success, logs into it.
 * createFacebookUser runs on the worker thread, sends Mail, FaceBookID and Password from the three
 * params, and keeps ErrorCode, ErrorText and Result in fields. onCreateFacebookUserResult reads
 * those fields on the main thread. A Result of "SUCCESS" chains a FacebookSignUpLoginTask with the
 * dialog's email and typed password. Otherwise the loading bar is hidden and the user sees either
 * an alert about an existing account or a generic toast.
 */
package com.aldavel;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import com.aldavel.entity.AppState;
import com.aldavel.network.WebService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sends a CreateFacebookUser request. On "SUCCESS" it chains a FacebookSignUpLoginTask on the same dialog;
 * otherwise it shows an error.
 */
class CreateFacebookUserTask extends AsyncTask<String, Integer, Integer> {
	//Just holder
	Dialog_Ask_Password dialog;
	
	CreateFacebookUserTask(Dialog_Ask_Password dialog) {
		this.dialog = dialog;
    }
	
	/**
	 * Stays null unless the response carries a non-empty ErrorCode; only "USER_ALREADY_EXIST"
	 * changes what is shown.
	 */
	String errorCode;
	
	String errorText;
	
	String serverResult;
    
    /**
     * params must hold at least three entries (mail, Facebook id, password); fewer throws, is
     * caught, and gives 0.
     */
    protected Integer createFacebookUser(String... params) {
    	Integer result = null;
    	
    	try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("id", "CreateFacebookUser");
			parameters.put("Mail", params[0]);
			parameters.put("FaceBookID", params[1]);
			parameters.put("Password", params[2]);
			
			Document doc = WebService.getResponse(parameters);
			
			// The tag here is lowercase "item". With several items, the last non-empty value of
			// each field wins.
			NodeList items = doc.getElementsByTagName("item");
			for(int j = 0; j < items.getLength(); j++) {
				Element el = (Element) items.item(j);
				
				NodeList value = el.getElementsByTagName("ErrorCode").item(0).getChildNodes();  				
				if(value.item(0) != null) {						
					errorCode = value.item(0).getNodeValue().toString();
				}
				
				value = el.getElementsByTagName("ErrorText").item(0).getChildNodes();  				
				if(value.item(0) != null) {
					errorText = value.item(0).getNodeValue().toString();
				}
				
				value = el.getElementsByTagName("Result").item(0).getChildNodes();  				
				if(value.item(0) != null) {
					this.serverResult = value.item(0).getNodeValue().toString();
				}
			}
			
			result = 1;
			
		} catch (Exception e) {	
			Log.d("mua" , this.getClass().getSimpleName() + " doInBackground  : " + e.toString());
			// Fields parsed before the failure are kept. A failure before any parsing leaves them
			// null, and the result handler then falls through to the generic toast.
			result = 0;
		}
    	
        return result;
	}
	
	protected void onCreateFacebookUserResult(Integer result) {
		// Only serverResult decides the branch; the Integer returned by createFacebookUser is not
		// consulted.
		if("SUCCESS".equals(this.serverResult)) {
			// The loading bar stays visible here, since FacebookSignUpLoginTask hides it when it finishes.
			new FacebookSignUpLoginTask(dialog).execute("android.724",
					dialog.email,
					dialog.passwordField.getText().toString(),
					String.valueOf(AppState.getDeviceInfo().deviceId));
		} else {
			dialog.loadingBar.setVisibility(View.GONE);
			
			if("USER_ALREADY_EXIST".equals(errorCode)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(dialog.activity);
				builder.setMessage(R.string.wizard_register_error_existing_facebook_account)
					   .setCancelable(false)
					   .setNegativeButton(R.string.cancel, new CreateFacebookUserDismissListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Toast.makeText(
						dialog.getApplicationContext(),
						dialog.getString(R.string.wizard_register_error_unknown),
						Toast.LENGTH_LONG).show();
			}
		}
		
		super.onPostExecute(result);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return createFacebookUser(params);
	}
	
	@Override
    protected void onPostExecute(Integer result) {		
		onCreateFacebookUserResult(result);
	}
}
