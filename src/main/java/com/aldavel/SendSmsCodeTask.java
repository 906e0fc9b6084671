/*
 * Asks the web service, on a background thread, to send a login code by SMS to a phone number. On
 * the UI thread it then either opens ActivityLoginSms for that number or shows the server's
 * message. doInBackground delegates to sendSmsCode, which stores the parsed reply in the task's
 * fields, and onPostExecute delegates to handleResult, which reads them. The login screen's
 * progress bar is shown before the request and hidden after it.
 */
package com.aldavel;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.aldavel.network.WebService;

class SendSmsCodeTask extends AsyncTask<String, Void, Integer> {
    String resultStatus;
    String resultText;
    String phoneNumber;
    int smsCodeValidity;

    final ActivityLogin activity;


    SendSmsCodeTask(ActivityLogin activity) {
        this.activity = activity;
    }

    /**
     * params[0] is the phone number. Returns 1 when the reply was fetched and parsed, and 0 on any
     * exception, including a reply item that lacks one of the three tags, because item(0) is then
     * null and getChildNodes throws.
     */
    protected Integer sendSmsCode(final String... params) {
        phoneNumber = params[0];
        try {
            final HashMap<String, String> map
                    = new HashMap<String, String>();
            map.put("id", "SendSmsLoginCode");
            map.put("BundleIdentifier", "android.724");
            map.put("PhoneNumber", phoneNumber);
            // The current time is sent as the a parameter, so each request carries a different
            // value.
            map.put("a", "" + System.currentTimeMillis());

            final Document resultsDoc = WebService.getResponse(map);

            NodeList results = resultsDoc.getElementsByTagName("item");
            // With several item elements, the fields end up holding the last item's values; with
            // none, they stay null and 0 while the method still returns 1.
            for (int i = 0; i < results.getLength(); i++) {
                final Element item = (Element) results.item(i);

                NodeList nodeList = item.getElementsByTagName("resultStatus");
                Element element = (Element) nodeList.item(0);
                nodeList = element.getChildNodes();
                if (nodeList.item(0) != null)
                    resultStatus = nodeList.item(0).getNodeValue().toString();

                nodeList = item.getElementsByTagName("resultText");
                element = (Element) nodeList.item(0);
                nodeList = element.getChildNodes();
                if (nodeList.item(0) != null)
                    resultText = nodeList.item(0).getNodeValue().toString();

                nodeList = item.getElementsByTagName("smsCodeValidityInSeconds");
                element = (Element) nodeList.item(0);
                nodeList = element.getChildNodes();
                if (nodeList.item(0) != null)
                    smsCodeValidity = Integer.parseInt(nodeList.item(0).getNodeValue().toString());

            }
            return 1;
        } catch (final Exception e) {

            Log.d("mua", getClass().getName() + " doInBackground  : " + e.toString());
        }
        return 0;
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    protected void handleResult(final Integer result) {
        activity.progressBar.setVisibility(View.INVISIBLE);

        // Success is decided by resultStatus alone, not by the returned code; a failed request
        // leaves resultStatus null, so the else branch runs.
        if ("True".equals(resultStatus)) {
            final Intent smsLoginIntent = new Intent(activity, ActivityLoginSms.class);
            smsLoginIntent.putExtra("phoneNumber", phoneNumber);
            smsLoginIntent.putExtra("smsCodeValidityInSeconds", smsCodeValidity);
            // The outcome comes back to the login activity under request code 992.
            activity.startActivityForResult(smsLoginIntent, 992);
        } else
            Toast.makeText(BaseFragmentActivity.currentActivity, resultText, Toast.LENGTH_LONG).show();

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);

        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... params) {
        return sendSmsCode(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }
}
