/*
 * Handles the outcome of a PayPal checkout through the PayPalResultDelegate callbacks, each
 * writing a title and message into static fields of Dialog_ChooseBuy. A successful payment also
 * starts a background task that records the purchase with the server. That task builds a query
 * URI, reads RetVal and RetText from the XML reply into the instance fields, and then, on the UI
 * thread, either refreshes bought films and closes the activity or shows a toast.
 */
package com.aldavel;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ResultDelegate implements PayPalResultDelegate, Serializable {

	
    /**
     * Fixed version id, so a serialized delegate stays readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 10001L;
    /**
     * Status code from the reply's RetVal element; written on the worker thread and read in
     * onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    String RetVal;
	String RetText;
    
    /**
     * Result handler for if a payment is successfully completed
     */
    public void onPaymentSucceeded(String payKey,  String paymentStatus) {
    	// Arguments are positional (user, product, device name, application id, device id,
    	// promotion id), each made a string by appending an empty string; doInBackground reads
    	// them as params[0] to params[5].
    	new asynBuy().execute( cUser.getUserID() + "", cParameters.objProductDetail.ProductID + "","Android","12",cParameters.getDevice().deviceId + "",cParameters.getDevice().filmPromotionId + "");
		
    	Dialog_ChooseBuy.resultTitle = "SUCCESS";
    	Dialog_ChooseBuy.resultInfo = "Ödeme gerçekleştirildi.";
    }

    /**
     * Result handler for if a payment has an error
     */
    public void onPaymentFailed(String paymentStatus, String correlationID, String payKey, 
    		String errorID, String errorMessage)  {
    	Dialog_ChooseBuy.resultTitle = "FAILURE";
    	Dialog_ChooseBuy.resultInfo = errorMessage;    	
    	Dialog_ChooseBuy.resultExtra = "Error ID: " + errorID + "\nCorrelation ID: " + correlationID + "\nPay Key: " + payKey;
    }

    /**
     * Result handler for if a payment is canceled from the checkout flow.
     */
    public void onPaymentCanceled(String paymentStatus)  {
    	Dialog_ChooseBuy.resultTitle = "CANCELED";
		Dialog_ChooseBuy.resultInfo = "İşlem iptal edildi.";
		Dialog_ChooseBuy.resultExtra = "";
    }
    
    private class asynBuy extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				
				// Card fields are sent empty and Price as 0, with Paypal as the card name; only
				// the six task arguments vary.
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("https");
				uri.encodedAuthority(cParameters.root());
				uri.path("android/sfc.aspx");
				uri.appendQueryParameter("id", "PayPerView");
				uri.appendQueryParameter("KartTipi", "");
				uri.appendQueryParameter("KartIsim", "Paypal");
				uri.appendQueryParameter("KartNumarasi", "");
				uri.appendQueryParameter("GuvKod", "");
				uri.appendQueryParameter("Ay", "");
				uri.appendQueryParameter("Yil", "");
				uri.appendQueryParameter("UserID", params[0]);
				uri.appendQueryParameter("FilmID", params[1]);
				uri.appendQueryParameter("DeviceName", params[2]);
				uri.appendQueryParameter("ApplicationID", params[3]);
				uri.appendQueryParameter("AndroidDeviceID", params[4]);
				uri.appendQueryParameter("FreeModelNoID", params[5]);				
				uri.appendQueryParameter("Price", "0");

				URL url = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Keep the server response from pulling in DTDs or external entities, where the parser allows it
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				// normalize merges adjacent text nodes, so item(0) of each element's children
				// holds its whole text.
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("item");
	
				// Each item overwrites the fields, so the last item's values win; an element with
				// no text keeps the earlier value.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
	
					Element element = (Element) fstElmnt.getElementsByTagName("RetVal").item(0);
					NodeList nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						RetVal = nodelist.item(0).getNodeValue().toString();
					}
					
	
					element = (Element) fstElmnt.getElementsByTagName("RetText").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						RetText = nodelist.item(0).getNodeValue().toString();
					}
				}			
			} catch (Exception ex) {
				Utils.handleFragmentError(Dialog_ChooseBuy.act, ex, "dialog_choosebuy");
				// On any failure the error is reported and 0 returned; RetVal then keeps its
				// earlier value, or null if it was never set.
				return 0;
			}
	
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			try {
				// The outcome is decided by RetVal, not by the returned integer; calling equals on
				// the literal also covers a null RetVal.
				if ("1".equals(RetVal)) {
					new Utils.asynGetBoughtFilms().execute(String.valueOf(cUser.getUserID()));
					Dialog_ChooseBuy.showSuccess();
					Dialog_ChooseBuy.act.finish();
				}
				else
					Toast.makeText(Dialog_ChooseBuy.act, RetText != null ? RetText : "İşlem gerçekleştirilemedi.", 1).show();
			}
			catch (Exception ex) {
				Utils.handleFragmentError(Dialog_ChooseBuy.act, ex, "dialog_choosebuy");
			}
			super.onPostExecute(result);
		}
	}
    

}
