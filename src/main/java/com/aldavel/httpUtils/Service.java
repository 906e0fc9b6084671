/*
 * Fetches an XML document from the backend. The caller passes the query parameters as a map, and
 * the URL's host and path depend on the request type. The method builds that URL, opens it, and
 * parses the response with external entities turned off. It returns null when the query is null or
 * empty, and also when building the URL, connecting or parsing throws; in that case it only logs
 * the message.
 */
package com.aldavel.httpUtils;

import android.net.Uri;
import android.util.Log;

import com.aldavel.cParameters;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Service {
	public static Document getResponse(HashMap query) {
		return getResponse(query, Type.sfc);
	}
	
	public static Document getResponse(HashMap query, Type t) {
		Document doc = null;
		
		if (query == null || query.size() <= 0)
			return doc;
		
		// Any query that carries a "Password" key goes over https, and every other query goes over
		// http.
		Uri.Builder uri = new Uri.Builder().scheme(query.containsKey("Password") ? "https" : "http");
		uri.encodedAuthority(cParameters.root()).path((t==Type.advertisement) ? cParameters.URLForAdvertisement : cParameters.URL);
		try {
			URL url;
			// Each entry is added with toString on both key and value, so a null value throws here
			// and the method returns null.
			Iterator iterator = query.entrySet().iterator();
		    while (iterator.hasNext()) {
		        Map.Entry me = (Map.Entry)iterator.next();
		        uri.appendQueryParameter(me.getKey().toString(), me.getValue().toString());
		    }
		    // the advertisement service listens on port 82
		    if (t == Type.advertisement)
		    	url = new URL(uri.toString().replace("203.0.113.41", "203.0.113.41:82"));
		    else
		    	url = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));
		    
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    dbf.setExpandEntityReferences(false);
		    // A parser that rejects these features still gets used, with only entity expansion
		    // switched off.
		    try {
		    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    } catch (ParserConfigurationException e) {
		    	// feature not supported by this parser
		    }
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    doc = db.parse(new InputSource(url.openStream()));
		    doc.getDocumentElement().normalize();
		} catch (Exception e) {
			Log.d("mua", "Exception in Service.getResponse : " + e.getMessage());
		}
		return doc;
	}

	public enum Type {
		sfc, advertisement
	}
}
