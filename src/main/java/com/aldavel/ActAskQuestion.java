/*
 * Lets the user type a message and sends it to the server as a query parameter of an HTTPS
 * request, whose XML reply is parsed. The send button starts an AsyncTask: its background step
 * posts a progress dialog to the UI thread, builds the URI, then opens and parses the reply.
 * onPostExecute reports the result and dismisses the shared dialog. The FAQ link and the Back key
 * each open another activity and finish this one.
 */
package com.aldavel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavel.custom.view.CustomButton;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActAskQuestion extends Activity {
	EditText actaskquestion_txt;
	CustomButton actaskquestion_gonder;
	Dialog dialog;
	TextView linkToFaq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.act_askquestion);

			actaskquestion_txt = (EditText) findViewById(R.id.actaskquestion_txt);
			actaskquestion_gonder = (CustomButton) findViewById(R.id.actaskquestion_gonder);
			linkToFaq = (TextView) findViewById(R.id.link_to_faq);	
			
			actaskquestion_gonder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The text is not trimmed, so only a fully empty field skips the request;
					// whitespace alone is still sent.
					if (!actaskquestion_txt.getText().toString().equals("")) 
						new asynSendMessage().execute();
				}
			});
			linkToFaq.setText(Html.fromHtml(getResources().getString(R.string.link_to_faq)));
			linkToFaq.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActAskQuestion.this, ActWebView.class);
					// The web view screen receives the extra under key "islem" with value "sss".
					intent.putExtra("islem", "sss");
					startActivity(intent);
					finish();
				}
			});
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(actaskquestion_txt.getWindowToken(), 0);

		} catch (Exception e) {
		}
	}

	private class asynSendMessage extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... Data) {
			try {
				// doInBackground runs off the UI thread, so the dialog is created on the UI
				// thread; the same dialog field is dismissed later in onPostExecute.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {						
						dialog = ProgressDialog.show(ActAskQuestion.this, "", "Lütfen bekleyin...", true);
						dialog.show();
					}
				});
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("https");
				// The authority is taken as already encoded and is not escaped, while
				// appendQueryParameter escapes each query value, including the free text typed by
				// the user.
				uri.encodedAuthority(cParameters.root());
				uri.path("android/sfc.aspx");
				uri.appendQueryParameter("id", "SendMessage");
				uri.appendQueryParameter("UserID", String.valueOf(cUser.getUserID()));
				uri.appendQueryParameter("DeviceID", cParameters.getDevice().deviceId + "");
				uri.appendQueryParameter("ApplicationId", "Android");
				uri.appendQueryParameter("opinion", actaskquestion_txt.getText().toString());

				URL url = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Entity referanslari genisletilmiyor.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				// Any network or parse failure from here on is caught below and makes the task
				// return 0.
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("mesaj");				
				if (nodeList.getLength() > 0) {
					for (int j = 0; j < nodeList.getLength(); j++) {
					}
				}

			} catch (Exception e) {
				return 0;
			}
			// 1 means the request and parse succeeded, 0 means an exception occurred;
			// onPostExecute branches on these two values.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// On success the confirmation text replaces the user's message in the input field
				// itself.
				if (result == 1)
					actaskquestion_txt.setText("Mesajınız gönderildi.");
				else
					Toast.makeText(ActAskQuestion.this, R.string.Hata, Toast.LENGTH_LONG).show();
				dialog.dismiss();
			} catch (Exception e) {
			}

			super.onPostExecute(result);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always opens the support screen and finishes this one, rather than returning to
			// whatever screen came before.
			Intent intent = new Intent(this, ActSupport.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
