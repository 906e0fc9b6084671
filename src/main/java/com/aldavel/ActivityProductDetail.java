package com.aldavel;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldavel.entity.Advertisement;
import com.aldavel.entity.DeviceInfo;
import com.aldavel.entity.Option;
import com.aldavel.entity.Product;
import com.aldavel.entity.ProductDetail;
import com.aldavel.entity.Settings2;
import com.obsalio.mobile.ActivityConfig;
import com.obsalio.mobile.PushManager;
import com.obsalio.mobile.ObsalioException;

import java.util.List;
import java.util.Timer;

/**
 * The program's detail screen of one film, opened with the film as the "Product" extra (from a
 * poster, the search or a push payload). ProductDetailsLoadTask loads the details into the tabs
 * (details, comments), FilmRightsLoadTask the device's free-film days and AdvertisementLoadTask
 * the pre-roll ad of a free film. Play needs a signed-in user, a free film or free-film days,
 * and an activated phone (ActivationCheckTask); then the film plays here, ticked by DetailTickTask.
 */
public class ActivityProductDetail extends BaseFragmentActivity implements View.OnClickListener {

	static final int SHOW_ADVERTISEMENT = 2;
	static final int SHOW_LOGIN = 999;

	static boolean resumeRequested = false;
	static boolean resumePending = false;
	static int savedPosition = 0;

	Product product;
	ProductDetail productDetail;
	Advertisement advertisement;
	Utils utils = new Utils();
	int videoFeatureId = 0;

	ProgressBar loadingIndicator;
	Button playButton, pauseButton;
	LinearLayout videoControlsLayout, videoOptionsLayout;
	ViewPager viewPager;
	ImageView productPicture;
	SurfaceView surfaceView;
	TextView currentTimeView, durationView;
	SeekBar seekBar;

	MediaPlayer mediaPlayer;
	boolean videoPrepared = false;
	boolean startRequested = false;
	long lastPosition = 0;
	long duration = 0;
	int tickCount = 0, touchCount = 0, counter = 0;
	Runnable uiRunnable = new PlaybackTickRunnable(this);
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		product = getIntent().getParcelableExtra("Product");
		loadingIndicator = (ProgressBar) findViewById(R.id.progressBar);
		playButton = (Button) findViewById(R.id.buttonPlay);
		pauseButton = (Button) findViewById(R.id.buttonPause);
		videoControlsLayout = (LinearLayout) findViewById(R.id.videoControls);
		videoOptionsLayout = (LinearLayout) findViewById(R.id.videoOptions);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		productPicture = (ImageView) findViewById(R.id.imageViewProductPicture);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		currentTimeView = (TextView) findViewById(R.id.textViewCurrentTime);
		durationView = (TextView) findViewById(R.id.textViewDuration);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && mediaPlayer != null) {
					mediaPlayer.seekTo(progress);
				}
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
				touchCount = 1;
			}
		});
		setTracker(product.getName());
		new ProductDetailsLoadTask(this).execute(product.getProductId());
	}

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			if (mediaPlayer != null) {
				mediaPlayer.start();
				playButton.setVisibility(View.GONE);
			} else {
				checkRights();
			}
		} else if (v == pauseButton) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				pauseButton.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
			}
		} else if (v.getTag() instanceof Integer && mediaPlayer != null && !v.getTag().equals(videoFeatureId)) {
			// Another language's file goes on from the same position.
			savedPosition = mediaPlayer.getCurrentPosition();
			resumePending = true;
			videoFeatureId = (Integer) v.getTag();
			videoPrepared = false;
			releasePlayer();
			playVideo();
		} else if (v == surfaceView && mediaPlayer != null) {
			// Controls show on a tap and PlaybackTickRunnable hides them 5 ticks later.
			touchCount = 1;
			counter = 0;
			pauseButton.setVisibility(mediaPlayer.isPlaying() ? View.VISIBLE : View.GONE);
			videoControlsLayout.setVisibility(View.VISIBLE);
			videoOptionsLayout.setVisibility(View.VISIBLE);
		}
	}

	/** A guest signs in first; a paid film plays only on a device with free-film days left. */
	void checkRights() {
		if (productDetail == null) {
			return;
		}
		if (Settings2.userId == null) {
			startActivityForResult(new Intent(this, ActivityLogin.class), SHOW_LOGIN);
		} else if (productDetail.price == null || productDetail.price.equals("0,00") || DeviceInfo.getInstance().filmRemainingDays > 0) {
			new ActivationCheckTask(this).execute();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.detail_film_not_free).setPositiveButton(R.string.ok, null).create().show();
		}
	}

	/** Plays the film's file of the chosen language (the first file when none is chosen). */
	void playVideo() {
		Option file = null;
		for (Option f : productDetail.getFiles()) {
			if (file == null || f.getFeatureId() == videoFeatureId) {
				file = f;
			}
		}
		if (file == null) {
			loadingIndicator.setVisibility(View.GONE);
			return;
		}
		videoFeatureId = file.getFeatureId();
		// One button a language (dubbed, subtitled) among the video options.
		if (videoOptionsLayout.getChildCount() == 0) {
			for (Option f : productDetail.getFiles()) {
				Button language = new Button(this);
				language.setText(f.getFeatureDescription());
				language.setTag(f.getFeatureId());
				language.setOnClickListener(this);
				videoOptionsLayout.addView(language);
			}
		}
		playButton.setVisibility(View.GONE);
		productPicture.setVisibility(View.GONE);
		loadingIndicator.setVisibility(View.VISIBLE);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(file.getVirtualPath());
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					videoPrepared = true;
					mp.start();
				}
			});
			startRequested = true;
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.d("mua", "playVideo error: " + e.toString());
		}
		startTimer();
		new ObsalioTagsLoadTask(this).execute();
	}

	void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	void showAdvertisement() {
		Intent intent = new Intent(this, ActivityAdvertisement.class);
		intent.putExtra("Advertisement", advertisement);
		startActivityForResult(intent, SHOW_ADVERTISEMENT);
	}

	/** Registers the device for pushes with the film's tags (ObsalioTagsLoadTask). */
	void sendTags(List tags) {
		if (tags == null) {
			return;
		}
		ActivityConfig config = new ActivityConfig(UILApplication.applicationContext, "YOUR_GCM_SENDER_ID", PushActivity.class);
		config.setTags(tags);
		try {
			PushManager.startRegistration(config);
		} catch (ObsalioException e) {
			Log.d("mua", "Exception in Obsalio service call");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SHOW_ADVERTISEMENT && data != null && advertisement != null) {
			new AdvertisementLogTask(this).execute(String.valueOf(advertisement.getSessionId()), data.getStringExtra("secondsWatched"), data.getStringExtra("status"));
		}
	}

	void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new DetailTickTask(this), 0, 500);
		}
	}

	void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeRequested) {
			startTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
		// PlaybackTickRunnable restarts the film at this position when the screen is back.
		if (mediaPlayer != null) {
			savedPosition = mediaPlayer.getCurrentPosition();
			resumeRequested = true;
			resumePending = true;
			// A stream still opening is not playing yet, and the player refuses a pause then.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				releasePlayer();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
		releasePlayer();
		resumeRequested = false;
		resumePending = false;
		savedPosition = 0;
	}

	/** The page of a tab that has no page of its own. */
	public static class DemoFragment extends Fragment {
	}
}
