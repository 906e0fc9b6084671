package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// activation check disposable task
class CheckActivationTask extends AsyncTask<String, Void, Integer>
{
    final FragmentAccountSettings settings;

    CheckActivationTask(FragmentAccountSettings settings)
    {
        super();
        this.settings = settings;
    }

    /**
     * Stores the parsed result in Settings2.phoneActivated; returns 0 on any failure, including a
     * non-numeric result.
     */
    protected Integer checkActivation(String... parameters)
    {
        try
        {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("id", "CheckActivateTelephoneNo");
            requestMap.put("userID", Settings2.userId);

            Document document = WebService.getResponse(requestMap);
            // Tag lookup is case-sensitive, and this response uses "Item", not "item".
            NodeList items = document.getElementsByTagName("Item");

            // only the first item carries the result
            if (0 < items.getLength())
            {
                Element element = (Element) items.item(0);
                NodeList list = element.getElementsByTagName("result").item(0).getChildNodes();
                if (list.item(0) != null) Settings2.phoneActivated = Integer.parseInt(list.item(0).getNodeValue().toString());
            }
        }
        catch (Exception e)
        {
            Log.d("mua", this.getClass().getSimpleName() + " error : " + e.getMessage());
            return 0;
        }
        return 1;
    }

    /**
     * The result code is ignored; visibility follows whatever phoneActivated holds, even after a failed
     * request.
     */
    protected void showActivationResult(Integer result)
    {
        settings.progressBar.setVisibility(View.INVISIBLE);
        // phoneActivated 1 hides the SMS button; any other value shows it.
        settings.activateBySmsButton.setVisibility(Settings2.phoneActivated == 1 ? View.GONE : View.VISIBLE);
        // The second activation button always mirrors the SMS button's visibility.
        settings.activateByPayPalButton.setVisibility(settings.activateBySmsButton.getVisibility());
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... parameters)
    {
        return checkActivation(parameters);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        showActivationResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        settings.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
