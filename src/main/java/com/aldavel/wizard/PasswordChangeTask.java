/*
 * Changes the password in the background for the Password screen. doInBackground sends a
 * ChangePassword request with the user id, the current password and the new one, and stores the
 * Retval and Rettext of the reply's item elements in two fields. onPostExecute reads those fields
 * on the UI thread. A Retval of "1" saves the new password with remember-me into Settings2 and the
 * local UserStore, then moves to ActivateSuccess; any other value shows Rettext as a toast. The
 * Integer result is always 1 and decides nothing.
 */
package com.aldavel.wizard;

import android.content.Intent;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.aldavel.UILApplication;
import com.aldavel.BaseFragmentActivity;
import com.aldavel.R;
import com.aldavel.UserStore;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class PasswordChangeTask extends AsyncTask<String, Void, Integer> {
    final Password passwordActivity;
    /**
     * Written on the worker thread and read in handleResult once the task is done; it stays null
     * if no Retval text arrived.
     */
    String resultCode;
    String resultText;

    PasswordChangeTask(Password passwordActivity) {
        this.passwordActivity = passwordActivity;
    }

    /**
     * params[0] is the current password and params[1] the new one, in the order Password passes
     * them.
     */
    protected Integer changePassword(String... params) {
        try {
            NodeList items;
            Element element;
            int i;
            HashMap<String, String> requestMap = new HashMap();
            requestMap.put("id", "ChangePassword");
            requestMap.put("BundleIdentifier", "android.724");
            requestMap.put("UserID", Settings2.userId);
            requestMap.put("Password", params[0]);
            requestMap.put("NewPassword", params[1]);
            NodeList childNodes;
            items = WebService.getResponse(requestMap).getElementsByTagName("item");
            // Each item overwrites the values of the previous one, so when there are several items
            // the last one wins.
            for (i = 0; i < items.getLength(); i++) {
                element = (Element) items.item(i);
                // If an item has no Retval element, item(0) returns null and getChildNodes throws,
                // which lands in the catch below.
                childNodes = element.getElementsByTagName("Retval").item(0).getChildNodes();
                if (childNodes.item(0) != null) {
                    resultCode = childNodes.item(0).getNodeValue().toString();
                }
                childNodes = element.getElementsByTagName("Rettext").item(0).getChildNodes();
                if (childNodes.item(0) != null) {
                    resultText = childNodes.item(0).getNodeValue().toString();
                }
            }
        } catch (Exception e) {
            // A toast needs the UI thread; this one runs on a worker thread.
            passwordActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(BaseFragmentActivity.currentActivity, passwordActivity.getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
            Log.d("mua", getClass().getSimpleName() + " doInBackground error : " + e.toString());
        }
        // The same value is returned whether the call worked or failed; the outcome travels in
        // resultCode.
        return Integer.valueOf(1);
    }

    protected void handleResult(Integer result) {
        // This runs on the UI thread after changePassword has set the two result fields or left
        // them unset.
        passwordActivity.progressDialog.hide();
        try {
            // If no Retval arrived, resultCode is null and this call throws into the catch, which
            // shows the generic error toast.
            if (resultCode.equals("1")) {
                // The new password is read back from the field rather than from the task
                // parameters.
                Settings2.password = passwordActivity.passwordField.getText().toString();
                Settings2.rememberMe = "true";
                // The user is stored locally with 0 as the first argument and the current
                // Settings2 values, including the new password and remember-me.
                new UserStore(UILApplication.applicationContext).insertUser(0L, Settings2.userId,
                        Settings2.userName, Settings2.password, Settings2.name, Settings2.surname, Settings2.rememberMe,
                        Settings2.facebookId, Settings2.phoneNumber);
                Intent intent = new Intent(passwordActivity, ActivateSuccess.class);
                intent.putExtra("operator", passwordActivity.operator);
                passwordActivity.startActivity(intent);
                // The Password screen finishes after starting ActivateSuccess, so it leaves the
                // back stack.
                passwordActivity.finish();
            } else {
                Toast.makeText(passwordActivity, resultText, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            Toast.makeText(passwordActivity, R.string.error_occured, Toast.LENGTH_LONG).show();
            Log.d("mua", getClass().getSimpleName() + " error : " + e.toString());
        }
        // Password disabled it on submit; a change that did not go through may be tried again.
        passwordActivity.findViewById(R.id.buttonSubmit).setEnabled(true);
        ((InputMethodManager) passwordActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(passwordActivity.confirmPasswordField.getWindowToken(), 0);
        // The AsyncTask base hook is called directly because this method does the work of
        // onPostExecute.
        super.onPostExecute(result);

    }

    @Override
    protected Integer doInBackground(String... strings) {
        return changePassword(strings);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }
}
