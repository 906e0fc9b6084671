/*
 * Both steps need a non-null Facebook user and session. The background step posts the profile
 * together with the server user ID and the session's access token. The UI step then requests
 * /me/friends and hands the response to FacebookFriendsCallback, which reads this task's user for
 * the Facebook ID.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;

/**
 * Facebook'tan alınan kullanıcı bilgilerini sunucu üzerinde günceller, ardından arkadaş listesini ister.
 */
public class UpdateFacebookDetailsTask extends AsyncTask<String, String, Integer> {

	GraphUser user = null;
	Session	session = null;
	 
	/**
	 * Constructor
	 * @param user
	 * @param session
	 */
	public UpdateFacebookDetailsTask(GraphUser user, Session session) {
		this.user = user;
		this.session = session; 
	}

	protected Integer doInBackground(String... params) {
		Integer isSuccess = 0;
		// With a null user or session nothing is sent and the result is 0, and onPostExecute then
		// also skips the friends request.
		if(user != null && session != null){
			try {
				
				// Setup the parameters
				HashMap<String,String> postData = new HashMap<String,String>();
				postData.put("id", "UpdateFacebookUserDetails");
				// userId is Settings2.userId, which RestoredUserCheckTask fills from the UserID tag.
				postData.put("userId", Settings2.userId);
				postData.put("faceBookId", user.getId());
				postData.put("accessToken", session.getAccessToken());
				postData.put("name", user.getName());
				postData.put("firstName",user.getFirstName());
				postData.put("lastName", user.getLastName());
				// A property that the profile lacks (e-mail, time zone, ...) is sent empty.
				postData.put("email", user.getProperty("email") == null ? "" : user.getProperty("email").toString());
				postData.put("verified", user.getProperty("verified") == null ? "" : user.getProperty("verified").toString());
				postData.put("locale", user.getProperty("locale") == null ? "" : user.getProperty("locale").toString());
				postData.put("link", user.getLink() == null ? "" : user.getLink());
				postData.put("gender", user.getProperty("gender") == null ? "" : user.getProperty("gender").toString());
				postData.put("updatedTime", user.getProperty("updated_time") == null ? "" : user.getProperty("updated_time").toString());
				postData.put("timezone", user.getProperty("timezone") == null ? "" : user.getProperty("timezone").toString());
				WebService.getResponse(postData);
				// The result is not checked afterwards, so the friends request runs even when this
				// update failed.
				isSuccess = 1;
			}
			catch(Exception e) {
				Log.d("mua","Error in asyncUpdateUsersFacebookDetails doInBackground : " + e.toString());
			}
		}
		return isSuccess;
	}
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Integer result) {
		if(user != null && session != null)
		{
			// The callback receives this task so it can read user.getId() when the response
			// arrives, after this task has finished.
			Request friendsRequest = new Request(session, "/me/friends", null, HttpMethod.GET, new FacebookFriendsCallback(this));
			friendsRequest.executeAsync();
			super.onPostExecute(result);
		}
	}
}
