/*
 * Sends the edited profile of the stored user on a worker thread and applies it locally when the
 * server accepts it. The four arguments are name, surname, password and phone number, in that
 * order; the operator comes from the settings screen's current selection. Only the result text of
 * the first item element is kept. A value of "1" shows a completion alert, copies name, surname
 * and phone from the input fields into Settings2, rewrites profile row 0 and hides the keyboard.
 * Any other value, including after a failed request, only hides the progress bar.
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

// User update request disposable task
class ProfileUpdateTask extends AsyncTask<String, Void, Integer>
{
    final FragmentAccountSettings settings;
    /**
     * Stays null if the request fails or no result text is present.
     */
    String result;

    ProfileUpdateTask(FragmentAccountSettings settings)
    {
        super();
        this.settings = settings;
    }

    protected Integer updateUser(String... parameters)
    {
        try
        {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("id", "UpdateUser");
            requestMap.put("UserID", Settings2.userId);
            requestMap.put("Name", parameters[0]);
            requestMap.put("Surname", parameters[1]);
            requestMap.put("Password", parameters[2]);
            requestMap.put("TelefonNo", parameters[3]);
            // Read on the worker thread from the field that the spinner listener sets.
            requestMap.put("Operator", settings.operator);

            Document document = WebService.getResponse(requestMap);
            NodeList items = document.getElementsByTagName("item");

            // only the first item carries the result
            if (0 < items.getLength())
            {
                Element element = (Element) items.item(0);
                NodeList list = element.getElementsByTagName("result").item(0).getChildNodes();
                if (list.item(0) != null) result = list.item(0).getNodeValue().toString();
            }
        }
        catch (Exception e)
        {
            Log.d("mua", this.getClass().getSimpleName() + " error : " + e.getMessage());
        }

        // Always 1; showUpdateResult decides by the result field instead.
        return 1;
    }

    protected void showUpdateResult(Integer result)
    {
        settings.progressBar.setVisibility(View.GONE);
        if ("1".equals(this.result))
        {
            AlertDialog infoDialog = new AlertDialog.Builder(settings.getActivity()).setMessage(R.string.account_update_completed).setCancelable(true)
                    .setPositiveButton(R.string.ok, new UpdateCompletedListener(this)).create();
            infoDialog.show();
            // Values come from the input fields, not from the arguments sent; the password in
            // Settings2 is not changed here.
            Settings2.name = settings.nameInput.getText().toString();
            Settings2.surname = settings.surnameInput.getText().toString();
            Settings2.phoneNumber = settings.phoneInput.getText().toString();

            // The row under key 0 is replaced by deleting it and inserting it again.
            settings.profileHelper.deleteUser(0L);
            settings.profileHelper.insertUser(0L, Settings2.userId, Settings2.userName, Settings2.password, Settings2.name, Settings2.surname, Settings2.rememberMe, Settings2.facebookId, Settings2.phoneNumber);
            InputMethodManager imm = (InputMethodManager) settings.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(settings.nameInput.getWindowToken(), 0);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... parameters)
    {
        return updateUser(parameters);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        showUpdateResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        settings.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
