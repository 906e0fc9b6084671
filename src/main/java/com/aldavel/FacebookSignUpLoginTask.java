/*
 * Logs a user in with a CheckUser request and, on success, makes that login persistent. checkUser
 * runs on the worker thread with four params (bundle identifier, mail, password, device id). It
 * writes the user fields of each response item straight into the static Settings2 fields and keeps
 * Retval and Rettext in this task. onCheckUserResult, on the main thread, hides the loading bar,
 * then either stores the user and closes the dialog or shows an error in statusText.
 * CreateFacebookUserTask starts this task and leaves its loading bar for this task to hide.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * AsyncTask that sends a CheckUser request. On result code "1" it stores the returned user in
 * Settings2 and the UserStore, then closes the dialog with RESULT_OK.
 */
class FacebookSignUpLoginTask extends AsyncTask<String, Integer, Integer> {
	//Just holder
	Dialog_Ask_Password dialog;
	
	FacebookSignUpLoginTask(Dialog_Ask_Password dialog) {
		this.dialog = dialog;
	    
	}
	
	/**
	 * Retval of the last item that has one; it stays null when the call fails first, and null
	 * counts as not successful.
	 */
	String resultCode;
	
	String resultText;
    
    /**
     * Settings2 is written before Retval is read, so the user fields change even when the server
     * then reports a failure code.
     */
    protected Integer checkUser(String... params) {
    	Integer result = null;
    	
    	try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("id", "CheckUser");
			parameters.put("BundleIdentifier", params[0]);
			parameters.put("Mail", params[1]);
			parameters.put("sifre", params[2]);
			parameters.put("DeviceID", params[3]);
			
			Document doc = WebService.getResponse(parameters);
			
				NodeList items = doc.getElementsByTagName("item");
				for(int j = 0; j < items.getLength(); j++) {
					Element el = (Element) items.item(j);
					
					// Every tag below must exist in the item: a missing tag makes item(0) null and
					// getChildNodes throws. An empty tag is skipped and leaves the earlier
					// Settings2 value in place.
					NodeList value = el.getElementsByTagName("UserID").item(0).getChildNodes();  				
					if(value.item(0) != null) {						
						Settings2.userId = value.item(0).getNodeValue().toString();
					}
					
					value = el.getElementsByTagName("Name").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						Settings2.name = value.item(0).getNodeValue().toString();
					}
					
					value = el.getElementsByTagName("Surname").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						Settings2.surname = value.item(0).getNodeValue().toString();
					}
					
					value = el.getElementsByTagName("Email").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						Settings2.userName = value.item(0).getNodeValue().toString();
					}

					value = el.getElementsByTagName("Password").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						Settings2.password = value.item(0).getNodeValue().toString();
					}
					
					value = el.getElementsByTagName("tel").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						Settings2.phoneNumber = value.item(0).getNodeValue().toString();
					}
					
					value = el.getElementsByTagName("FacebookId").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						Settings2.facebookId = value.item(0).getNodeValue().toString();
					}
					
					value = el.getElementsByTagName("isTelNoActivated").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						// Integer.valueOf throws on non-numeric text. That stops parsing of the
						// remaining tags, Retval included, and checkUser returns 0.
						Settings2.phoneActivated = Integer.valueOf(value.item(0).getNodeValue().toString());
					}
					
					value = el.getElementsByTagName("isPayingUser").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						// Boolean.valueOf gives true only for "true" in any letter case, so "1"
						// gives false.
						Settings2.isPayingUser = Boolean.valueOf(value.item(0).getNodeValue().toString());
					}
					
					value = el.getElementsByTagName("Retval").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						resultCode = value.item(0).getNodeValue().toString();
					}
					
					value = el.getElementsByTagName("Rettext").item(0).getChildNodes();  				
					if(value.item(0) != null) {
						resultText = value.item(0).getNodeValue().toString();
					}
				}
			
			result = 1;
			
		} catch (Exception e) {			
			Log.v("hata", this.getClass().getName() + " asynCheckUser doInBackground  : " + e.toString());
			result = 0;
		}
    	
        return result;
	}
	
	/**
	 * resultCode decides. Any other code, or none, shows the server's Rettext, or the generic error
	 * when the request failed (result 0).
	 */
	protected void onCheckUserResult(Integer result) {
		// The whole body sits in a try, so an exception from a view or the input service is only
		// logged and does not propagate out of onPostExecute.
		try {
			dialog.loadingBar.setVisibility(View.GONE);
			
			if("1".equals(resultCode)) {				
				//Success
				Settings2.password = dialog.passwordField.getText().toString();
				Settings2.rememberMe = "true";
				
				UserStore userStore = new UserStore(dialog.getApplicationContext());
				
				userStore.insertUser(0L,
						Settings2.userId,
						Settings2.userName,
						Settings2.password,
						Settings2.name,
						Settings2.surname,
						Settings2.rememberMe,
						Settings2.facebookId,
						Settings2.phoneNumber);
				
				Utils.isUserLoggedIn(dialog.getApplicationContext());
				
				dialog.setResult(Activity.RESULT_OK);
				dialog.finish();
			} else {
				//Show error message
				dialog.statusText.setText(result == 0 ? dialog.getString(R.string.error_occured) : resultText);
				dialog.statusText.setVisibility(View.VISIBLE);
				
				InputMethodManager imm = (InputMethodManager)dialog.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialog.passwordField.getWindowToken(), 0);
			}			
		} catch (Exception e) {
			Log.d("mua", this.getClass().getSimpleName() + " onPostExecute  : " + e.toString());										
		}
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return checkUser(params);
	}
	
	@Override
    protected void onPostExecute(Integer result) {		
		onCheckUserResult(result);
		super.onPostExecute(result);
	}
}
