package com.aldavel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.aldavel.custom.entity.Advertisement;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reklamin gosterildigi activity dir. VideoView kullanilmaktadir.
 * GingerBread ve alti cihazlarda ekran landscape moduna sabitlenir.
 * 
 */
public class ActAdvertisement extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	/**
	 * Reklamin bilgilerini tutar.
	 */
	Advertisement advertisement;
	/**
	 * Videonun oynatilacagi VideoView'dur.
	 */
	VideoView videoView;
	/**
	 * Video hazir olana kadar (yada buffer dolana kadar) progress
	 * gosterilir.
	 */
	ProgressBar videoProgress;
	/**
	 * Videoyu pas gecme butonu(Belli saniye dolduktan sonra aktif olur).
	 */
	Button buttonSkip;

	/**
	 * Reklamin ana layout'u. Landscape modunda siyah background verilir.
	 */
	RelativeLayout relativeLayoutAdvertisement;
	/**
	 * Reklamin kac saniyesinin izlendigi bilgisini tutar.
	 */
	int secondsWatched = 0;
	/**
	 * Cihazin API seviyesi 10 veya alti ise true olur. Bu cihazlarda
	 * VideoView'un background rengi degistirilmez.
	 */
	Boolean isGingerBreadOrLower = false;

	/**
	 * ProgressBar un gorunub gorunmeyecegine karar vermek icin kullanilan
	 * degisken.
	 */
	long lastPositionOfVideo = 0;

	/**
	 * VideoView hazir olur olmaz 500ms de bir calisan timer'dir.
	 */
	Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.advertisement);

		isGingerBreadOrLower = cParameters.getDevice().apiLevel <= Build.VERSION_CODES.GINGERBREAD_MR1;
		// GingerBread ve alti cihazlarda ekran landscape moduna sabitleniyor.
		if (isGingerBreadOrLower)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Oynatilacak reklam paylasilan listenin ilk elemanidir.
		advertisement = cParameters.SharedAdvertisement.get(0);
		relativeLayoutAdvertisement = (RelativeLayout) findViewById(R.id.relativeLayoutAdvertisement);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			relativeLayoutAdvertisement.setBackgroundColor(getResources().getColor(R.color.Siyah));
		
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setBackgroundColor(getResources().getColor(
				isGingerBreadOrLower ? android.R.color.transparent : R.color.half_transparent));
		videoProgress = (ProgressBar) findViewById(R.id.videoProgress);
		videoProgress.bringToFront();
		buttonSkip = (Button) findViewById(R.id.skipAdvertisement);
		buttonSkip.setEnabled(false);
		buttonSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The skip button goes through the back-key path so status and result are set the
				// same way. The null event is never read in the BACK branch.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});

		// Burada reklam oynatilmaya baslaniyor.
		playVideo();
	}

	private void playVideo() {
		// Reklama daha once tiklandiysa (status 5) activity kapatiliyor.
		if (advertisement.getStatus() == 5)
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// VideoView hazir olana kadar progress gosteriliyor.
		videoProgress.setVisibility(View.VISIBLE);

		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setKeepScreenOn(true);
		// Listeners are attached before the URI is set. A resume seeks in whole seconds, e.g. 12
		// watched seconds become 12000 ms, so the fraction of a second is dropped.
		videoView.setVideoURI(Uri.parse(advertisement.getContentUrl()));
		// Oynatma daha onceki saniyeden devam etsin diye.
		if (secondsWatched > 0)
			videoView.seekTo(secondsWatched * 1000);
		// VideoView'a dokunulunca herhangi bir baglanti varsa ordaki sayfa aciliyor.
		if (advertisement.getClickUrl() != null)
			videoView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The click URL opens only after at least one second has been watched. Status
					// 5 then keeps the back and completion paths from changing the status. Every
					// touch is consumed, even when nothing opens.
					if (secondsWatched > 0) {
						advertisement.setStatus(5);
						recordWatchedSeconds();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(advertisement.getClickUrl()));
						startActivity(i);
					}
					return true;
				}
			});

	}

	/**
	 * Timer elapsed oldugunda burasi calisiyor. UI threadden bir islem yapilacak
	 * diye UI threadin burasini calistirmasi icin runOnUiThread kullaniyoruz.
	 */
	private void TimerMethod() {
		this.runOnUiThread(Timer_Tick);
	}

	/**
	 * Refresh after 500ms. Enables skipButton when skip time is reached. Hides
	 * progressBar when video position is advancing.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			// We're also stopping when video position can't be read.
			int currentTimeInVideo;
			try {
				currentTimeInVideo = videoView.getCurrentPosition();
			} catch (Exception e) {
				return;
			}
			recordWatchedSeconds();
			if (secondsWatched >= advertisement.getSkipTime())
				buttonSkip.setTextColor(Color.WHITE);
			// With a skip time of 5 and 2 seconds watched, " (3 sn.)" is appended. From the skip
			// time on, the bare label is shown and the button is enabled.
			buttonSkip.setText(getString(R.string.skip_advertisement) + (secondsWatched >= advertisement.getSkipTime() ? "" : " (" + (advertisement.getSkipTime() - secondsWatched) + " sn.)"));
			buttonSkip.setEnabled(secondsWatched >= advertisement.getSkipTime());
			buttonSkip.bringToFront();
			// Videonun ilerleyip ilerlemedigi toleransla kontrol ediliyor.
			if (currentTimeInVideo - lastPositionOfVideo > 350 && currentTimeInVideo - lastPositionOfVideo < 650) {
				// Ticks are 500 ms apart, so a position moving from 2000 to 2480 ms (a 480 ms gap)
				// falls inside the 350–650 window. The video counts as advancing, and the spinner
				// is hidden.
				videoProgress.setVisibility(View.INVISIBLE);
				if (!isGingerBreadOrLower)
					videoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			} else {
				// Outside the window the video is stalled or has jumped. The spinner shows only
				// while the player still reports playing, i.e. it is buffering.
				videoProgress.setVisibility(videoView.isPlaying() ? View.VISIBLE : View.INVISIBLE);
				if (!isGingerBreadOrLower)
					videoView.setBackgroundColor(getResources().getColor(R.color.half_transparent));
			}
			// Kept for the next tick's comparison, so the first tick after prepare compares
			// against the previous value.
			lastPositionOfVideo = currentTimeInVideo;
		}
	};

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("mua", "mp onCompletion called " + secondsWatched + " : " + mp.getCurrentPosition() + " : " + mp.getDuration() );
		
		// Sadece izlenen sure videonun sonuna 5 saniyeden yakinsa reklam bitirilir.
		if(mp == null || secondsWatched * 1000 + 5000  > mp.getDuration()){
			// For a 30000 ms video this branch needs secondsWatched of at least 26, since 25 *
			// 1000 + 5000 is not greater than 30000. Status 0 becomes 2; any other status, such as
			// 5 after a click, is kept.
			if (advertisement.getStatus() == 0)
				advertisement.setStatus(2);
			
			// Hangi saniyeye kadar izlendigi sonuca ekleniyor.
			Intent intent = new Intent();
			// Sent as a String, like the back-key result, so the caller has to parse it.
			intent.putExtra("secondsWatched", String.valueOf(secondsWatched));

			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		Log.v("mua", "onError Called");
		return false;
	}

	public void onPrepared(MediaPlayer mp) {
		Log.d("mua", "onPrepared called");
		setLayoutParams();
		mp.start();
		// onPrepared can fire again after onRestart replays the video. The old timer is cancelled
		// so only one timer ticks.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Starts at once and repeats every 500 ms on the Timer's own thread. TimerMethod hands
		// each tick to the UI thread.
		timer.schedule(new TimerTask() {
			public void run() {
				TimerMethod();
			}
		}, 0, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("secondsWatched", String.valueOf(secondsWatched));
			// Leaving before the skip time without a click gives status 3 and RESULT_FIRST_USER.
			// Otherwise the result is RESULT_CANCELED with status 1. Status 5 is never overwritten
			// here.
			if (secondsWatched < advertisement.getSkipTime() && advertisement.getStatus() != 5) {
				advertisement.setStatus(3);
				setResult(Activity.RESULT_FIRST_USER, intent);
			}
			else {
				if (advertisement.getStatus() != 5)
					advertisement.setStatus(1);
				setResult(Activity.RESULT_CANCELED, intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setLayoutParams();
		// Portrait gets the half-transparent background and landscape black, matching what
		// onCreate sets for landscape.
		relativeLayoutAdvertisement.setBackgroundColor(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getColor(R.color.half_transparent) : getResources().getColor(R.color.Siyah));
	}

	private void setLayoutParams() {
		// Landscape centres the video with no top margin. Portrait pins it to the top with the
		// dimension margin.
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (isLandscape)
			parentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		else
			parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parentLayoutParams.topMargin = isLandscape ? 0 : getResources().getDimensionPixelSize(R.dimen.advertisement_videoview_margin_top); 
		((LinearLayout) videoView.getParent()).setLayoutParams(parentLayoutParams);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back replays from the URI and seeks to secondsWatched; onPrepared then restarts
		// the timer.
		playVideo();
	}

	// Paused oldugumuz anda kac saniyede oldugumuzu aliyoruz.
	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
		recordWatchedSeconds();
	}

	private void recordWatchedSeconds() {
		// secondsWatched only ever grows and only changes while playing. Integer division
		// truncates, so 12999 ms counts as 12.
		if (videoView != null && videoView.isPlaying() && videoView.getCurrentPosition() / 1000 > secondsWatched) {
			secondsWatched = videoView.getCurrentPosition() / 1000;
			Log.d("mua", "secondsWatched : " + secondsWatched);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ticks from reaching views after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
