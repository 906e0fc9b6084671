/*
 * Sends a GET request with the given map as its query string to one of two service paths, and
 * parses the reply as an XML DOM Document. Connection failures and timeouts are logged and
 * rethrown as NetworkException. Any other error inside the request block is only logged, and the
 * method returns null, as it does for a null or empty map.
 */
package com.aldavel.network;

import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;

public class WebService {
	public static Document getResponse(Map params) throws NetworkException {
		return getResponse(params, ServiceType.sfc);
	}

	public static Document getResponse(Map params, ServiceType mode) throws NetworkException {
		Document result = null;
		if (params != null && params.size() > 0) {
			String path = "SFilmAndroidService/SFC_ForUserObjectId.aspx";
			if (mode == ServiceType.advertisement) {
				path = "AdvertisingService/Default.aspx";
			}
			Uri.Builder builder = Uri.parse(ServiceHost.url("https://ssl.service.example/" + path)).buildUpon();
			HttpClient client = new DefaultHttpClient();
			// Builds a Basic Authorization header up front and attaches it to the request, so no
			// challenge round trip is needed.
			Header auth = BasicScheme.authenticate(new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD"), "UTF-8", false);
			// Both connecting and reading give up after 30000 ms; timeouts show up below as
			// ConnectTimeoutException or SocketTimeoutException.
			client.getParams().setParameter("http.connection.timeout", 30000);
			client.getParams().setParameter("http.socket.timeout", 30000);
			for (Object obj : params.entrySet()) {
				Map.Entry entry = (Map.Entry) obj;
				// Keys and values go through toString, so a null key or value throws
				// NullPointerException here, outside the try. Values are encoded, so {q=a b} gives
				// ?q=a%20b, and parameters follow the map's iteration order.
				builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
			}
			try {
				HttpGet get = new HttpGet(builder.toString());
				get.addHeader(auth);
				get.addHeader("Accept", "*/*");
				HttpResponse resp = client.execute(get);
				// parse the response body as XML
				InputStream is = resp.getEntity().getContent();
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				result = docBuilder.parse(is);
				// Merges adjacent text nodes so each element's text can be read as one child node.
				result.getDocumentElement().normalize();
			} catch (ConnectTimeoutException e) {
				Log.d("mua", "ConnectTimeoutException in Service.getResponse : " + e.getMessage());
				// NetworkException is checked and declared, so callers catch it apart from
				// Exception.
				throw new NetworkException(e.getMessage());
			} catch (SocketTimeoutException e) {
				Log.d("mua", "ConnectTimeoutException in Service.getResponse : " + e.getMessage());
				throw new NetworkException(e.getMessage());
			} catch (SocketException e) {
				Log.d("mua", "ConnectTimeoutException in Service.getResponse : " + e.getMessage());
				throw new NetworkException(e.getMessage());
			} catch (UnknownHostException e) {
				Log.d("mua", "ConnectTimeoutException in Service.getResponse : " + e.getMessage());
				throw new NetworkException(e.getMessage());
			} catch (Exception e) {
				// A parse error or any other failure is logged and swallowed, and result stays
				// null unless parse had already succeeded.
				Log.d("mua", "Exception in Service.getResponse : " + e.getMessage());
			}
		}
		return result;
	}
}
