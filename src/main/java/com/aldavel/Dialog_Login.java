/*
 * Runs the login screen. The login button starts asynCheckUser with the email, password and device
 * id, but only when both fields are non-empty. The task parses the XML reply straight into cUser
 * (id, name, surname, email, phone, activation flag) and into the Retval and Rettext fields. On
 * Retval "1", onPostExecute replaces the stored user row, starts the active-device and
 * bought-films tasks, and returns RESULT_OK with a loginCompleted extra; otherwise it shows a
 * message. Cancel returns RESULT_CANCELED with loginCancelled, and the reset-password and sign-up
 * buttons close this screen and open their own screens.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldavel.custom.view.CustomButton;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Dialog_Login extends Activity {
	
	static final int CUSTOM_DIALOG_ID = 1;	
	/**
	 * Opened in onCreate and used only in onPostExecute, where row 0 is deleted and rewritten on a
	 * successful login.
	 */
	UserStore userStore;
	Utils objUtil=new Utils();
	ProgressBar dialoglogin_progressBar1;
	EditText dialoglogin_mail,dialoglogin_sifre;
	TextView dialoglogin_status;
	CustomButton dialoglogin_iptal,dialoglogin_giris,dialoglogin_parolasifirla,dialoglogin_kayitol,dialoglogin_facebook;
	CheckBox dialoglogin_BeniHatirla;
	
	/**
	 * Filled on the background thread and read in onPostExecute; because they belong to the
	 * activity, they keep values from an earlier attempt until a new reply overwrites them.
	 */
	String Retval,Rettext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        try
        {	

        	userStore= new UserStore(this);        	
        	dialoglogin_progressBar1=(ProgressBar)findViewById(R.id.dialoglogin_progressBar1);
        	dialoglogin_status=(TextView)findViewById(R.id.dialoglogin_status);
        	dialoglogin_mail=(EditText)findViewById(R.id.dialoglogin_mail);
        	dialoglogin_sifre=(EditText)findViewById(R.id.dialoglogin_sifre);
        	dialoglogin_giris=(CustomButton)findViewById(R.id.dialoglogin_giris);
        	dialoglogin_iptal=(CustomButton)findViewById(R.id.dialoglogin_iptal);
        	dialoglogin_parolasifirla=(CustomButton)findViewById(R.id.dialoglogin_parolasifirla);
        	dialoglogin_kayitol=(CustomButton)findViewById(R.id.dialoglogin_kayitol);
        	dialoglogin_facebook=(CustomButton)findViewById(R.id.dialoglogin_facebook);
        	dialoglogin_BeniHatirla=(CheckBox)findViewById(R.id.dialoglogin_Hatirla);
        	
        	
        	dialoglogin_progressBar1.setVisibility(View.GONE);
        	
        	// On screens 330 or less tall, the title gets wrap-content layout params with a
        	// 60-pixel top margin.
        	if(cParameters.getDevice().screenHeight<=330)
        	{
        		LinearLayout.LayoutParams _p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        		_p.setMargins(0, 60, 0, 0);
        		TextView _ustbaslik=(TextView)findViewById(R.id.dialoglogin_txtBaslik);
        		_ustbaslik.setLayoutParams(_p);
        	}
        	
        	// Prefills the email field with the email already held in cUser.
        	if(cUser.getUserEmail()!=null)
        		dialoglogin_mail.setText(cUser.getUserEmail());
        	
        	
    		
    		dialoglogin_parolasifirla.setOnClickListener(new View.OnClickListener() 
    		{
    			public void onClick(View v) 
    			{
    				try
    				{
    					// Finishing before startActivity still launches the next screen; no result
    					// is set, so a caller waiting for one receives RESULT_CANCELED with no
    					// extras.
    					finish();
    					Intent _i = new Intent(Dialog_Login.this, Dialog_Password.class);
    					startActivity(_i);
    				}
    				catch(Exception ex)
    				{
    					Log.v("hata", "dialoglogin_txtUyeOl.setOnClickListener  : " + ex.toString());
    				}
    			}
    		});
    		
    		dialoglogin_kayitol.setOnClickListener(new View.OnClickListener() 
    		{
    			public void onClick(View v) 
    			{
    				try
    				{
    					finish();
    					Intent _i = new Intent(Dialog_Login.this, Dialog_SignUp.class);
    					startActivity(_i);
    				}
    				catch(Exception ex)
    				{
    					Log.v("hata", "dialoglogin_txtUyeOl.setOnClickListener  : " + ex.toString());
    				}
    			}
    		});
        	
    		dialoglogin_giris.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			
        			// The non-short-circuit & evaluates both comparisons but gives the same result
        			// as && here; only exactly empty text is refused, so whitespace passes.
        			if(!dialoglogin_mail.getText().toString().equals("") & !dialoglogin_sifre.getText().toString().equals(""))
	            	{	            		
	            		// The argument order (bundle identifier, email, password, device id) must
	            		// match args[0..3] in doInBackground.
	            		new asynCheckUser().execute("android.724",dialoglogin_mail.getText().toString(),dialoglogin_sifre.getText().toString(),String.valueOf(cParameters.getDevice().deviceId));
	            	}  
	            	else
	            	{
	            		dialoglogin_status.setText(R.string.AlanlarBos);
	            	}
        		}
        	});
        	
        	dialoglogin_iptal.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			// Unlike the other buttons, cancel sets an explicit result carrying the
        			// loginCancelled extra.
        			Intent _intent =new Intent();
        			_intent.putExtra("loginCancelled", "true");
					setResult(Activity.RESULT_CANCELED,_intent);
					finish();
        		}
        	});
        }
        catch(Exception ex)
        {
        	Log.v("hata", "Dialog_Login onCreate  : " + ex.toString());
        }
        
    }
    
    
    /**
     * Returns 1 when parsing finishes and 0 on any exception; onPostExecute uses this only to pick
     * between Rettext and the generic error text.
     */
    private class asynCheckUser extends AsyncTask<String, Void, Integer> 
	{
		protected Integer doInBackground(final String... args) 
		{
	    	try 
	    	{        		
				// Views may only be changed on the UI thread, so the progress bar is shown through
				// runOnUiThread.
				runOnUiThread(new Runnable() { 
		            public void run() {
		            	dialoglogin_progressBar1.setVisibility(View.VISIBLE); 
		            	
		            } 	           	   

		           });	        		
	        	
	    		Uri.Builder uri = new Uri.Builder();
	    		uri.scheme("https");
	    		// The host is set as an already encoded authority, while appendQueryParameter
	    		// encodes each value, such as an email containing + or a password containing &.
	    		uri.encodedAuthority(cParameters.root());
	    		uri.path("android/sfc.aspx");
	    		uri.appendQueryParameter("id", "CheckUser");
	    		uri.appendQueryParameter("BundleIdentifier", args[0]);
	    		uri.appendQueryParameter("Mail", args[1]);
	    		uri.appendQueryParameter("sifre", args[2]); 
	    		uri.appendQueryParameter("DeviceID", args[3]); 
	    		
	    		URL url = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));
	            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            // Entity references are kept as nodes rather than having their replacement text
	            // inlined.
	            dbf.setExpandEntityReferences(false);
	            DocumentBuilder db = dbf.newDocumentBuilder();
	            Document doc = db.parse(new InputSource(url.openStream()));
	            doc.getDocumentElement().normalize();
	            
	            
	            // Fields are written into cUser while parsing, so a reply with Retval other than
	            // "1" still changes cUser; each item must contain every tag looked up, or the null
	            // element throws and the task returns 0.
	            NodeList nodeList = doc.getElementsByTagName("item");
	            for (int i = 0; i < nodeList.getLength(); i++) 
	            {
	            	Node node = nodeList.item(i);
	            	Element fstElmnt = (Element) node;          	
	            	
	            	Element element = (Element) fstElmnt.getElementsByTagName("UserID").item(0);
	            	NodeList eles = element.getChildNodes();

	            	// A non-numeric UserID makes parseInt throw, which also ends in the catch and
	            	// returns 0.
	            	if (eles.item(0) != null)
	            		cUser.setUserID(Integer.parseInt(eles.item(0).getNodeValue().toString()));
	            	
	            	
	            	element = (Element) fstElmnt.getElementsByTagName("Name").item(0);
	            	eles = element.getChildNodes();
	            	
	            	if (eles.item(0) != null)
	            		cUser.setUserName(eles.item(0).getNodeValue().toString());
	            	
	            	element = (Element) fstElmnt.getElementsByTagName("Surname").item(0);
	            	eles = element.getChildNodes();
	            	
	            	if (eles.item(0) != null)
	            		cUser.setUserSurname(eles.item(0).getNodeValue().toString());
	            	
	            	element = (Element) fstElmnt.getElementsByTagName("Email").item(0);
	            	eles = element.getChildNodes();
	            	
	            	if (eles.item(0) != null)
	            		cUser.setUserEmail(eles.item(0).getNodeValue().toString());
	            	
	            	element = (Element) fstElmnt.getElementsByTagName("tel").item(0);
	            	eles = element.getChildNodes();
	            	
	            	if (eles.item(0) != null)
	            		cUser.setTel(eles.item(0).getNodeValue().toString());
	            	

//isActivated
	            	element = (Element) fstElmnt.getElementsByTagName("isActivated").item(0);
	            	eles = element.getChildNodes();
	            	// Boolean.valueOf gives true only for "true" in any letter case; any other
	            	// text sets false.
	            	if (eles.item(0) != null)
	            		cUser.isActivated=Boolean.valueOf(eles.item(0).getNodeValue().toString());
	            	
	            	element = (Element) fstElmnt.getElementsByTagName("Retval").item(0);
	            	eles = element.getChildNodes();

	            	if (eles.item(0) != null)
	            		Retval=eles.item(0).getNodeValue().toString();
	            	
	            	
	            	element = (Element) fstElmnt.getElementsByTagName("Rettext").item(0);
	            	eles = element.getChildNodes();	            	
	            	if (eles.item(0) != null)
	            		Rettext=eles.item(0).getNodeValue().toString();

	            	
	            }	      
	    	}    
	   
	        catch (Exception e) 
	        {
	        	// the exception text may contain the request URL with the password
	    		Log.v("hata", "actmain asynGetCategories doInBackground  : " + e.getClass().getName());
	    		// No status text is set here; onPostExecute shows the generic error because result
	    		// is 0.
	    		return 0;
	        }
	        return 1;
		}
		
		
		protected void onPostExecute(Integer result) 
		{
			try
			{
				dialoglogin_progressBar1.setVisibility(View.GONE);					
				// The constant-first comparison is null-safe: when no Retval was read, the else
				// branch runs.
				if("1".equals(Retval))
				{					
					cUser.setUserPassword(dialoglogin_sifre.getText().toString());
					cUser.setIsRemember(String.valueOf(dialoglogin_BeniHatirla.isChecked()));
					// Deleting before inserting keeps a single stored row under id 0.
					userStore.deleteUser(0L);
					userStore.insertUser(0L, String.valueOf(cUser.getUserID()), cUser.getUserEmail(), cUser.getUserPassword(), cUser.getUserName(), cUser.getUserSurname(), cUser.getIsRemember(), null, cUser.getTel());	
					// Runs after the insert, so the stored row keeps the checkbox value while
					// cUser holds "true" for the rest of the session.
					cUser.setIsRemember("true");
					// Both follow-up tasks are given the user id that was just parsed from the
					// reply.
					new Utils.asynGetActiveDevice().execute(String.valueOf(cUser.getUserID()));
					new Utils.asynGetBoughtFilms().execute(String.valueOf(cUser.getUserID()));
					
					Intent _intent =new Intent();
					_intent.putExtra("loginCompleted", "true");
	    			setResult(Activity.RESULT_OK,_intent);
					finish();
				}
				else
				{
					// For example, a network failure gives result 0 and shows Hata, while a reply
					// with Retval "0" gives result 1 and shows the server's Rettext.
					dialoglogin_status.setText(result == 1 ? Rettext : getString(R.string.Hata));
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(dialoglogin_sifre.getWindowToken(), 0);
				}	
			}
			catch(Exception ex)
			{			
				Log.v("hata", "dialog login onPostExecute  : " + ex.toString());
			}
			// Runs even when the try block throws, after the exception has been logged.
			super.onPostExecute(result);
		}
	}

    
}
