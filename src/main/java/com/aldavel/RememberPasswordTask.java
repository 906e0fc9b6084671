/*
 * Asks the server to mail a forgotten password to the given address. onPreExecute hides the status
 * text. rememberPassword, on the worker thread, posts ShowProgressRunnable to show the progress
 * bar, sends the request built from the three params, and writes each item's isSend value into the
 * dialog. onRememberPasswordResult hides the progress bar and shows either a confirmation alert,
 * whose OK button closes the dialog, or the emailNotWellFormed message.
 */
package com.aldavel;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import com.aldavel.network.WebService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class RememberPasswordTask extends AsyncTask<String, Integer, Integer> {
	//Just holder
	Dialog_Password dialog;
	
	RememberPasswordTask(Dialog_Password dialog) {
		this.dialog = dialog;
    }
	
    protected Integer rememberPassword(String... params) {
    	Integer result = null;
    	
    	try {
    		// Views may only be changed on the main thread, so the progress bar is shown through
    		// runOnUiThread rather than directly from this worker thread.
    		dialog.runOnUiThread(new ShowProgressRunnable(this));
    		
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("id", "RememberPassword");
			parameters.put("BundleIdentifier", params[0]);
			parameters.put("eMail", params[1]);
			parameters.put("client", params[2]);
			
			Document doc = WebService.getResponse(parameters);
			
			NodeList items = doc.getElementsByTagName("item");
			for(int j = 0; j < items.getLength(); j++) {
				Element el = (Element) items.item(j);
				NodeList value = el.getElementsByTagName("isSend").item(0).getChildNodes();  				
				if(value.item(0) != null) {
					// dialog.isSend receives the isSend flag and is compared with
					// "1" afterwards.
					dialog.isSend = value.item(0).getNodeValue().toString();
				}
			}
			
			result = 1;
			
		} catch (Exception e) {			
			Log.v("hata", "asynRememberPassword doInBackground  : " + e.toString());			
			result = 0;
		}
    	
        return result;
	}
	
	protected void onRememberPasswordResult(Integer result) {
		try {
			dialog.progressBar.setVisibility(View.GONE);
			
			// After a failed request dialog.isSend keeps its earlier value. If that is null, equals
			// throws and the catch only logs, with the progress bar already hidden.
			if(dialog.isSend.equals("1")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(dialog);
				builder.setMessage(R.string.passwordSentToEmailAddress)
					   .setCancelable(false)
					   .setPositiveButton(R.string.ok, new PasswordSentOkListener(this));

				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// Any isSend other than "1" is reported as a badly formed address, whatever the
				// server's reason.
				dialog.statusText.setText(R.string.emailNotWellFormed);
				dialog.statusText.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.v("hata", "asynRememberPassword onPostExecute  : " + e.toString());
		}
		
		super.onPostExecute(result);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return rememberPassword(params);
	}
	
	@Override
    protected void onPostExecute(Integer result) {
		onRememberPasswordResult(result);
	}
	
	@Override
    protected void onPreExecute() {
		// Clears an error message left from an earlier attempt before the new request runs.
		dialog.statusText.setVisibility(View.GONE);
		super.onPreExecute();
	}
}
