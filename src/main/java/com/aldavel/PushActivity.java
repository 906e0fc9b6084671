/*
 * Entry point for a push notification. Rich or URL pushes are shown in a full-screen WebView fed
 * by PushNotificationTask, while other pushes go straight on to ActStart. A click, the back key
 * and the plain case all end in openStartActivity, which forwards the push payload to ActStart and
 * finishes this activity.
 */
package com.aldavel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.obsalio.mobile.ObsalioActivity;
import com.obsalio.mobile.PushManager;
import com.obsalio.mobile.ObsalioIntentService;

public class PushActivity extends ObsalioActivity implements OnClickListener {  

  WebView webView;
  String payload = "0";

	final void openStartActivity() {
		Intent i = new Intent(PushActivity.this, ActStart.class);
		Bundle bundle = this.getIntent().getExtras();
    	// With no extras, ActStart is started without any payload extra.
    	if (bundle != null) {
    		payload = bundle.getString("payload");
    		// a push that carries no payload and was not opened from a link has no data to read
    		if((payload == null || payload.equals("0")) && this.getIntent().getData() != null) {
    			payload = this.getIntent().getData().getQueryParameter("payload");
    		}
    		i.putExtra("payload", payload);
    	}	
		startActivity(i);
		finish();
	}
  @Override
  public void onClick(View v) {
      openStartActivity();    
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.activity_push);
      webView = (WebView) findViewById(R.id.push_view);
      webView.setWebViewClient(new PushWebViewClient(this, this));	
      if(PushManager.isRichOrUrlPush()){
    	  Log.d("mua", "isRich");
    	  String newPushId = ObsalioIntentService.getPushId();
    	  new PushNotificationTask(this).execute(newPushId);
      } else {
    	  Log.d("mua", "open product page directly");
    	  openStartActivity();
      }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK)
          openStartActivity();
      // The back key still reaches the superclass after finish has been requested.
      return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onStart() {
      super.onStart();
  }

 
  
  @Override
  protected void onStop() {
      super.onStop();
      try {
          // Calls the no-argument WebView.onPause through reflection; any failure is only printed.
          Class.forName("android.webkit.WebView")
                  .getMethod("onPause", (Class[]) null)
                  .invoke(webView, (Object[]) null);

      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
