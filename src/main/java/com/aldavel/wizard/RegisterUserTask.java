/*
 * Creates an account on the web service from one phone number, sent as user name, mail, name and
 * phone, with a random generated password. The background step stores the returned user id and the
 * entered details in Settings2. The UI-thread step then reads the Result text. On SUCCESS it saves
 * the user in UserStore and starts ActivateDeviceTask; otherwise it hides the progress dialog and
 * shows an existing-account alert or a generic error toast.
 */
package com.aldavel.wizard;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.aldavel.OperatorList;
import com.aldavel.R;
import com.aldavel.UserStore;
import com.aldavel.entity.AppState;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.security.SecureRandom;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class RegisterUserTask extends AsyncTask {

	final Register register;
	
	RegisterUserTask(Register register) {
		super();
		this.register = register;
	}
	
	/**
	 * These start empty rather than null so the equals checks in handleRegisterResult work even
	 * when the reply lacks these tags or the request threw. An empty result leads to the error
	 * branch.
	 */
	String errorCode = "", errorText = "", result = "";

	/**
	 * Expects s[0] to be the phone number. Masking with Long.MAX_VALUE clears the sign bit, so the
	 * suffix is never negative; for example, a draw of -5 becomes 9223372036854775803.
	 */
	protected Integer registerUser(final String... s) {
		// generated default password; must not be guessable from the registration time
		this.register.generatedPassword = "androidDefaultPwd" + (new SecureRandom().nextLong() & Long.MAX_VALUE);

		try {
			final HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("id", "CreateUser");
			hm.put("BundleIdentifier", "android.724");
			hm.put("UserName", s[0]);
			hm.put("Password", this.register.generatedPassword);
			hm.put("Mail", s[0]);
			hm.put("Name", s[0]);
			hm.put("Surname", "");
			hm.put("DeviceID", String.valueOf(AppState.getDeviceInfo().deviceId));
			hm.put("Tel", s[0]);
			hm.put("FaceBookID", "0");

			// The first entry of OperatorList.operators is sent as the fixed name AVEA, and any
			// other choice is sent upper-cased.
			String operatorString = null;
			if (register.operator.equals(OperatorList.operators[0])) {
				operatorString = "AVEA";
			}
			else {
				operatorString = register.operator.toUpperCase();
			}				
			
			hm.put("Operator", operatorString);

			final Document response = WebService.getResponse(hm);
			Element root = null;
			NodeList items = response.getElementsByTagName("item");
			for (int j = 0; j < items.getLength(); j++) {
				root = (Element) items.item(j);

				// A missing tag throws out of the loop and the method returns 0, possibly after
				// userId was already set.
				NodeList userIdList = root.getElementsByTagName("UserID").item(0).getChildNodes();
				if (userIdList.item(0) != null) {
					Settings2.userId = userIdList.item(0).getNodeValue().toString();
				}

				NodeList errorCodeList = root.getElementsByTagName("ErrorCode").item(0).getChildNodes();
				if (errorCodeList.item(0) != null) {
					errorCode = errorCodeList.item(0).getNodeValue().toString();
				}

				NodeList errorTextList = root.getElementsByTagName("ErrorText").item(0).getChildNodes();
				if (errorTextList.item(0) != null) {
					errorText = errorTextList.item(0).getNodeValue().toString();
				}

				NodeList resultList = root.getElementsByTagName("Result").item(0).getChildNodes();
				if (resultList.item(0) != null) {
					result = resultList.item(0).getNodeValue().toString();
				}

				// These are written for every Item, even when Result is not SUCCESS.
				Settings2.phoneNumber = s[0];
				Settings2.name = s[0];
				Settings2.surname = "";
				Settings2.userName = s[0];
				Settings2.password = this.register.generatedPassword;
				Settings2.rememberMe = "true";
				Settings2.facebookId = "0";
				Settings2.isPayingUser = false;
			}
			return 1;
		} catch (Exception e) {
			Log.d("mua", getClass().getSimpleName() + " doInBackground  : " + e.toString());
		}
		return 0;
	}

	/**
	 * Branches on the Result text parsed from the reply, not on the returned Integer. Row 0 is
	 * deleted before the insert so any earlier user under id 0 is replaced.
	 */
	protected void handleRegisterResult(final Integer result) {
		if (this.result.equals("SUCCESS")) {
			final UserStore db = new UserStore(register.getApplicationContext());
			db.deleteUser(0L);
			db.insertUser(0L, Settings2.userId, Settings2.userName, Settings2.password, Settings2.name,
					Settings2.surname, Settings2.rememberMe, Settings2.facebookId, Settings2.phoneNumber);
			db.close();
			// The Settings2.userId set during parsing is what ActivateDeviceTask sends as
			// SubsUserID.
			new ActivateDeviceTask(this.register).execute(new String[0]);
		}
		else {
			this.register.progressDialog.hide();
			// USER_ALREADY_EXIST offers a password reminder. The alert cannot be cancelled, so one
			// of its two buttons must close it.
			if (this.errorCode.equals("USER_ALREADY_EXIST")) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this.register);
				builder.setMessage(R.string.wizard_register_error_existing_account).setCancelable(false).setPositiveButton(
						R.string.passwordRemind, new PasswordRemindClickListener(this));
				builder.setNegativeButton(R.string.close, new DismissClickListener(this)).create().show();
			}
			else {
				Toast.makeText(this.register.getApplicationContext(),
						this.register.getString(R.string.wizard_register_error_unknown), Toast.LENGTH_LONG).show();
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return registerUser((String[])(params));
	}

	@Override
	protected void onPostExecute(Object result) {
		handleRegisterResult((Integer) result);
	}
	
}
