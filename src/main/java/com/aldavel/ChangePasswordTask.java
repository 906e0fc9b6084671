/*
 * Sends a password change for the stored user on a worker thread and reports the outcome in the
 * password dialog screen. doInBackground takes the current and new password as its first two
 * arguments and keeps the Retval and Rettext of the item elements in resultCode and resultText,
 * which onPostExecute reads on the UI thread. Code "1" saves the new password into Settings2 and
 * the user store, then shows an alert whose OK finishes the screen. Any other code shows Rettext
 * in the status line. The progress bar is visible while the request runs.
 */
package com.aldavel;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// password change disposable task
class ChangePasswordTask extends AsyncTask<String, Void, Integer>
{
    final Dialog_PasswordChange dialog;
    /**
     * Set on the worker thread and read in onPostExecute; stays null when no Retval text was
     * present.
     */
    String resultCode;
    String resultText;

    ChangePasswordTask(Dialog_PasswordChange dialog)
    {
        this.dialog = dialog;
    }

    protected Integer changePassword(String... parameters)
    {
        try
        {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("id", "ChangePassword");
            requestMap.put("BundleIdentifier", "android.724");
            requestMap.put("UserID", Settings2.userId);
            requestMap.put("Password", parameters[0]);
            requestMap.put("NewPassword", parameters[1]);

            Document document = WebService.getResponse(requestMap);
            NodeList items = document.getElementsByTagName("item");
            // With several item elements, the values of the last one overwrite earlier ones.
            for (int i = 0; i < items.getLength(); i++)
            {
                Element element = (Element) items.item(i);

                // If an item has no Retval element, item(0) is null and this call throws, which
                // ends in the catch below.
                NodeList nodeList = element.getElementsByTagName("Retval").item(0).getChildNodes();
                if (nodeList.item(0) != null)
                {
                    resultCode = nodeList.item(0).getNodeValue().toString();
                }
                nodeList = element.getElementsByTagName("Rettext").item(0).getChildNodes();
                if (nodeList.item(0) != null)
                {
                    resultText = nodeList.item(0).getNodeValue().toString();
                }
            }
        }
        catch (Exception e)
        {
            // Views are touched on the UI thread only; this runs on a worker thread.
            dialog.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    dialog.statusText.setText(R.string.error_occured);
                }
            });
            Log.d("mua", this.getClass().getSimpleName() + " doInBackground error : " + e.toString());
        }

        // Always 1; the outcome is carried by resultCode, not by this value.
        return 1;
    }

    protected void showPasswordResult(Integer result)
    {
        try
        {
            dialog.progressBar.setVisibility(View.GONE);
            // A null resultCode throws here, and the catch turns that into the generic error text.
            if (resultCode.equals("1"))
            {
                // The new password is read back from the dialog's input field, not from the task
                // arguments.
                Settings2.password = dialog.newPassword.getText().toString();
                dialog.userStore.updateUser(0L, Settings2.userId, Settings2.userName, Settings2.password, Settings2.name, Settings2.surname, Settings2.rememberMe, Settings2.facebookId, Settings2.phoneNumber);

                Settings2.rememberMe = "true";
                AlertDialog infoDialog = new AlertDialog.Builder(dialog).setCancelable(false).setMessage(R.string.account_password_changed).setInverseBackgroundForced(true)
                        .setPositiveButton(R.string.ok, new ChangePasswordDismissListener(this)).create();
                infoDialog.show();
            }
            else
            {
                dialog.statusText.setText(resultText);
            }
        }
        catch (Exception e)
        {
            dialog.statusText.setText(R.string.error_occured);
            Log.d("mua", this.getClass().getSimpleName() + " error : " + e.toString());
        }
        // Runs after either branch and after the catch, so the keyboard is hidden on success and
        // on failure.
        InputMethodManager inputMethod = (InputMethodManager) dialog.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.hideSoftInputFromWindow(dialog.confirmPassword.getWindowToken(), 0);

        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... parameters)
    {
        return changePassword(parameters);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        showPasswordResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        dialog.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
