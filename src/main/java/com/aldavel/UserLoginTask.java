/*
 * Checks a user's credentials against the web service on a background thread. On the UI thread it
 * either saves the returned account and closes the login screen or reports the failure. checkUser
 * sends either a Facebook ID or an e-mail and password, copies the reply into static Settings2
 * fields, and keeps Retval and Rettext on the task. handleResult then branches on the returned
 * code and on retval. A non-cancellable progress dialog is shown in onPreExecute and dismissed
 * first thing in handleResult.
 */
package com.aldavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

class UserLoginTask extends AsyncTask<String, Void, Integer> {
    /**
     * The server's Retval text; handleResult treats "1" as a successful login.
     */
    String retval;
    String resultText;
    ProgressDialog progressDialog;

    final ActivityLogin activity;

    UserLoginTask(ActivityLogin activity) {
        this.activity = activity;
    }

    /**
     * params holds the bundle identifier, e-mail, password, device ID and, optionally as a fifth
     * element, a phone number. Returns -1 without any request when this is not a Facebook login
     * and both e-mail and password are null, 1 when the reply was parsed, and 0 on any exception.
     */
    protected Integer checkUser(final String... params) {
        if (!activity.isFacebookLogin && params[1] == null && params[2] == null)
            return -1;

        try {
            final Map<String, String> queryParameters = new HashMap<String, String>();
            queryParameters.put("id", "CheckUser");
            queryParameters.put("BundleIdentifier", params[0]);

            // The Facebook ID is used only when it is set and not "0"; otherwise, even for a
            // Facebook login, the e-mail and password are sent, and they may be null then.
            if (activity.isFacebookLogin && activity.facebookId != null && !activity.facebookId.equals("0")) {
                queryParameters.put("FacebookID", activity.facebookId);
                queryParameters.put("sifre", "fb");
            } else {
                queryParameters.put("Mail", params[1]);
                queryParameters.put("sifre", params[2]);
                // A phone number is added only when exactly five parameters are passed.
                if (params.length == 5)
                    queryParameters.put("PhoneNumber", params[4]);
            }

            queryParameters.put("DeviceID", params[3]);
            final Document response = WebService.getResponse(queryParameters);

            NodeList userResults = response.getElementsByTagName("item");
            // Each item overwrites the static Settings2 fields, so the last item wins. A field
            // whose element is empty keeps its previous value, and a missing element throws, which
            // makes the result 0.
            for (int i = 0; i < userResults.getLength(); i++) {
                final Element item = (Element) userResults.item(i);

                NodeList Childs = item.getElementsByTagName("UserID");
                Element first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.userId = Childs.item(0).getNodeValue().toString();

                Childs = item.getElementsByTagName("Name");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.name = Childs.item(0).getNodeValue().toString();

                Childs = item.getElementsByTagName("Surname");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.surname = Childs.item(0).getNodeValue().toString();

                Childs = item.getElementsByTagName("Email");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.userName = Childs.item(0).getNodeValue().toString();

                Childs = item.getElementsByTagName("Password");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.password = Childs.item(0).getNodeValue().toString();

                Childs = item.getElementsByTagName("tel");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.phoneNumber = Childs.item(0).getNodeValue().toString();

                Childs = item.getElementsByTagName("FacebookId");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.facebookId = (Childs.item(0).getNodeValue().toString());

                // A non-integer isTelNoActivated throws NumberFormatException, which also turns
                // the result into 0.
                Childs = item.getElementsByTagName("isTelNoActivated");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.phoneActivated = Integer.valueOf(Childs.item(0).getNodeValue().toString());

                // isPayingUser becomes true only for the text "true", in any letter case.
                Childs = item.getElementsByTagName("isPayingUser");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    Settings2.isPayingUser = Boolean.valueOf(Childs.item(0).getNodeValue().toString());

                Childs = item.getElementsByTagName("Retval");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();

                if (Childs.item(0) != null)
                    retval = Childs.item(0).getNodeValue().toString();

                Childs = item.getElementsByTagName("Rettext");
                first = (Element) Childs.item(0);
                Childs = first.getChildNodes();
                if (Childs.item(0) != null)
                    resultText = Childs.item(0).getNodeValue().toString();
            }

            return 1;
        } catch (final Exception e) {
            Log.v("hata", getClass().getName() + " doInBackground  : " +
                    e.toString());
            return 0;
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }

    protected void handleResult(final Integer result) {
        progressDialog.dismiss();

        // -1 means no request was made, so nothing else happens, not even hiding the keyboard.
        if (result == -1)
            return;

        try {
            // Success is decided by retval being "1", whatever result says.
            if ("1".equals(retval)) {
                Settings2.rememberMe = String.valueOf(activity.rememberMeCheckBox.isChecked());
                // The single stored user lives under key 0: it is deleted and inserted again with
                // the fresh Settings2 values and the remember-me choice.
                activity.userStore.deleteUser(0L);

                activity.userStore.insertUser(0L, Settings2.userId, Settings2.userName, Settings2.password,
                        Settings2.name, Settings2.surname,
                        Settings2.rememberMe, Settings2.facebookId,
                        Settings2.phoneNumber);

                // The result is set before finish so that the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK, new Intent());
                new UpdateFacebookDetailsTask(activity.graphUser, activity.facebookSession).execute(new String[0]);
                activity.finish();
            } else {
                // A request that failed (0) shows the generic error.
                Toast.makeText(BaseFragmentActivity.currentActivity, result == 0 ? activity.getString(R.string.error_occured) : resultText, Toast.LENGTH_LONG).show();
                // A Facebook account that no user has yet signs up with a password.
                if (result == 1 && activity.isFacebookLogin && activity.graphUser != null) {
                    // The ask-password dialog gets the Facebook e-mail and ID and reports back
                    // under request code 993; String.valueOf turns a missing e-mail into the text
                    // "null".
                    activity.startActivityForResult(new Intent(activity, Dialog_Ask_Password.class)
                            .putExtra("email", String.valueOf(activity.graphUser.getProperty("email")))
                            .putExtra("facebookId", activity.graphUser.getId()), 993);
                }
            }

            // The keyboard is hidden and Utils.registerObsalioPush is called after either branch,
            // success or failure.
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);

            Utils.registerObsalioPush();
        } catch (final Exception e) {
            Log.v("hata", "dialog login onPostExecute  : " +
                    e.toString());
        }
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... params) {
        return checkUser(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }
}
