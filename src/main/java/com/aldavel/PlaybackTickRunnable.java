/*
 * Runs on the UI thread at each timer tick, through DetailTickTask, to drive playback on the
 * product detail screen. Each tick counts toward a periodic page-view report and restarts the
 * player when a resume was requested. It then applies a pending seek once playback has advanced,
 * refreshes the loading indicator, time labels and seek bar from the media player, and hides the
 * controls some ticks after a touch. State is shared through fields on the activity and static
 * flags on ActivityProductDetail, which this runnable clears once it has acted on them.
 */
package com.aldavel;

import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class PlaybackTickRunnable implements Runnable
{
	final ActivityProductDetail activity;

	PlaybackTickRunnable(ActivityProductDetail activity)
	{
		this.activity = activity;
	}

	protected void hideControls()
	{
		activity.loadingIndicator.setVisibility(View.GONE);
		activity.pauseButton.setVisibility(View.GONE);
		activity.videoControlsLayout.setVisibility(View.GONE);
		activity.videoOptionsLayout.setVisibility(View.GONE);
	}

	@Override
	public void run()
	{
		activity.tickCount++;
		// Every 600 ticks a page view is tracked and the counter restarts; how long that takes
		// depends on the timer interval.
		if (activity.tickCount >= 600)
		{
			UILApplication.trackPageView(activity.product.getName());
			Log.d("mua", "tickCount had a reset");
			activity.tickCount = 0;
		}
		
		if (ActivityProductDetail.resumeRequested)
		{
			activity.videoPrepared = false;

			hideControls();
			
			activity.loadingIndicator.setVisibility(View.VISIBLE);
			activity.releasePlayer();
			activity.playVideo();
			ActivityProductDetail.resumeRequested = false;
		}

		if (!activity.videoPrepared) return;

		try
		{
			// Both seeks wait until the player reports a position above 0, so their flags stay set
			// across ticks until playback has actually begun.
			if (ActivityProductDetail.resumePending && activity.mediaPlayer != null && activity.mediaPlayer.getCurrentPosition() > 0)
			{
				activity.mediaPlayer.seekTo(ActivityProductDetail.savedPosition);
				ActivityProductDetail.resumePending = false;
			}

			if (activity.startRequested && activity.mediaPlayer != null && activity.mediaPlayer.getCurrentPosition() > 0)
			{
				if (ActivityProductDetail.savedPosition > 0)
				{ 
					activity.mediaPlayer.seekTo(ActivityProductDetail.savedPosition);
				}
				activity.startRequested = false;
			}

			if (activity.mediaPlayer == null) return;
			
			long position = activity.mediaPlayer.getCurrentPosition();
			int progress = activity.mediaPlayer.getCurrentPosition();
			
			// An advance of between 350 and 650 ms since the last playing tick counts as smooth
			// playback and hides the indicator. Otherwise the indicator shows while playing and
			// hides while paused. For example, lastPosition 10000 and position 10500 give 500,
			// which hides it.
			if (position - activity.lastPosition > 350 && position - activity.lastPosition < 650)
			{
				activity.loadingIndicator.setVisibility(View.GONE);
			}
			else
			{
				if (activity.startRequested)
				{
				}
				activity.loadingIndicator.setVisibility(!activity.mediaPlayer.isPlaying() ? View.GONE : View.VISIBLE);
			}
			
			if (activity.mediaPlayer.isPlaying())
			{
				// lastPosition only advances while playing, so after a pause the first playing
				// tick is compared with the position at the time of the pause.
				activity.lastPosition = position;
			}

			// Using GMT turns a millisecond offset into a clock reading with no zone shift; for
			// example, 3725000 ms shows as 01:02:05.
			TimeZone timeZone = TimeZone.getTimeZone ("GMT");
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone (timeZone);

			String current = sdf.format(new Date(position));
			activity.currentTimeView.setText(current);
			activity.seekBar.setProgress(progress);

			int duration = activity.mediaPlayer.getDuration();
			if (activity.duration < activity.mediaPlayer.getDuration())
			{
				activity.duration = activity.mediaPlayer.getDuration();
			}
			String total = sdf.format(new Date(duration));
			activity.durationView.setText(total);

			activity.seekBar.setMax(duration);

			// After a single touch, the controls hide on the fifth tick that reaches this point,
			// and both counters are reset.
			if (activity.touchCount == 1)
			{
				activity.counter += 1;
				if (activity.counter == 5)
				{
					hideControls();
					activity.touchCount = 0;
					activity.counter = 0;
				}
			}
			
		}
		catch (Exception error)
		{
			Log.d("mua", "Exception in Timer_Tick : " + error.toString());
		}
	}

}
