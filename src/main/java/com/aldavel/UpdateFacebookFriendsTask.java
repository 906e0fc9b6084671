/*
 * Posts a user's Facebook friends list to the web service, taking the Facebook ID as params[0],
 * the joined list as params[1] and the server user ID from Settings2. Fewer than two parameters
 * send nothing. The result is 1 when the request completes without an exception and 0 otherwise.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;

public class UpdateFacebookFriendsTask extends AsyncTask<String, String, Integer> {

	protected Integer doInBackground(String... params) {
		Integer isSuccess = 0;
		
		if(params == null || params.length < 2) {
			return isSuccess;
		}
		try {
			
			// Setup the parameters
			HashMap<String,String> postData = new HashMap<String,String>();
			postData.put("id", "UpdateFacebookUserFriends");
			postData.put("userId", Settings2.userId);
			postData.put("faceBookId", params[0]);
			postData.put("friendsList", params[1]);

			WebService.getResponse(postData);
			isSuccess = 1;
		}
		catch(Exception e) {
			Log.d("mua","Error in asyncUpdateUsersFacebookFriends doInBackground : " + e.toString());
		}
	
		return isSuccess;
	};
}
