/*
 * Parses the raw Graph API response of the friends request started by UpdateFacebookDetailsTask
 * and joins each friend as "id:name;". If any friends came back, it sends the list together with
 * the user's Facebook ID through UpdateFacebookFriendsTask.
 */
package com.aldavel;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookFriendsCallback implements Request.Callback {
	@Override
	public void onCompleted(Response response) {
		try {
			JSONObject jsonObj = new JSONObject(response.getRawResponse());
			if(jsonObj != null)
			{
				JSONArray members = jsonObj.getJSONArray("data");
				String friendsList = "";

				for( int i = 0; i< members.length(); ++i){
					JSONObject friend = (JSONObject) members.get(i);
					String friendData = friend.getString("id") + ":" + friend.getString("name");
					// For example, friends with ids 1 and 2 named A and B give "1:A;2:B;".
					friendsList = friendsList + friendData + ";";
				}
				if(friendsList.length() > 0){
					new UpdateFacebookFriendsTask().execute(task.user.getId(),friendsList);
				}
			}
		} catch (JSONException e) {
			Log.d("mua", "Error while fetching users facebook friends");
		}
	}

	final UpdateFacebookDetailsTask task;

	/**
	 *
	 * @param  detailsTask isteği başlatan görev
	 */
	FacebookFriendsCallback(UpdateFacebookDetailsTask detailsTask) {
		this.task = detailsTask;
	}
}
