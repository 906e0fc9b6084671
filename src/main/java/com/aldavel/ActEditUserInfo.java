/*
 * Lets the signed-in user edit name, surname and phone number and activate that number with a
 * carrier, using a web service that answers in XML. onCreate fills the form from cUser, picks a
 * carrier, wires the buttons and starts a background check of the activation state. Save validates
 * the phone and runs asynUpdateUser; the activate button runs ActivateTelephoneNo. Each AsyncTask
 * builds a query URL and parses the reply's result text in doInBackground, then reacts on the UI
 * thread in onPostExecute. The tasks share state through the fields Rettext, operator, dialog and
 * isMSISDNActivationComplated and through cUser.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActEditUserInfo extends Activity {
	ImageView actedituserinfo_back;
	ImageView actedituserinfo_save;
	ImageView actedituserinfo_linearcancel;
	TextView  actedituserinfo_txt;
	TextView actedituserinfo_linearstatus;
	EditText actedituserinfo_txtad;
	EditText actedituserinfo_txtsoyad;
	EditText actedituserinfo_txteposta;
	EditText actedituserinfo_txtsifre;
	EditText actedituserinfo_txttelefon;
	ProgressDialog dialog;
	LinearLayout actedituserinfo_linearclose;
	/**
	 * Result text of the latest update reply, written by asynUpdateUser on its background thread
	 * and compared with "1" in its onPostExecute.
	 */
	String Rettext="";
	/**
	 * Static copies of the status bar and its text, assigned in onCreate so openNotificaiton can
	 * reach them without an instance; they stay null until onCreate has assigned them.
	 */
	static LinearLayout _sActedituserinfo_linearclose;
	static TextView _sActedituserinfo_linearstatus;
	UserStore db;
	Button actedituserinfo_btnactivate;
	/**
	 * Carrier name sent with update and activation requests, first derived from the SIM carrier in
	 * onCreate and later replaced by the spinner's selection.
	 */
	String operator;
	Spinner spinnerOperators;
	/**
	 * Parsed result of the latest activation reply; it is 0 until a reply with a result text has
	 * been read.
	 */
	int isMSISDNActivationComplated = 0;
	Timer timer;
	int isSmsWaiting = 1;
	Utils utils;

	/**
	 * Shows the status bar with the given text; it may only be called after onCreate has set the
	 * static fields, or the first line throws.
	 */
	public static void openNotificaiton(String Text)
	{
		_sActedituserinfo_linearclose.setVisibility(LinearLayout.VISIBLE);
		_sActedituserinfo_linearstatus.setText(Text);
	}
	public void onCreate(Bundle icicle) 
	{
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(icicle);//onCreate'in super classının onCreate'i çağırılır...
		// Window features must be requested before setContentView, otherwise Android throws when
		// the request is made.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Title bar görünmesin
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.act_edituserinfo);

		// All setup sits in one try, so if any step throws, the rest of the wiring is skipped and
		// the error is only logged.
		try
		{
			//operator getir
			utils = new Utils();
			// The carrier text is lowercased and matched by substring, so any carrier string
			// containing one of the three keys is rewritten to the spelling used below; an
			// unmatched carrier keeps its lowercase text.
			operator = utils.getCarrierCode(ActEditUserInfo.this).toLowerCase();
			if (operator.contains("avea")) operator = "Avea";
			if (operator.contains("voda")) operator = "Vodafone";
			if (operator.contains("turkcell")) operator = "Turkcell";		
			db = new UserStore(this);
			dialog = new ProgressDialog(ActEditUserInfo.this);
			dialog.setMessage("Lütfen bekleyin...");
			dialog.setCancelable(true);
			spinnerOperators = (Spinner) findViewById(R.id.spinnerOperator);
			// Spinner entries come from OperatorList.operators, whose order has to line up with
			// the indexes chosen in setSelection below.
			ArrayAdapter<String> adapterOperators = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, OperatorList.operators);
			adapterOperators.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerOperators.setAdapter(adapterOperators);
			spinnerOperators.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
					// Whenever the spinner reports a selection, operator takes that list entry, so
					// the value sent to the server is the list's spelling.
					operator = OperatorList.operators[position];
				}
				public void onNothingSelected(AdapterView<?> parent) { Log.d("mua",parent.toString());}
			});
			if (operator != null && operator.length() >0)
			{
				// The three normalised names map to indexes 0, 1 and 2; any other non-empty value,
				// such as an unmatched carrier string, also selects index 2.
				spinnerOperators.setSelection(operator.equals("Avea") ? 0 : (operator.equals("Turkcell") ? 1 : 2));
			}
			actedituserinfo_back = (ImageView) findViewById(R.id.actedituserinfo_back);
			actedituserinfo_save = (ImageView) findViewById(R.id.actedituserinfo_save);
			actedituserinfo_linearcancel = (ImageView) findViewById(R.id.actedituserinfo_linearcancel);
			actedituserinfo_txt = (TextView) findViewById(R.id.actedituserinfo_txt);
			actedituserinfo_linearstatus = (TextView) findViewById(R.id.actedituserinfo_linearstatus);
			actedituserinfo_txtad = (EditText) findViewById(R.id.actedituserinfo_txtad);
			actedituserinfo_txtsoyad = (EditText) findViewById(R.id.actedituserinfo_txtsoyad);
			actedituserinfo_txteposta = (EditText) findViewById(R.id.actedituserinfo_txteposta);
			actedituserinfo_txtsifre = (EditText) findViewById(R.id.actedituserinfo_txtsifre);
			actedituserinfo_txttelefon = (EditText) findViewById(R.id.actedituserinfo_txttelefon);
			actedituserinfo_linearclose = (LinearLayout) findViewById(R.id.actedituserinfo_linearclose);
			actedituserinfo_btnactivate = (Button) findViewById(R.id.actedituserinfo_btnactivate);
			// Publishes these two views to the static fields that openNotificaiton reads.
			_sActedituserinfo_linearclose = actedituserinfo_linearclose;
			_sActedituserinfo_linearstatus = actedituserinfo_linearstatus;
			// Form is prefilled from cUser; the password field stays empty and is changed through
			// Dialog_EditUserInfoPassword, which tapping it opens.
			actedituserinfo_txtad.setText(cUser.getUserName());
			actedituserinfo_txtsoyad.setText(cUser.getUserSurname());
			actedituserinfo_txteposta.setText(cUser.getUserEmail());
			actedituserinfo_txttelefon.setText(cUser.getTel());
			actedituserinfo_txt.setText("Bilgileri Düzenle");
			// Status bar starts hidden; a successful save or openNotificaiton shows it, and the
			// cancel icon hides it again.
			actedituserinfo_linearclose.setVisibility(LinearLayout.GONE);
			actedituserinfo_linearcancel.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					actedituserinfo_linearclose.setVisibility(LinearLayout.GONE);
				}
			});
			actedituserinfo_txt.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) { 
			}});
			actedituserinfo_back.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) 
			{
				// Back icon reuses the hardware back handling; passing a null event works because
				// the back branch of onKeyDown never reads the event.
				onKeyDown(KeyEvent.KEYCODE_BACK,null);
			}});
			actedituserinfo_txtsifre.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) 
			{
				Intent intent = new Intent(ActEditUserInfo.this,Dialog_EditUserInfoPassword.class);
				startActivity(intent);
			}});
			actedituserinfo_save.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) 
			{
				// Progress dialog is shown before validation and dismissed either right away on a
				// validation error or in asynUpdateUser's onPostExecute.
				dialog.show();
				String validateMsg = "";
				//  validasyon
				// telefon
				String telephone = actedituserinfo_txttelefon.getText().toString();
				// Phone must be exactly 10 characters, start with 5 and parse as a long:
				// 5321234567 passes, 05321234567 fails on length, and 532123456a passes length and
				// prefix but fails parsing.
				if (telephone.length() == 10 && telephone.startsWith("5"))
				{
					try {
						Long.parseLong(telephone);
					}
					catch (Exception ee)
					{
						validateMsg += "Telefon numaranız sadece rakamlardan oluşmalı.";
					}
						}
				else
				{
					validateMsg += "Telefon numaranız 10 karakterden oluşmalı ve 5 ile başlamalı.";
				}
				//  validasyon
				if (validateMsg.length() > 0)
				{
					dialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(ActEditUserInfo.this);
					builder.setMessage(validateMsg)
					       .setCancelable(true)
					       .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.dismiss();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();					
				}
				else
				{
					// Sends name, surname, cUser's stored password and the phone; the carrier is
					// read from the operator field inside the task.
					new asynUpdateUser().execute(actedituserinfo_txtad.getText().toString(),actedituserinfo_txtsoyad.getText().toString(),cUser.getUserPassword(),telephone);
				}
			}});
			
			//check activate telefon
			new CheckActivateTelephoneNoSingle().execute(String.valueOf(cUser.getUserID()));
			// Hidden right after the check starts, so the button appears only when that check
			// reports a flag of 0.
			actedituserinfo_btnactivate.setVisibility(View.GONE);
			actedituserinfo_btnactivate.setOnClickListener(new OnClickListener() { @Override public void onClick(View v)
			{
			// One leading 0 is stripped before sending, so 05321234567 becomes 5321234567; an
			// empty field or empty operator stops with a toast instead.
			String msisdn = actedituserinfo_txttelefon.getText().toString();
			if (msisdn != null && msisdn.length() > 0) {
				if (msisdn.substring(0, 1).equals("0")) {
					msisdn = msisdn.substring(1, msisdn.length());
				}
				if (operator != null && operator.length() > 0) {
					new ActivateTelephoneNo().execute(msisdn, operator);
				} else {
					Toast.makeText(ActEditUserInfo.this,"Lütfen operatör seçimi yapınız.",Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ActEditUserInfo.this,"Öncelikle telefon numaranızı sisteme kaydetmelisiniz.",Toast.LENGTH_SHORT).show();
			}
			}});
		}
		catch (Exception ex)
		{
			Log.d("hata", "ActSettings onCreate : " + ex.toString());
		}
	}
	private void hideKeyboard() {   
	    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);       
	    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	}  
	private void showKeyboard(View  view) {   
	   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	   imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean Cevap;
		// Back opens ActAccountSettings and finishes this screen; returning true stops the default
		// back handling from running as well.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if (dialog != null)	dialog.dismiss();
			Intent intent = new Intent(ActEditUserInfo.this,ActAccountSettings.class);
			startActivity(intent);
			finish();
			Cevap = true;
		}
		else
		{
			Cevap=super.onKeyDown(keyCode, event);
		}
		return Cevap;
	}
	/**
	 * Posts the edited fields to the UpdateUser service and keeps the reply's result text in
	 * Rettext for onPostExecute.
	 */
	private class asynUpdateUser extends AsyncTask<String, Void, Integer> 
	{
		protected Integer doInBackground(String... params) 
		{
			// Cleared first so that a failed or empty reply cannot leave an earlier "1" that would
			// read as success.
			Rettext = "";
			try
			{			
				runOnUiThread(new Runnable() {public void run() { }});
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("https");
				uri.encodedAuthority(cParameters.root());
				uri.path("android/sfc.aspx");
				uri.appendQueryParameter("id", "UpdateUser");
				uri.appendQueryParameter("UserID", String.valueOf(cUser.getUserID()));
				uri.appendQueryParameter("Name", params[0]);
				uri.appendQueryParameter("Surname", params[1]);
				uri.appendQueryParameter("Password", params[2]);
				uri.appendQueryParameter("TelefonNo", params[3]);
				uri.appendQueryParameter("Operator", operator);
				// The built address is passed through ServiceHost.url before opening, whereas the
				// other requests in this class open the built string directly.
				URL url = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// download the XML file
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				// get <item>
				NodeList nodeList = doc.getElementsByTagName("item");
				// Each <item> whose <result> has a text child overwrites Rettext, so the last one
				// wins; an item without <result> throws, which ends the loop and returns 0 with
				// Rettext as set so far.
				for (int i = 0; i < nodeList.getLength(); i++) 
				{
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element el_info = null;
					NodeList nodelist;
					
					el_info = (Element) fstElmnt.getElementsByTagName("result").item(0);
					nodelist = el_info.getChildNodes();
					if (nodelist.item(0) != null)
					{
						Rettext = nodelist.item(0).getNodeValue().toString();
					}
				}
			}
			catch (Exception ex)
			{ 
				// onPostExecute does not read this return value; success is decided only by
				// Rettext.
				return 0; 
			}
			return 1;
		}

		protected void onPostExecute(final Integer result) 
		{
			try 
			{
				runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						// Only the exact text "1" counts as success; anything else, including the
						// empty string left by a failed request, shows the failure toast.
						if (Rettext.equals("1"))
						{
							actedituserinfo_linearclose.setVisibility(LinearLayout.VISIBLE);
							actedituserinfo_linearstatus.setText("İşlem tamamlandı !");
							dialog.dismiss();
							db.deleteUser(0);
							// The stored user is rewritten with the form's name and surname and
							// cUser's other values, and cUser is updated afterwards so later reads
							// of it return the edited fields.
							db.insertUser(0, String.valueOf(cUser.getUserID()),cUser.getUserEmail(),cUser.getUserPassword(),actedituserinfo_txtad.getText().toString(),actedituserinfo_txtsoyad.getText().toString(), cUser.getIsRemember(), null, cUser.getTel());
							cUser.setUserSurname(actedituserinfo_txtsoyad.getText().toString());
							cUser.setUserName(actedituserinfo_txtad.getText().toString());
							cUser.setTel(actedituserinfo_txttelefon.getText().toString());
					        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					        imm.hideSoftInputFromWindow(actedituserinfo_txtad.getWindowToken(), 0);
						}
						else
						{
							dialog.dismiss();
							Toast.makeText(ActEditUserInfo.this,"İşleminiz gerçekleştirilemedi, lütfen daha sonra tekrar deneyin.", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} 
			catch (Exception ex)
			{ 
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Reads the user's phone activation flag from the server into cUser, then shows the activate
	 * button only while that flag is 0.
	 */
	private class CheckActivateTelephoneNoSingle extends AsyncTask<String, Void, Integer> 
	{
		protected Integer doInBackground(String... params) 
		{
			try
			{			
				runOnUiThread(new Runnable() {public void run() { }});
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "CheckActivateTelephoneNo");
				uri.appendQueryParameter("userID",String.valueOf(cUser.getUserID()));
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// download the XML file
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				// get <Item>
				NodeList nodeList = doc.getElementsByTagName("Item");
				for (int i = 0; i < nodeList.getLength(); i++) 
				{
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element el_info = null;
					NodeList nodelist;
					
					el_info = (Element) fstElmnt.getElementsByTagName("result").item(0);
					nodelist = el_info.getChildNodes();
					if (nodelist.item(0) != null)
					{
						// A non-numeric result text throws NumberFormatException, which is caught
						// and leaves cUser's flag as it was.
						cUser.setIsMSISDNActivated(Integer.parseInt(nodelist.item(0).getNodeValue().toString()));
					}
				}
			}
			catch (Exception ex)
			{ 
				Utils.handleFragmentError(ActEditUserInfo.this, ex, getClass().getName());
				return 0; 
			}
			return 1;
		}

		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			runOnUiThread(new Runnable() {public void run() { if (cUser.getIsMSISDNActivated() == 0) {actedituserinfo_btnactivate.setVisibility(View.VISIBLE);} else {actedituserinfo_btnactivate.setVisibility(View.GONE);} }});
		}
	}
	/**
	 * Asks the server to activate the given number with the given carrier, showing a
	 * non-cancelable progress dialog meanwhile.
	 */
	private class ActivateTelephoneNo extends AsyncTask<String, Void, Integer> 
	{
		protected String message = "";
		protected Integer doInBackground(String... params) 
		{
			try
			{			
				runOnUiThread(new Runnable() {public void run() 
					{ 
						// Posted to the UI thread because dialogs must be created there; it
						// replaces the dialog field, so later dismiss calls close this new dialog.
						dialog = ProgressDialog.show(ActEditUserInfo.this, "", "İşlem yapılıyor... ", false); 
						dialog.show(); 
					} 
				});
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "ActivateTelephoneNo");
				uri.appendQueryParameter("msisdn",params[0]);
				uri.appendQueryParameter("operatr",params[1]);
				uri.appendQueryParameter("userId",String.valueOf(cUser.getUserID()));
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// download the XML file
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				// get <Item>
				NodeList nodeList = doc.getElementsByTagName("Item");
				for (int i = 0; i < nodeList.getLength(); i++) 
				{
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element el_info = null;
					NodeList nodelist;
					// Result and message are read from each <Item> and the last item's values win;
					// a missing <message> element throws and returns 0 after the result has
					// already been stored.
					el_info = (Element) fstElmnt.getElementsByTagName("result").item(0);
					nodelist = el_info.getChildNodes();
					if (nodelist.item(0) != null)
					{
						isMSISDNActivationComplated = Integer.valueOf(nodelist.item(0).getNodeValue().toString());
					}
					el_info = (Element) fstElmnt.getElementsByTagName("message").item(0);
					nodelist = el_info.getChildNodes();
					if (nodelist.item(0) != null)
					{
						message = nodelist.item(0).getNodeValue().toString();
					}
				}
			}
			catch (Exception ex)
			{ 
				Utils.handleFragmentError(ActEditUserInfo.this, ex, getClass().getName());
				return 0; 
			}
			return 1;
		}

		protected void onPostExecute(Integer result) 
		{
			try
			{
				// A result of 0, including when no result was parsed, shows the server's message
				// in an alert the user must acknowledge; any other value dismisses the progress
				// and shows the failure toast.
				if (isMSISDNActivationComplated == 0)
				{
					if (dialog != null) {dialog.dismiss(); };
					AlertDialog.Builder builder = new AlertDialog.Builder(ActEditUserInfo.this);
					builder.setMessage(message)
					       .setCancelable(false)
					       .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.dismiss();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
				{
					dialog.dismiss();
					Toast.makeText(ActEditUserInfo.this,"İşleminiz gerçekleştirilemedi, lütfen daha sonra tekrar deneyin.", Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception ex)
			{
				Utils.handleFragmentError(ActEditUserInfo.this, ex, getClass().getName());
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Repeats the activation check and, while the flag is still 0, lets the user ask for another
	 * check.
	 */
	private class CheckActivateTelephoneNo extends AsyncTask<String, Void, Integer> 
	{
		protected Integer doInBackground(String... params) 
		{
			try
			{			
				runOnUiThread(new Runnable() {public void run() { }});
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "CheckActivateTelephoneNo");
				uri.appendQueryParameter("userID",String.valueOf(cUser.getUserID()));
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// download the XML file
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				// get <Item>
				NodeList nodeList = doc.getElementsByTagName("Item");
				for (int i = 0; i < nodeList.getLength(); i++) 
				{
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element el_info = null;
					NodeList nodelist;
					
					el_info = (Element) fstElmnt.getElementsByTagName("result").item(0);
					nodelist = el_info.getChildNodes();
					if (nodelist.item(0) != null)
					{
						cUser.setIsMSISDNActivated(Integer.parseInt(nodelist.item(0).getNodeValue().toString()));
					}
				}
			}
			catch (Exception ex)
			{ 
				Utils.handleFragmentError(ActEditUserInfo.this, ex, getClass().getName());
				return 0; 
			}
			return 1;
		}

		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			// With a flag of 0, each press of the positive button starts one more check, so
			// polling goes on until activation succeeds or the user cancels.
			if (cUser.getIsMSISDNActivated() == 0)
			{         
				AlertDialog.Builder builder = new AlertDialog.Builder(ActEditUserInfo.this);
				builder.setMessage("Henüz aktivasyon tamamlanmamış. Bir süre daha bekleyip \"Tamam\" butonuna basınız.")
				       .setCancelable(false)
				       .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
									//checkActivasyon start
									new CheckActivateTelephoneNo().execute();
					           	    isSmsWaiting = 0;
				           }
				       })
				       .setNegativeButton("İptal", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                isSmsWaiting = 0;				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(ActEditUserInfo.this);
				builder.setMessage("Aktivasyon işleminiz tamamlandı. Uygulama tekrar başlatılacaktır.")
				       .setCancelable(false)
				       .setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
			          			// Activation done: the app restarts at ActStart and this activity
			          			// is finished.
			          			Intent intent = new Intent(ActEditUserInfo.this,ActStart.class);
								startActivity(intent);
								finish();				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
}
