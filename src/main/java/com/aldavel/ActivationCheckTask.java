/*
 * Checks in the background whether the signed-in user's phone is activated, then either starts
 * playback on the product detail screen or asks the user to activate. onPreExecute shows the
 * loading indicator. doInBackground calls checkActivation, which asks the web service and stores
 * the flag in Settings2.phoneActivated. onPostExecute hands over to showActivationResult, which
 * decides from that shared flag rather than from the returned code. The dialog buttons use
 * ActivationYesListener and ActivationNoListener, which receive this task so they can reach the
 * activity.
 */
package com.aldavel;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ActivationCheckTask extends AsyncTask<String, Void, Integer>
{
	final ActivityProductDetail activity;
	ActivationCheckTask(ActivityProductDetail activity)
	{
		super();
		this.activity = activity;
	}

	protected Integer checkActivation(String... arguments)
	{
		// Every path overwrites this initial -1: the method returns 1 when the request and parsing
		// finish, and 0 when any exception is thrown.
		int result = -1;

		try
		{
			Map map = new HashMap();
			map.put("id", "CheckActivateTelephoneNo");
			map.put("userID", Settings2.userId);

			Document response = WebService.getResponse(map);
			NodeList list = response.getElementsByTagName("Item");

			for (int i = 0; i < list.getLength(); i++)
			{
				Element entry = (Element) list.item(i);

				// The loop breaks after one pass, so only the first Item is read. A missing result
				// element throws and yields 0, and non-numeric text does the same. An empty result
				// leaves phoneActivated unchanged.
				Element element = (Element) entry.getElementsByTagName("result").item(0);
				NodeList nodeList = element.getChildNodes();
				if (nodeList.item(0) != null)
				{
					Settings2.phoneActivated = Integer.parseInt(nodeList.item(0).getNodeValue().toString());
				}
				break;
			}

			result = 1;
		}
		catch (Exception error)
		{
			result = 0;
			Log.d("mua", getClass().getSimpleName() + " error : " + error.getMessage());
		}

		return result;
	}

	protected void showActivationResult(Integer result)
	{
		// Playback starts when the user id equals this fixed value or the activation flag is 1.
		// Otherwise the spinner is hidden and a dialog the user cannot cancel asks for activation.
		if (Settings2.userId.equals("1B6E8076-CF49-455D-946C-48EF3B4963CD") || Settings2.phoneActivated == 1)
		{
			activity.playVideo();
		}
		else
		{
			activity.loadingIndicator.setVisibility(View.GONE);

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setCancelable(false);
			dialogBuilder.setMessage(UILApplication.applicationContext.getString(R.string.account_must_be_activated));
			
			dialogBuilder.setPositiveButton(R.string.yes, new ActivationYesListener(this));

			dialogBuilder.setNegativeButton(R.string.later, new ActivationNoListener(this));

			dialogBuilder.create().show();
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute()
	{
		activity.loadingIndicator.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... arguments)
	{
		return checkActivation(arguments);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		showActivationResult(result);
	}
}
