/*
 * Asks the web service, off the UI thread, to activate this device for the user id held in
 * Settings2, and keeps the result code and text from the XML reply. RegisterUserTask starts it
 * after a successful registration. When it finishes, the UI thread either opens the PayPal
 * activation screen or starts an ActivateTelephoneTask, depending on the Register screen's state.
 */
package com.aldavel.wizard;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.ActivateTelephoneTask;
import com.aldavel.entity.AppState;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivateDeviceTask extends AsyncTask {

	/**
	 * Owning Register screen, which supplies the PayPal flag, progress dialog, operator and
	 * response handler used after activation.
	 */
	final Register register;
	String resultCode;
	String resultText;
	
	public ActivateDeviceTask(Register register) {
		super();
		this.register = register;
	}
	
	/**
	 * Returns 1 once the request and parsing finish, even if the reply has no Item elements, and 0
	 * if any step outside the per-tag blocks throws. With several Items, the last one's values
	 * win.
	 */
	protected Integer activateDevice(final String... s) {
		try {
			final HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("id", "ActivateDeviceIfNecessary");
			hm.put("DeviceType", "Mobil");
			hm.put("DeviceModel", AppState.getDeviceInfo().modelName);
			hm.put("DeviceId", String.valueOf(AppState.getDeviceInfo().deviceId));
			hm.put("SubsUserID", Settings2.userId);
			hm.put("DeviceCaption", "Cep Telefonu");
			final Document response = WebService.getResponse(hm);
			Element root = null;
			NodeList items = response.getElementsByTagName("Item");
			for (int j = 0; j < items.getLength(); j++) {
				root = (Element) items.item(j);

				// Each tag is read in its own try, so a missing result tag still lets resultText
				// be read.
				try {
					NodeList resultList = root.getElementsByTagName("result").item(0).getChildNodes();
					if (resultList.item(0) != null) {
						resultCode = resultList.item(0).getNodeValue().toString();
					}
				} catch (final Exception e) {
					Log.d("mua", getClass().getSimpleName() + " error while reading result : " + e.toString());
				}

				try {
					NodeList resultTextList = root.getElementsByTagName("resultText").item(0).getChildNodes();
					if (resultTextList.item(0) != null) {
						resultText = resultTextList.item(0).getNodeValue().toString();
					}
				} catch (final Exception e) {
					Log.d("mua", getClass().getSimpleName() + " error while reading resultText : " + e.toString());
				}

			}
			return 1;
		} catch (Exception e) {
			Log.d("mua", getClass().getSimpleName() + " error : " + e.toString());
		}
		return 0;
	}

	/**
	 * Only the PayPal branch hides the progress dialog. Request code 993 marks the PayPal screen's
	 * result when it returns to Register.
	 */
	protected void handleActivationResult(final Integer result) {
		if (this.register.paypalSelected) {
			this.register.progressDialog.hide();
			//show the PayPal activation screen
			final Intent i = new Intent(this.register, ActivatePayPal.class);
			this.register.startActivityForResult(i, 993);
		}
		else {
			new ActivateTelephoneTask(this.register.responseHandler).execute(new String[]{Settings2.phoneNumber, this.register.operator, Settings2.userId});
		}
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return activateDevice((String[])(params));
	}

	@Override
	protected void onPostExecute(Object result) {
		handleActivationResult((Integer) result);
	}

}
