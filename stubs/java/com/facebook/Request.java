/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served: Graph requests go to the service stand-in's Graph paths (through the app's service setting). Only the members the app calls. */
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.aldavel.network.ServiceHost;

/** A Graph API request: GETs the path from the Graph host; a failed request answers "{}". */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/** The raw answer of a Graph path, or "{}" when it cannot be had. */
	public static String get(String graphPath) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(ServiceHost.url("https://graph.facebook.com" + graphPath)).openConnection();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "{}";
		}
	}

	public void executeAsync() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return Request.get(graphPath);
			}

			@Override
			protected void onPostExecute(String raw) {
				if (callback != null) {
					callback.onCompleted(new Response(raw));
				}
			}
		}.execute();
	}
}
