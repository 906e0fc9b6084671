/*
 * Keeps Dialog_FacebookAccountMerge in step with the Facebook user reported by its login button.
 * Each fetch stores the user on the dialog. A null user clears facebookId and hides the complete
 * button. A present user sets facebookId, replaces the facebookContent views with a profile
 * picture and full name, and shows the complete button.
 */
package com.aldavel;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton.UserInfoChangedCallback;
import com.facebook.widget.ProfilePictureView;

class FacebookMergeUserInfoCallback implements UserInfoChangedCallback {

	//Just holder
	Dialog_FacebookAccountMerge dialog;
	
	//Ctor
	FacebookMergeUserInfoCallback(Dialog_FacebookAccountMerge dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onUserInfoFetched(GraphUser user) {
		dialog.user = user;

        if (user == null) {
            // facebookId is set only while a user is present. FacebookLinkTask
            // sends it as FacebookId.
            dialog.facebookId = null;
            dialog.completeButton.setVisibility(View.GONE);

            Log.d("mua", "User logged out");
        } else {
        	dialog.facebookId = user.getId();
        	
        	ProfilePictureView profile = new ProfilePictureView(dialog);            
            profile.setProfileId(user.getId());
            // ViewGroup.LayoutParams takes raw pixels, so the picture is 80 by 80 pixels whatever
            // the screen density.
            profile.setLayoutParams(new ViewGroup.LayoutParams(80, 80));  
            
            TextView nameText = new TextView(dialog);            
            nameText.setText(user.getFirstName() + " " + user.getLastName());
            nameText.setPadding(20, 0, 0, 0);
            
            // Clearing first means a repeated fetch replaces the previous picture and name rather
            // than adding a second set.
            dialog.facebookContent.removeAllViews();
            dialog.facebookContent.addView(profile);
            dialog.facebookContent.addView(nameText);
            
            dialog.completeButton.setVisibility(View.VISIBLE);
        	
            Log.d("mua", "UserInfoChanged " + dialog.facebookId + " " + user.getFirstName() + " " + user.getLastName() + " " + user.getId() + " " + user.getUsername() + " " + user.getProperty("email"));
        }
	}
}
