/*
 * Links the Facebook account shown in Dialog_FacebookAccountMerge to the logged-in user.
 * onPreExecute swaps the cancel and complete buttons for the progress bar. updateUser then makes
 * the request on the worker thread and keeps the server's lowercase result element in a field. On
 * the main thread, onUpdateUserResult either persists the linked user and closes the dialog, or
 * shows a generic error toast. In both cases it restores the buttons and hides the progress bar.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sends UpdateUser to link dialog.facebookId to the logged-in user. On "1" it saves it as
 * Settings2.facebookId and closes the dialog.
 */
class FacebookLinkTask extends AsyncTask<String, Integer, Integer> {
	//Just holder
	Dialog_FacebookAccountMerge dialog;
	
	FacebookLinkTask(Dialog_FacebookAccountMerge dialog) {
		this.dialog = dialog;
    }
	
	/**
	 * Holds the server's result text. It stays null when the request fails or the response has no
	 * non-empty result, and null counts as failure. The local Integer named result in updateUser
	 * shadows this field, hence the this.result writes.
	 */
	String result;
    
    /**
     * params are unused; values come from Settings2.userId and dialog.facebookId.
     */
    protected Integer updateUser(String... params) {
    	Integer result = null;
    	
    	try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("id", "UpdateUser");
			parameters.put("UserID", Settings2.userId);
			// facebookId is null while no Facebook user is shown.
			parameters.put("FacebookId", dialog.facebookId);
			
			Document doc = WebService.getResponse(parameters);
			
			NodeList items = doc.getElementsByTagName("item");				
			for(int l = 0; l < items.getLength(); l++) {
				Element el = (Element) items.item(l);
				NodeList value = el.getElementsByTagName("result").item(0).getChildNodes();  				
				if(value.item(0) != null) {
					this.result = value.item(0).getNodeValue().toString();
				}
			}
			
			result = 1;
			
		} catch (Exception e) {
			result = 0;
		}
    	
        return result;
	}
	
	protected void onUpdateUserResult(Integer result) {
		// Checks the server text, not the returned Integer; the null test has to come first
		// because the field is null after a failed request.
		if(this.result != null && this.result.equals("1")) {
			Settings2.facebookId = dialog.facebookId;
			
			// All Settings2 user fields are passed, not only the new Facebook id, and save() is
			// then called on the store.
			UserStore userStore = new UserStore(dialog);
			// Same field order as insertUser in FacebookSignUpLoginTask; keep the two aligned.
			userStore.updateUser(0L,
					Settings2.userId,
					Settings2.userName,
					Settings2.password,
					Settings2.name,
					Settings2.surname,
					Settings2.rememberMe,
					Settings2.facebookId,
					Settings2.phoneNumber);
			userStore.save();
			
			Toast.makeText(
					dialog.getApplicationContext(),
					dialog.getString(R.string.facebook_account_merge_completed),
					Toast.LENGTH_LONG).show();
			
			dialog.setResult(Activity.RESULT_OK, new Intent());
			dialog.finish();
		} else {
			//Error
			Toast.makeText(
					dialog.getApplicationContext(),
					dialog.getString(R.string.wizard_register_error_unknown),
					Toast.LENGTH_LONG).show();
		}
		
		// Runs after finish() as well. After an error it brings back the buttons hidden in
		// onPreExecute, so the user can retry or cancel.
		dialog.progressBar.setVisibility(View.GONE);
		dialog.cancelButton.setVisibility(View.VISIBLE);
		dialog.completeButton.setVisibility(View.VISIBLE);
		
		super.onPostExecute(result);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return updateUser(params);
	}
	
	@Override
    protected void onPostExecute(Integer result) {
		onUpdateUserResult(result);
	}
	
	@Override
    protected void onPreExecute() {
		// Both buttons stay hidden while the request runs, so they cannot be tapped to start
		// another task until it ends.
		dialog.progressBar.setVisibility(View.VISIBLE);
		dialog.cancelButton.setVisibility(View.GONE);
		dialog.completeButton.setVisibility(View.GONE);
		
		super.onPreExecute();
	}
}
