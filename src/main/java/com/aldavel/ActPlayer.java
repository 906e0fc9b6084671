/*
 * Plays the video whose address arrives in the videoPath extra in a full-screen VideoView, then
 * reports back to the caller with a result when back is pressed.
 */
package com.aldavel;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class ActPlayer extends base 
{
	String videoPath;
	ProgressBar pg=null;
	VideoView vid=null;
	
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);//onCreate'in super classının onCreate'i çağırılır...
		try
		{
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Title bar görünmesin
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.player);
		videoPath = getIntent().getStringExtra("videoPath");
		vid =(VideoView)findViewById(R.id.videoview);
		pg=(ProgressBar)findViewById(R.id.progressBar);
		// Playback starts only once the media is prepared, so the progress bar stays visible while
		// the video loads.
		vid.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				try
				{
				pg.setVisibility(View.GONE);
				vid.start();
				}
				catch(Exception eje)
				{
					
				};
			}
		});
		// Any exception during setup is swallowed by the surrounding catch, leaving the screen as
		// far as it got.
		vid.setKeepScreenOn(true);
	    Uri video = Uri.parse(videoPath);
        
	    vid.setVideoURI(video );
	    vid.setMediaController(new MediaController(this));
		}
		catch(Exception ex)
		{
			
		};
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// The caller receives RESULT_OK with the extra playerClosed set to "true".
			Intent vIntent = new Intent();
			vIntent.putExtra("playerClosed", "true");
			setResult(RESULT_OK, vIntent);
			finish();
		}
     return super.onKeyDown(keyCode, event);
	}	
}
