/*
 * Sends the user's phone number and entered SMS code to the web service and reacts on the login
 * screen. compareCode returns 1 when resultStatus is True and 0 for any other status. It returns
 * -1 on an exception or when the reply has no usable status. showResult then closes the screen
 * with RESULT_OK, toasts the server's resultText, or toasts a generic error. resultText is written
 * in the background and read in showResult, which AsyncTask runs after doInBackground.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.widget.Toast;

import com.aldavel.network.WebService;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SmsCodeCompareTask extends AsyncTask<String, Void, Integer>
{
	final ActivityLoginSms activity;
	String resultText;

	SmsCodeCompareTask(ActivityLoginSms activity)
	{
		super();
		this.activity = activity;
	}

	protected Integer compareCode(String... arguments)
	{
		try
		{
			Map map = new HashMap();
			map.put("id", "CompareSmsCode");
			map.put("phoneNumber", activity.phoneNumber);
			map.put("smsCode", arguments[0]);
			// The current time in milliseconds is sent as an extra parameter, so each request
			// differs from the one before.
			map.put("a", String.valueOf(System.currentTimeMillis()));
			Document doc = WebService.getResponse(map);
			NodeList list = doc.getElementsByTagName("item");
			for (int i = 0; i < list.getLength(); i++)
			{
				Element entry = (Element) list.item(i);

				Element resultTextElement = (Element) entry.getElementsByTagName("resultText").item(0);
				NodeList nodeList = resultTextElement.getChildNodes();
				if (nodeList.item(0) != null)
				{
					resultText = nodeList.item(0).getNodeValue().toString();
				}

				Element resultElement = (Element) entry.getElementsByTagName("resultStatus").item(0);
				nodeList = resultElement.getChildNodes();
				if (nodeList.item(0) != null)
				{
					// The comparison is case-sensitive, so true or TRUE yields 0. The first item
					// that has a status decides the result, and later items are ignored.
					if (nodeList.item(0).getNodeValue().toString().equals("True")) return 1; else
						return 0;
				}
			}
		}
		catch (Exception error)
		{
			return -1;
		}

		return -1;
	}

	protected void showResult(Integer result)
	{
		activity.progressDialog.dismiss();

		if (result == 1)
		{
			activity.setResult(activity.RESULT_OK);
			activity.finish();
		}
		else if (result == 0)
		{
			Toast.makeText(activity.activationCodeInput.getContext(), resultText, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(activity.activationCodeInput.getContext(), activity.getString(R.string.error_occured), Toast.LENGTH_LONG).show();
		}

		super.onPostExecute(result);
	}
	
	@Override
	protected Integer doInBackground(String... arguments)
	{
		return compareCode(arguments);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		showResult(result);
	}
}
