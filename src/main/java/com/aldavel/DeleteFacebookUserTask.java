/*
 * Removes the Facebook link of the account on a worker thread and updates the account settings
 * screen with the result. The task expects the user id and the Facebook id as its two arguments
 * and reads ErrorCode, ErrorText and Result from the item elements of the response. Back on the UI
 * thread, a Result of "SUCCESS" clears the stored Facebook id, rewrites the local profile row and
 * rebuilds the drawer menu. Anything else shows an unknown error alert. The progress bar is
 * visible while the request runs.
 */
package com.aldavel;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// facebook user deletion disposable task
class DeleteFacebookUserTask extends AsyncTask<String, Void, Integer>
{
    final FragmentAccountSettings settings;
    String errorCode;
    String errorText;
    /**
     * Server result text compared with "SUCCESS"; the parameter of showDeleteResult hides it,
     * hence this.result there.
     */
    String result;

    DeleteFacebookUserTask(FragmentAccountSettings settings)
    {
        super();
        this.settings = settings;
    }

    protected Integer deleteFacebookUser(String... parameters)
    {
        Document document;
        try
        {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("id", "DeleteFacebookUser");
            requestMap.put("userId", parameters[0]);
            requestMap.put("faceBookId", parameters[1]);
            document = WebService.getResponse(requestMap);

            NodeList items = document.getElementsByTagName("item");
            Element element;
            // With several items, later values overwrite earlier ones.
            for (int i = 0; i < items.getLength(); i++)
            {
                element = (Element) items.item(i);
                // Each of the three elements must exist in every item; otherwise item(0) is null,
                // the call throws and the method returns 0.
                NodeList nodeList = element.getElementsByTagName("ErrorCode").item(0).getChildNodes();
                if (nodeList.item(0) != null) errorCode = nodeList.item(0).getNodeValue().toString();

                nodeList = element.getElementsByTagName("ErrorText").item(0).getChildNodes();
                if (nodeList.item(0) != null) errorText = nodeList.item(0).getNodeValue().toString();

                nodeList = element.getElementsByTagName("Result").item(0).getChildNodes();
                if (nodeList.item(0) != null) result = nodeList.item(0).getNodeValue().toString();
            }
        }
        catch (Exception e)
        {
            Log.d("mua", this.getClass().getSimpleName() + " doInBackground  : " + e.toString());
            // This return value does not drive the decision below; a failed request leaves result
            // null, which takes the error branch.
            return 0;
        }
        return 1;
    }

    protected void showDeleteResult(Integer result)
    {
        settings.progressBar.setVisibility(View.GONE);
        // Calling equals on the literal keeps a null result from throwing.
        if ("SUCCESS".equals(this.result))
        {
            // facebookId drops to "0" before profile row 0 is rewritten, then the helper is closed
            // and the drawer menu rebuilt.
            Settings2.facebookId = "0";
            settings.profileHelper.deleteUser(0L);
            settings.profileHelper.insertUser(0L, Settings2.userId, Settings2.userName, Settings2.password, Settings2.name, Settings2.surname, Settings2.rememberMe, Settings2.facebookId, Settings2.phoneNumber);
            settings.profileHelper.close();
            ((Drawer) settings.getActivity()).setupDrawerMenu();
            settings.profilePicture.setVisibility(View.GONE);
        }
        else
        {
            AlertDialog infoDialog = new AlertDialog.Builder(settings.getActivity()).setMessage(R.string.wizard_register_error_unknown).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DeleteFacebookErrorListener(this)).create();
            infoDialog.show();
        }
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... parameters)
    {
        return deleteFacebookUser(parameters);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        showDeleteResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        settings.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
