/*
 * Shows a list of up to two entries for device authorisation: the first opens ActActiveDevices,
 * and the second sends an activation request for this device. If cParameters.SharedActiveDevice
 * already holds this device's id, only the first entry is listed. The request runs in
 * asynAddDevice, which builds an https query from cParameters and the user id, parses the XML
 * reply and keeps the result and resultText of its Item elements in fields. onPostExecute then
 * closes the wait dialog, refreshes the active-device list when the result is "1" and shows the
 * text. Back and the title both lead to ActSettings.
 */
package com.aldavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActDeviceActivationMain extends Activity {

	TextView actsettings_txt;
	TextView actsettings_back;

	ListView listView;
	ArrayAdapter<String> adapter;

	ProgressDialog dialog;
	/**
	 * Both fields are filled by asynAddDevice from the reply. With several Item elements, the last
	 * one holding a value wins.
	 */
	String resultText;
	String resultValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.act_settingslist);

			ImageView actsettings_back = (ImageView) findViewById(R.id.actsettings_back);
			TextView actsettings_txt = (TextView) findViewById(R.id.actsettings_txt);

			actsettings_txt.setText("Cihaz Yetkilendirme");
			actsettings_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ActDeviceActivationMain.this, ActSettings.class);
					startActivity(i);
					finish();
				}
			});
			

			actsettings_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onKeyDown(KeyEvent.KEYCODE_BACK, null);

				}
			});

			listView = (ListView) findViewById(R.id.actsettings_list);
			// Both entries are shown unless the loop below finds this device among the active
			// ones.
			String[] values = new String[] { "Yetkilendirilmiş Cihazlar", "Bu Cihazı Yetkilendir" };
			
			for (int i = 0; i < cParameters.SharedActiveDevice.size(); i++) {
				
				// Ids are compared as strings, so the numeric deviceId is converted first.
				if(cParameters.SharedActiveDevice.get(i).DeviceId.equals(String.valueOf(cParameters.getDevice().deviceId)))
				  values = new String[] { "Yetkilendirilmiş Cihazlar"};
				}
				

			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					//if first one is selected
					if (arg2 == 0) {
						try {
							Intent mainIntent = new Intent(ActDeviceActivationMain.this, ActActiveDevices.class);
							startActivity(mainIntent);
							finish();
						} catch (Exception ex) {

						}
					}
					//if second one is selected
					if (arg2 == 1) {

						// The dialog is kept in a field so that onPostExecute can close it once
						// the request ends.
						dialog = ProgressDialog.show(ActDeviceActivationMain.this, "", "Lütfen bekleyin...", true);
						new asynAddDevice().execute();
					}

				}
			});

		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			Intent mainIntent = new Intent(ActDeviceActivationMain.this, ActSettings.class);
			startActivity(mainIntent);
			finish();
			handled = true;
			break;
		}

		if (handled) {
			return handled;
		}

		return super.onKeyDown(keyCode, event);
	}

	public class asynAddDevice extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("https");
				// encodedAuthority takes the host exactly as given, while appendQueryParameter
				// percent-encodes each value.
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "ActivateDevice");
				uri.appendQueryParameter("DeviceType", "Mobil");
				uri.appendQueryParameter("DeviceModel", cParameters.getDevice().modelName);
				uri.appendQueryParameter("DeviceId", String.valueOf(cParameters.getDevice().deviceId));
				uri.appendQueryParameter("SubsUserID", String.valueOf(cUser.getUserID()));
				uri.appendQueryParameter("DeviceCaption", "Cep Telefonu");

				// The built address passes through ServiceHost.url before it is opened.
				URL url = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Do not process DOCTYPE declarations or external entities from the server response
				try {
					// Not every parser supports this feature, so a failure to set it is ignored;
					// setExpandEntityReferences below still applies.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (Exception e) {
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Item");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					NodeList nodelist;
					Element element;

					try {

						element = (Element) fstElmnt.getElementsByTagName("result").item(0);
						nodelist = element.getChildNodes();
						// An empty element has no child node, so the field keeps its earlier
						// value.
						if (nodelist.item(0) != null) {
							resultValue = nodelist.item(0).getNodeValue().toString();
						}
					} catch (Exception e) {
					}

					try {
						element = (Element) fstElmnt.getElementsByTagName("resultText").item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null) {
							resultText = nodelist.item(0).getNodeValue().toString();
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception ex) {
				// Any network or parse failure returns 0. onPostExecute decides from resultValue,
				// not from this code.
				return 0;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {

				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});

				// When the reply's result is "1", the active devices are fetched again and the
				// list drops to its single entry, so the activation entry is no longer offered.
				if (resultValue.equals("1")) {

					// Get active devices again
					new Utils.asynGetActiveDevice().execute(String.valueOf(cUser.getUserID())); 
					String[] values = new String[] { "Yetkilendirilmiş Cihazlar"};
					adapter = new ArrayAdapter<String>(ActDeviceActivationMain.this, android.R.layout.simple_list_item_1, values);
					listView.setAdapter(adapter);

				}
				// The server's resultText is shown whatever the result.
				Toast.makeText(ActDeviceActivationMain.this, resultText, 1000).show();

			} catch (Exception e) {
				
			}
			super.onPostExecute(result);
		}
	}
}
