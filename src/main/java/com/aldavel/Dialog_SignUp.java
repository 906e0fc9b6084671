/*
 * Shows a sign-up form, checks its fields on the device, and sends a create-user request whose XML
 * reply decides whether the screen closes. onCreate binds the views, pre-fills the phone field
 * from the telephony service and wires three click listeners. The submit listener validates the
 * input and then starts asynCreateUser. That task builds an HTTPS query, parses each item element
 * of the reply into the activity fields Result, ErrorCode and ErrorText, and copies the form
 * values into cUser. onPostExecute then reads those shared fields on the UI thread to either
 * finish the activity or show a message.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldavel.custom.view.CustomButton;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Dialog_SignUp extends Activity {

	static final int CUSTOM_DIALOG_ID = 1;

	UserStore db ;
		 
	/**
	 * Filled by doInBackground from the reply's Result element and read in onPostExecute; only the
	 * value SUCCESS closes the screen.
	 */
	String  Result; 
	/**
	 * Set from the reply's ErrorCode element; the value USER_ALREADY_EXIST selects the
	 * already-registered message in onPostExecute.
	 */
	String  ErrorCode;
	String  ErrorText;   
	
	EditText dialogsignup_ad;
	EditText dialogsignup_soyad;
	EditText dialogsignup_mail;
	EditText dialogsignup_sifre;
	EditText dialogsignup_sifretekrar;
	EditText dialogsignup_tel;
	CustomButton dialogsignup_giris;
	CustomButton dialogsignup_iptal;
	TextView dialogsignup_status;
	ProgressBar dialogsignup_progressBar1;
	
	CheckBox chk;
	
	 /**
	  * Device line number from TelephonyManager, copied into the phone field as a starting value
	  * the user can edit.
	  */
	 String mPhoneNumber;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_signup);
        
        try{
        	db = new UserStore(Dialog_SignUp.this);
        	
        	 
        	dialogsignup_status = (TextView) findViewById(R.id.dialogsignup_status); 				dialogsignup_progressBar1 = (ProgressBar)findViewById(R.id.dialogsignup_progressBar1); 
        	chk = (CheckBox)findViewById(R.id.dialogsignup_chk);
        	dialogsignup_ad = (EditText)findViewById(R.id.dialogsignup_ad);							dialogsignup_soyad = (EditText)findViewById(R.id.dialogsignup_soyad);
        	
        	dialogsignup_mail = (EditText)findViewById(R.id.dialogsignup_mail);						dialogsignup_sifre = (EditText)findViewById(R.id.dialogsignup_sifre);
        	dialogsignup_sifretekrar = (EditText)findViewById(R.id.dialogsignup_sifretekrar);		dialogsignup_tel = (EditText) findViewById(R.id.dialogsignup_tel);
        	dialogsignup_giris = (CustomButton)findViewById(R.id.dialogsignup_giris);				dialogsignup_iptal = (CustomButton)findViewById(R.id.dialogsignup_iptal);
        	
        	// Hidden until asynCreateUser starts, and hidden again in onPostExecute.
        	dialogsignup_progressBar1.setVisibility(View.GONE);
			
			TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				 mPhoneNumber = tMgr.getLine1Number();
			
			// Ticking the checkbox opens ActWebView with islem=signupprivacy, while unticking
			// opens nothing; the submit check requires the box to be ticked.
			chk.setOnClickListener(new OnClickListener() {
           		public void onClick(View v) {
           			if(chk.isChecked())
            		{
           				Intent serverIntent2;
           				serverIntent2 = new Intent(Dialog_SignUp.this, ActWebView.class);
           				serverIntent2.putExtra("islem", "signupprivacy");
           				startActivity(serverIntent2);
            		}
           		}
            });
        
			dialogsignup_tel.setText(mPhoneNumber);
			
        	
			dialogsignup_giris.setOnClickListener(new OnClickListener() {
        
	        	public void onClick(View v) {
	        		
	        		// b1 to b4 chain the required-field checks: mail, ad, soyad, sifre and
	        		// sifretekrar must all be non-empty and the checkbox ticked. The phone field
	        		// is checked in the if below.
	        		boolean b1 = !dialogsignup_mail.getText().toString().equals("") ;
	        		boolean b2 = !dialogsignup_ad.getText().toString().equals("")	& b1 & !dialogsignup_soyad.getText().toString().equals("") & !dialogsignup_mail.getText().toString().equals("") & !dialogsignup_sifre.getText().toString().equals(""); 
	        		
	        		boolean b3 = !dialogsignup_sifretekrar.getText().toString().equals("")	& b2;
	        		boolean b4 = chk.isChecked()	& b3;
	        		
	        		if(!dialogsignup_tel.getText().toString().equals("")	& b4 )
	    			{
	        			//Telefon numarası uygun mu?
	        			String ErrorString= "";
	        			
	        			String UserMail = dialogsignup_mail.getText().toString();
	        			String UserTel = dialogsignup_tel.getText().toString();
	        			String UserPass = dialogsignup_sifre.getText().toString();
	        			
	        			if(!UserMail.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$")) {
	        				ErrorString += "E-posta adresiniz standartlara uymuyor." ;
	        			}
	        			
	        			// The phone must be ten characters starting with 5, and parseLong then
	        			// rejects non-digits. For example, 5551234567 passes, while 555123456x
	        			// reaches the catch.
	        			if(UserTel.length()==10 & UserTel.startsWith("5") ){
	        				try{
	        					Long.parseLong(UserTel);
	        				}
	        				catch(Exception ex)
	        				{
	        					// Each message after the first is joined with a newline, so all
	        					// failing checks are shown together in the status view.
	        					ErrorString += (ErrorString.length() == 0 ? "" : "\n")+ "Telefon numaranız sadece rakamlardan oluşmalı." ;
	        				}
	        			}
	        			else{
	        				ErrorString += (ErrorString.length() == 0 ? "" : "\n")+"Telefon numaranız 10 karakterden oluşmalı ve 5 ile başlamalı.";
	        			}
	        			
	        			if(UserPass.length()<6 ){
	        				ErrorString += (ErrorString.length() == 0 ? "" : "\n")+"Şifreniz en az 6 karakterden oluşmalı." ;
	        			}
	        			
	        			// The password match is checked only after the format checks pass, so a
	        			// mismatch message never appears alongside them.
	        			if(ErrorString.length()>0){
	        				dialogsignup_status.setText(ErrorString);
	        			}
	        			else
	        			{
			        		if(dialogsignup_sifre.getText().toString().equals(dialogsignup_sifretekrar.getText().toString()) )
							{
								// The argument order must match the values[] indexes read in
								// doInBackground: 0 bundle identifier, 1 user name (the mail), 2
								// password, 3 mail, 4 name, 5 surname, 6 device id, 7 phone.
								new asynCreateUser().execute("android.724", dialogsignup_mail.getText().toString(), dialogsignup_sifre.getText().toString(), dialogsignup_mail.getText().toString(),dialogsignup_ad.getText().toString(),dialogsignup_soyad.getText().toString(),String.valueOf(cParameters.getDevice().deviceId),dialogsignup_tel.getText().toString());
								
								
							}
							else
							{
								dialogsignup_status.setText(R.string.sifretekrar);
							}
	        			}
					}
					else 
					{
						dialogsignup_status.setText(R.string.AlanlarBos);

					}
	        		// The keyboard is hidden on every submit, whether validation passed or not.
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(dialogsignup_sifre.getWindowToken(), 0);
				}							
        
      });
      
			dialogsignup_iptal.setOnClickListener(new OnClickListener() {     
			 
				public void onClick(View v) {					
					
					// Cancel closes the activity without starting any request.
					finish();							
				}				
			});
        }
        catch(Exception ex){Log.v("hata","Dialog_SignUp onCreate  : " + ex.toString());}
    }  
    
    /**
     * Takes the eight form strings in the order given at the call site. Returns 1 when the request
     * and parsing finish without an exception and 0 otherwise, but onPostExecute decides from
     * Result rather than from this code.
     */
    private class asynCreateUser extends AsyncTask<String, Void, Integer> {    	 
    	    	
    	@Override    	
    	protected Integer doInBackground(final String... values) { 
    		try
    		{  
    			// doInBackground runs off the UI thread, so the progress bar is shown through
    			// runOnUiThread.
    			runOnUiThread(new Runnable() {				 
				public void run() { 
					
					dialogsignup_progressBar1.setVisibility(View.VISIBLE);

				}});   
    			
    			// The host comes from cParameters.root(), the path is android/sfc.aspx, and the
    			// query carries id=CreateUser.
    			Uri.Builder uri1 = new Uri.Builder()
    					.scheme("https").encodedAuthority(cParameters.root() )
    			       .appendPath("android")
    			       .appendPath("sfc.aspx");
    			
    			uri1.appendQueryParameter("id", "CreateUser");
   			 
    			uri1.appendQueryParameter("BundleIdentifier", values[0]  ); 
    		    uri1.appendQueryParameter("UserName", values[1] ); 
    		    uri1.appendQueryParameter("Password", values[2] ); 
    		    uri1.appendQueryParameter("Mail", values[3]); 
    		    uri1.appendQueryParameter("Name", values[4]); 
    		    uri1.appendQueryParameter("Surname", values[5]);
    			uri1.appendQueryParameter("DeviceID", values[6]  );
    			uri1.appendQueryParameter("Tel", values[7]  );
    			// FaceBookID is always sent empty from this form.
    			uri1.appendQueryParameter("FaceBookID", ""  );
    			
    			// The final URL string comes from ServiceHost.url applied to the built URI, and
    			// its stream is parsed directly.
    			URL oURL = new URL( com.aldavel.network.ServiceHost.url(uri1.toString()) );
    			
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Reject DOCTYPE declarations where the parser supports it
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // feature not supported by this parser
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(oURL.openStream())); 
                doc.getDocumentElement().normalize();
                // Each item element is read in turn; if there are several, the last item's values
                // are the ones left in the fields.
                NodeList nodeList = doc.getElementsByTagName("item");
                
                for (int i = 0; i < nodeList.getLength(); i++) { 
                    Node node = nodeList.item(i);
                    Element fstElmnt = (Element) node;
                    Element fstNmElmntLst;
                    NodeList fstNm; 
                    
                    // UserID, ErrorCode, ErrorText and Result must each exist inside the item, or
                    // the null element makes getChildNodes throw and the task returns 0. An empty
                    // element leaves its field unchanged.
                    fstNmElmntLst = (Element) fstElmnt.getElementsByTagName("UserID").item(0);
                    fstNm = fstNmElmntLst.getChildNodes();
                    if(fstNm.item(0) != null){
                    	// The UserID text must be an integer; otherwise parseInt throws and the
                    	// task returns 0 before the remaining fields are read.
                    	cUser.setUserID(Integer.parseInt(fstNm.item(0).getNodeValue().toString()));
                    }

                    fstNmElmntLst = (Element) fstElmnt.getElementsByTagName("ErrorCode").item(0);
                    fstNm = fstNmElmntLst.getChildNodes();
                    if(fstNm.item(0) != null){
                    	ErrorCode = fstNm.item(0).getNodeValue().toString();
                    }
                    
                    fstNmElmntLst = (Element) fstElmnt.getElementsByTagName("ErrorText").item(0);
                    fstNm = fstNmElmntLst.getChildNodes();
                    if(fstNm.item(0) != null){
                    	ErrorText = fstNm.item(0).getNodeValue().toString();
                    }
                    
                    fstNmElmntLst = (Element) fstElmnt.getElementsByTagName("Result").item(0);
                    fstNm = fstNmElmntLst.getChildNodes();
                    if(fstNm.item(0) != null){
                    	Result = fstNm.item(0).getNodeValue().toString();
                    }
                    
                    
                    // Form values are copied into cUser for every item, whatever Result says.
                    cUser.setUserName(dialogsignup_ad.getText().toString());
                    cUser.setUserSurname(dialogsignup_soyad.getText().toString());
                    cUser.setUserEmail(dialogsignup_mail.getText().toString());
                    cUser.setTel(dialogsignup_tel.getText().toString());
                    cUser.setUserPassword(dialogsignup_sifre.getText().toString());
                }
    		}
    		catch(Exception ex){
    			Log.v("hata","Dialog_SignUp doInBackground  : " + ex.toString());
    			
    			// 0 marks failure, but onPostExecute still decides only from Result.
    			return 0;
    			
    		}
    		return 1;
    		
    	}
    	
    	@Override    	
    	protected void onPostExecute(Integer result) {
    		try{
    			
    			dialogsignup_progressBar1.setVisibility(View.GONE);
    		
    				
					// Comparing against the constant first lets a null Result count as failure
					// instead of throwing.
					if("SUCCESS".equals(Result))
					{
						finish();
					}
					else
					{
						
						// USER_ALREADY_EXIST shows that the e-mail is already registered; any
						// other code, including null, shows a generic try-again-later message.
						dialogsignup_status.setText("USER_ALREADY_EXIST".equals(ErrorCode)?"Bu e-posta sistemde kayıtlı.":"İşleminiz gerçekleştirilemedi, lütfen daha sonra tekrar deneyin.");
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(dialogsignup_sifretekrar.getWindowToken(), 0);
					}
				
    		}
    		catch(Exception ex){Log.v("hata","Dialog_SignUp onPostExecute  : " + ex.toString());}
    		super.onPostExecute(result);
    	 }
   	}
    
}
