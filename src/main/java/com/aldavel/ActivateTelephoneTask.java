package com.aldavel;

import android.os.AsyncTask;

import com.aldavel.callback.ResultCallback;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivateTelephoneTask extends AsyncTask<String, Integer, Integer> {
    ResultCallback listener;
    String message;

    public ActivateTelephoneTask(ResultCallback listener) {
        this.message = "";
        this.listener = listener;
    }

    protected Integer doInBackground(String... params) {
        try {
            Map<String, String> getParams = new HashMap();
            getParams.put("id", "ActivateTelephoneNo");
            getParams.put("msisdn", params[0]);
            // params must hold the number, operator and user id in that order. An operator equal
            // to OperatorList.operators[0] is sent as "AVEA"; others pass through unchanged.
            getParams.put("operatr", params[1].equals(OperatorList.operators[0]) ? "AVEA" : params[1]);
            getParams.put("userId", params[2]);
            NodeList nl = WebService.getResponse(getParams).getElementsByTagName("Item");
            for (int i = 0; i < nl.getLength(); i++) {
                Element element = (Element) nl.item(i);
                NodeList node = element.getElementsByTagName("result").item(0).getChildNodes();
                if (node.item(0) != null) {
                    // phoneActivated is shared static state, and the last item wins. On failure it
                    // keeps its old value, which still reaches the callback.
                    Settings2.phoneActivated = Integer.valueOf(node.item(0).getNodeValue().toString());
                }
                node = element.getElementsByTagName("message").item(0).getChildNodes();
                if (node.item(0) != null) {
                    this.message = node.item(0).getNodeValue().toString();
                }
            }
            return Integer.valueOf(1);
        } catch (Exception e) {
            // onPostExecute ignores this 0, so the listener cannot tell a failure apart; message
            // then stays "".
            return Integer.valueOf(0);
        }
    }

    protected void onPostExecute(Integer result) {
        this.listener.onResult(Settings2.phoneActivated, this.message);
        super.onPostExecute(result);
    }
}
