/*
 * Runs the startup version check of the start screen on a worker thread and decides how the app
 * continues. The request carries the app version, OS release, device model and name, IMEI and app
 * name. The values urlAndroid and message are read from the children of the first item element. A
 * -1 result shows the no connection message and finishes. A urlAndroid of "ok" starts
 * AddDeviceTask; any other value shows a non-cancelable yes/no dialog with the server message.
 * Both phases log their elapsed time in milliseconds.
 */
package com.aldavel;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.aldavel.entity.AppState;
import com.aldavel.network.NetworkException;
import com.aldavel.network.WebService;

import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// version check disposable task
class VersionCheckTask extends AsyncTask<String, Void, Integer>
{
    final ActStart start;
    /**
     * Null until a urlAndroid element with text is read; while null, checkVersion returns -1.
     */
    String resultUrl;
    String message;

    VersionCheckTask(ActStart start)
    {
        super();
        this.start = start;
    }

    /**
     * Returns -1 on NetworkException or when no urlAndroid was read; any other failure is
     * reported through handleFragmentError and returns 1 with the values read.
     */
    protected Integer checkVersion(String... parameters)
    {
        Date startDate = new Date(System.currentTimeMillis());
        try
        {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("id", "VersionCheck");
            requestMap.put("version", start.appVersion);
            requestMap.put("androidVersion", Build.VERSION.RELEASE);
            requestMap.put("modelNo", start.deviceModel);
            requestMap.put("deviceName", AppState.getDeviceInfo().modelName);
            requestMap.put("imei", start.imei);
            requestMap.put("client", start.getString(R.string.app_name));

            Document document = WebService.getResponse(requestMap);
            // If there is no item element, element is null; the NullPointerException goes to the
            // general catch and resultUrl stays null.
            Element element = (Element) document.getElementsByTagName("item").item(0);

            for (int i = 0; i < element.getChildNodes().getLength(); i++)
            {
                // Every child node is cast to Element; any other node type throws and ends the
                // loop in the general catch, keeping the values read so far.
                Element currentElement = (Element) element.getChildNodes().item(i);
                if (currentElement.getNodeName().equals("urlAndroid")) resultUrl = currentElement.getChildNodes().item(0).getNodeValue();
                else if (currentElement.getNodeName().equals("message")) message = currentElement.getChildNodes().item(0).getNodeValue();
            }
        }
        catch (NetworkException e)
        {
            return -1;
        }
        catch (Exception e)
        {
            // After the error is handled, execution falls through to the return, whose value
            // depends on whether urlAndroid was read before the failure.
            Utils.handleFragmentError(start, e, this.getClass().getName());
        }
        Log.d("mua", String.valueOf(System.currentTimeMillis() - startDate.getTime()) + " : asyncCheckVersion doInBackground");

        return resultUrl == null ? -1 : 1;
    }

    protected void handleVersionResult(Integer result)
    {
        if (result == -1)
        {
            Utils.showNoConnectionAndFinish(start);
        }
        else
        {
            Date startDate = new Date(System.currentTimeMillis());
            // Any value other than "ok" is treated as an update offer; the two buttons act through
            // UpdateDialogListener and ExitDialogListener.
            if (!resultUrl.equals("ok"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(start);
                builder.setCancelable(false);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(R.string.app_name);
                builder.setMessage(message);
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton(R.string.yes, new UpdateDialogListener(this));
                builder.setNegativeButton(R.string.no, new ExitDialogListener(this));
                builder.create().show();
            }
            else
            {
                AddDeviceTask addDeviceRequest = new AddDeviceTask(start);
                // Device registration starts only after the version check has answered "ok".
                addDeviceRequest.execute(new String[] {""});
            }
            Log.d("mua", String.valueOf(System.currentTimeMillis() - startDate.getTime()) + " : asyncCheckVersion onPostExecute");
        }
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... parameters)
    {
        return checkVersion(parameters);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        handleVersionResult(result);
    }
}
