/*
 * Plays the advertisement video passed in the "Advertisement" extra and returns to the caller,
 * through setResult, the whole seconds watched and a status code. setupVideo loads the content URL
 * and seeks to the last recorded second. onPrepared starts playback, sizes the video from the
 * player's dimensions and schedules an AdTimerTask every 500 ms. secondsWatched is raised by
 * recordWatchedSeconds and is read by the back-key handler and by onCompletion to pick the status:
 * 5 is kept, back gives 3 or 1 depending on the skip time, and completion gives 2.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.aldavel.entity.AppState;
import com.aldavel.entity.Advertisement;

import java.util.Timer;

public class ActivityAdvertisement extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Unpacked from the intent in onCreate; its status is changed here before being returned to
     * the caller.
     */
    Advertisement advertisement;
    VideoView videoView;
    ProgressBar progressBar;
    RelativeLayout rootLayout;
    /**
     * The highest whole second reached so far; recordWatchedSeconds only ever raises it.
     */
    int secondsWatched = 0;
    long lastPosition = 0;
    Button skipButton;
    /**
     * Stays null until onPrepared, and updateVideoLayout does nothing while it is null.
     */
    MediaPlayer mediaPlayer = null;
    Timer timer;

    private void setupVideo() {

        // A status 5 advertisement is closed through the back-key path, which returns status 5
        // unchanged; the setup below still runs after that call.
        if (advertisement.getStatus() == 5) {
            this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
        progressBar.setVisibility(View.VISIBLE);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setKeepScreenOn(true);
        videoView.setVideoURI(Uri.parse(advertisement.getContentUrl()));
        // Resumes at the recorded second, so after onRestart with 12 seconds watched playback
        // starts at 12000 ms.
        if (secondsWatched > 0)
            videoView.seekTo(secondsWatched * 1000);
        // Touching the video is handled only when the advertisement has a click URL.
        if (advertisement.getClickUrl() != null)
            videoView.setOnTouchListener(new AdClickListener(this));
    }

    final void scheduleUiUpdate() {
        // updateRunnable is posted to the UI thread, so callers on other threads, such as timer
        // tasks, can use this.
        runOnUiThread(updateRunnable);
    }

    private Runnable updateRunnable = new AdProgressUpdater(this);

    /**
     * Counts only while playing, and position milliseconds are cut down by integer division, so
     * 12900 ms counts as 12 seconds and is stored only if above the current value.
     */
    final void recordWatchedSeconds() {
        if (videoView != null && videoView.isPlaying())
            if (videoView.getCurrentPosition() / 1000 > secondsWatched) {
                secondsWatched = videoView.getCurrentPosition() / 1000;
                Log.d("mua", "secondsWatched : " + secondsWatched);
            }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("mua", "mp onCompletion called " + secondsWatched + " : " + mp.getCurrentPosition() + " : "
                + mp.getDuration());
        // If no second has been recorded, completion sets no result and leaves the activity open.
        if (secondsWatched > 0) {
            advertisement.setStatus(2);
            Intent intent = new Intent();
            intent.putExtra("secondsWatched", String.valueOf(secondsWatched));
            intent.putExtra("status", String.valueOf(advertisement.getStatus()));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVideoLayout();
        // Portrait uses the half-transparent color and landscape uses black, matching the
        // landscape case in onCreate.
        rootLayout.setBackgroundColor(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources()
                .getColor(R.color.half_transparent) : getResources().getColor(android.R.color.black));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advertisement);

        advertisement = getIntent().getParcelableExtra("Advertisement");
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAdvertisement);
        rootLayout.setOnClickListener(new AdvertButtonListener(this));

        // Only landscape is set here; in portrait the background is whatever the layout defines.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
        }

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setBackgroundColor(getResources().getColor(R.color.half_transparent));

        progressBar = (ProgressBar) findViewById(R.id.videoProgress);
        progressBar.bringToFront();

        skipButton = (Button) findViewById(R.id.skipAdvertisement);
        // The skip button starts hidden and disabled; its click goes through AdvertBackListener.
        skipButton.setVisibility(View.INVISIBLE);
        skipButton.setEnabled(false);
        skipButton.setOnClickListener(new AdvertBackListener(this));

        setupVideo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so its scheduled task stops once the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer arg0, int what, int extra) {
        Log.v("mua", "onError Called");
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.v("mua", "Media Error, Server Died " + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.v("mua", "Media Error, Error Unknown " + extra);
        }
        // Returning false reports the error as not handled here, so the player's default error
        // handling follows.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only back is consumed; any other key returns false without calling super.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            intent.putExtra("secondsWatched", String.valueOf(secondsWatched));

            // The skip time is in seconds. With 15, 10 seconds watched gives status 3
            // and 15 gives 1; status 5 is never overwritten.
            if (secondsWatched < advertisement.getSkipTime() && advertisement.getStatus() != 5)
                advertisement.setStatus(3);
            else if (advertisement.getStatus() != 5)
                advertisement.setStatus(1);
            intent.putExtra("status", String.valueOf(advertisement.getStatus()));

            setResult(Activity.RESULT_OK, intent);

            finish();
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        recordWatchedSeconds();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("mua", "onPrepared called");
        // Kept so updateVideoLayout can read the video's width and height.
        mediaPlayer = mp;
        updateVideoLayout();
        mp.start();
        // onRestart calls setupVideo again, which leads back here, so any old timer is cancelled
        // before a new one is made.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new AdTimerTask(this), 0, 500);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The video is reloaded on return and resumes at secondsWatched.
        setupVideo();
    }

    final void updateVideoLayout() {
        if (mediaPlayer != null) {

            RelativeLayout.LayoutParams linearParams = null;

            int parentWidth = 0;
            int parentHeight = 0;
            int topMargin = 0;
            // In landscape the stored screen width and height are used swapped, because they were
            // captured once at start.
            Boolean isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (isLandScape) {
                parentWidth = AppState.getDeviceInfo().screenHeight;
            } else {
                parentWidth = AppState.getDeviceInfo().screenWidth;
            }

            if (isLandScape) {
                parentHeight = AppState.getDeviceInfo().screenWidth;
            } else {
                parentHeight = AppState.getDeviceInfo().screenHeight;
            }

            if (mediaPlayer == null) {
                topMargin = 150;
            } else {
                // The margin centres the scaled video in the top half. With a 1080x1920 parent and
                // a 1280x720 video, the scaled height is 720*1080/1280 = 607, and the margin is
                // (960 - 607) / 2 = 176.
                topMargin = (parentHeight / 2 - mediaPlayer.getVideoHeight() * parentWidth / mediaPlayer.getVideoWidth()) / 2;
            }

            // The video takes the full parent width and keeps its own height.
            linearParams = new RelativeLayout.LayoutParams(parentWidth, LayoutParams.WRAP_CONTENT);
            if (isLandScape)
                linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            else
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // The top margin only applies in portrait; landscape is centred by the
            // CENTER_IN_PARENT rule instead.
            linearParams.topMargin = isLandScape ? 0 : topMargin;
            ((LinearLayout) videoView.getParent()).setLayoutParams(linearParams);
            // This requires the VideoView's parent to be a LinearLayout inside a RelativeLayout,
            // since RelativeLayout parameters are set on that parent.
            videoView.setLayoutParams(new LinearLayout.LayoutParams(parentWidth, LayoutParams.WRAP_CONTENT));
            Log.d("mua", "topMargin : " + topMargin);
        }
    }
}
