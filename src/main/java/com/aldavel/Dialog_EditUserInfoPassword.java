/*
 * Lets the signed-in user change their password. The save button checks that the two new-password
 * fields match and are at least 6 characters long, then starts asynChangePassword with the user
 * id, the current password and the new password. The task sends these to the ChangePassword
 * service, parses the XML reply into the Retval and Rettext fields, and onPostExecute reads those
 * fields on the UI thread. On Retval "1" the new password is written to cUser and to the stored
 * UserStore row, and the screen closes; otherwise Rettext is shown in the status view.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class Dialog_EditUserInfoPassword extends Activity {
	
	static final int CUSTOM_DIALOG_ID = 1;	
	/**
	 * Created in onCreate and used in onPostExecute to save the new password; the local db inside
	 * doInBackground is a separate DocumentBuilder that hides this field there.
	 */
	UserStore db;
	Utils objUtil=new Utils();
	ProgressBar dialogedituserinfopassword_progressBar1;
	EditText dialogedituserinfopassword_currentpassword,dialogedituserinfopassword_newpassword,dialogedituserinfopassword_newpasswordagain;
	TextView dialogedituserinfopassword_status;
	CustomButton dialogedituserinfopassword_iptal,dialogedituserinfopassword_kaydet;
	
	/**
	 * Written on the background thread and read in onPostExecute; they stay null until a reply
	 * item carries a value, and they keep their values across repeated runs of the task.
	 */
	String Retval,Rettext;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edituserinfopassword);
        try
        {	
        	db= new UserStore(this);        	
        	dialogedituserinfopassword_progressBar1=(ProgressBar)findViewById(R.id.dialogedituserinfopassword_progressBar1);
        	dialogedituserinfopassword_status=(TextView)findViewById(R.id.dialogedituserinfopassword_status);
        	dialogedituserinfopassword_currentpassword=(EditText)findViewById(R.id.dialogedituserinfopassword_currentpassword);
        	dialogedituserinfopassword_newpassword=(EditText)findViewById(R.id.dialogedituserinfopassword_newpassword);
        	dialogedituserinfopassword_newpasswordagain=(EditText)findViewById(R.id.dialogedituserinfopassword_newpasswordagain);
        	dialogedituserinfopassword_kaydet=(CustomButton)findViewById(R.id.dialogedituserinfopassword_kaydet);
        	dialogedituserinfopassword_iptal=(CustomButton)findViewById(R.id.dialogedituserinfopassword_iptal);
        	
        	// Hidden until the task makes it visible at the start of doInBackground.
        	dialogedituserinfopassword_progressBar1.setVisibility(View.GONE);		

        	dialogedituserinfopassword_kaydet.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			try
        			{
        				String errorMessage="";
        				String newPassword=dialogedituserinfopassword_newpassword.getText().toString();
        				String newPasswordAgain=dialogedituserinfopassword_newpasswordagain.getText().toString();
        				// The checks are chained with else-if, so at most one message is set:
        				// "abc" against "abd" reports the mismatch even though both are shorter
        				// than 6.
        				if(!newPassword.equals(newPasswordAgain))
        				{
        					errorMessage+="Girdiğiniz şifreler birbiriyle uyuşmuyor.";
        				}
        				else if(newPassword.length()<6)
        				{
        					errorMessage+="Şifreniz en az 6 karakterden oluşmalı.";
        				}
        				
        				if(errorMessage.length()<=0)
        				{
        					// The argument order (bundle identifier, user id, current password,
        					// new password) must match args[0..3] in doInBackground; the current
        					// password is not checked here and may be sent empty.
        					new asynChangePassword().execute("android.724",String.valueOf(cUser.getUserID()),dialogedituserinfopassword_currentpassword.getText().toString(),newPassword);
        					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
        					imm.hideSoftInputFromWindow(dialogedituserinfopassword_newpasswordagain.getWindowToken(), 0);
        				}
        				else
        				{
        					AlertDialog.Builder builder = new AlertDialog.Builder(Dialog_EditUserInfoPassword.this);
        					builder.setMessage(errorMessage)
        					       .setCancelable(true)
        					       .setPositiveButton("Tamam", new DialogInterface.OnClickListener() 
        					       {
        					           public void onClick(DialogInterface dialog, int id) 
        					           {
        					                dialog.dismiss();
        					           }
        					       });
        					AlertDialog alert = builder.create();
        					alert.show();	        					
        				}

        			}
        			catch(Exception ex)
        			{
        				Log.v("hata", "dialoglogin_txtUyeOl.setOnClickListener  : " + ex.toString());
        			}
        		}
        	});
        	
        	dialogedituserinfopassword_iptal.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			try
        			{
        				// Closes without setting a result, so a caller waiting for one gets
        				// RESULT_CANCELED.
        				finish();
        			}
        			catch(Exception ex)
        			{
        				Log.v("hata", "dialoglogin_txtUyeOl.setOnClickListener  : " + ex.toString());
        			}
        		}
        	});	
        }
        catch(Exception ex)
        {
        	Log.v("hata", "Dialog_Login onCreate  : " + ex.toString());
        }
        
    }
    
    
    /**
     * Returns 1 when parsing finishes and 0 on any exception, but onPostExecute decides success
     * from Retval, not from this result.
     */
    private class asynChangePassword extends AsyncTask<String, Void, Integer> 
	{
		protected Integer doInBackground(final String... args) 
		{
	    	try 
	    	{        		
				// Views may only be touched on the UI thread, so the progress bar is shown through
				// runOnUiThread.
				runOnUiThread(new Runnable() { 
		            public void run() {
		            	dialogedituserinfopassword_progressBar1.setVisibility(View.VISIBLE); 
		            	
		            } 	           	   

		           });	        		
	        	
	    		Uri.Builder uri = new Uri.Builder();
	    		uri.scheme("https");
	    		// The host from cParameters.root() is set as an already encoded authority, while
	    		// appendQueryParameter encodes each value, such as passwords containing & or
	    		// spaces.
	    		uri.encodedAuthority(cParameters.root());
	    		uri.path("android/sfc.aspx");
	    		uri.appendQueryParameter("id", "ChangePassword");
	    		uri.appendQueryParameter("BundleIdentifier", args[0]);
	    		uri.appendQueryParameter("UserID", args[1]);
	    		uri.appendQueryParameter("Password", args[2]);
	    		uri.appendQueryParameter("NewPassword", args[3]);
	    		
	    		// The built URI string goes through ServiceHost.url before the connection is
	    		// opened, and the reply stream is parsed as XML.
	    		URL url = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));
	            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            dbf.setExpandEntityReferences(false);
	            DocumentBuilder db = dbf.newDocumentBuilder();
	            Document doc = db.parse(new InputSource(url.openStream()));
	            // normalize merges adjacent text nodes, so item(0) of each field holds the whole
	            // text.
	            doc.getDocumentElement().normalize();
	            
	            
	            // Every item is visited, so with several items the last non-empty values win; if
	            // an item lacks a Retval or Rettext tag, item(0) is null and the cast element
	            // throws, ending in the catch.
	            NodeList nodeList = doc.getElementsByTagName("item");
	            for (int i = 0; i < nodeList.getLength(); i++) 
	            {
	            	Node node = nodeList.item(i);
	            	Element fstElmnt = (Element) node;          	
	            	
	            	Element field = (Element) fstElmnt.getElementsByTagName("Retval").item(0);
	            	NodeList eles = field.getChildNodes();

	            	// An empty element has no child node, so the previous value is kept.
	            	if (eles.item(0) != null)
	            		Retval=eles.item(0).getNodeValue().toString();
	            	
	            	
	            	field = (Element) fstElmnt.getElementsByTagName("Rettext").item(0);
	            	eles = field.getChildNodes();	            	
	            	if (eles.item(0) != null)
	            		Rettext=eles.item(0).getNodeValue().toString();

	            	
	            }	      
	    	}    
	   
	        catch (Exception e) 
	        {
	        	// Even after this, onPostExecute still runs, so the status may then be overwritten
	        	// there.
	        	runOnUiThread(new Runnable() { 
		            public void run() {
		            	dialogedituserinfopassword_status.setText(R.string.Hata);
		            } 
		           });
	        	// the exception text may contain the request URL with the passwords
	    		Log.v("hata", "actmain asynGetCategories doInBackground  : " + e.getClass().getName());
	    		return 0;
	        }
	        return 1;
		}
		
		
		protected void onPostExecute(Integer result) 
		{
			try
			{
				dialogedituserinfopassword_progressBar1.setVisibility(View.GONE);					
				// If no Retval was read it is null and equals throws, which lands in the catch and
				// shows Hata.
				if(Retval.equals("1"))
				{					
					// The new password is read again from the field at completion, not from the
					// value sent in args.
					cUser.setUserPassword(dialogedituserinfopassword_newpassword.getText().toString());
					// Updates the row with id 0 using the remember flag cUser has at this point;
					// setting it to "true" on the next line changes only cUser, not the stored
					// row.
					db.updateUser(0L, String.valueOf(cUser.getUserID()), cUser.getUserEmail(), cUser.getUserPassword(), cUser.getUserName(), cUser.getUserSurname(), cUser.getIsRemember(), null, cUser.getTel());	
					cUser.setIsRemember("true");
					new Utils.asynGetBoughtFilms().execute(String.valueOf(cUser.getUserID()));
					ActEditUserInfo.openNotificaiton(getResources().getString(R.string.MessageSifreDegisti));
					finish();
				}
				else
				{
					dialogedituserinfopassword_status.setText(Rettext);
				}	
			}
			catch(Exception ex)
			{			
				dialogedituserinfopassword_status.setText(R.string.Hata);
				Log.v("hata", "dialog login onPostExecute  : " + ex.toString());
			}
			// Runs whatever the outcome, since it sits after the try and catch.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(dialogedituserinfopassword_newpasswordagain.getWindowToken(), 0);
			super.onPostExecute(result);
		}
	}

    
}
