package com.aldavel;

import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class PlaybackTickRunnable implements Runnable
{
	final ActivityProductDetail productDetail;

	PlaybackTickRunnable(ActivityProductDetail productDetail)
	{
		this.productDetail = productDetail;
	}

	protected void hideControls()
	{
		productDetail.loadingIndicator.setVisibility(View.GONE);
		productDetail.pauseButton.setVisibility(View.GONE);
		productDetail.videoControlsLayout.setVisibility(View.GONE);
		productDetail.videoOptionsLayout.setVisibility(View.GONE);
	}

	@Override
	public void run()
	{
		productDetail.sequence++;
		if (productDetail.sequence >= 600)
		{
			UILApplication.trackPageView(productDetail.product.getName());
			Log.d("mua", "tickCount had a reset");
			productDetail.sequence = 0;
		}
		
		if (ActivityProductDetail.resumeRequested)
		{
			productDetail.videoPrepared = false;

			hideControls();
			
			productDetail.loadingIndicator.setVisibility(View.VISIBLE);
			productDetail.releasePlayer();
			productDetail.playVideo();
			ActivityProductDetail.resumeRequested = false;
		}

		if (!productDetail.videoPrepared) return;

		try
		{
			if (ActivityProductDetail.resumePending && productDetail.mediaPlayer != null && productDetail.mediaPlayer.getCurrentPosition() > 0)
			{
				productDetail.mediaPlayer.seekTo(ActivityProductDetail.savedPosition);
				ActivityProductDetail.resumePending = false;
			}

			if (productDetail.startRequested && productDetail.mediaPlayer != null && productDetail.mediaPlayer.getCurrentPosition() > 0)
			{
				if (ActivityProductDetail.savedPosition > 0)
				{ 
					productDetail.mediaPlayer.seekTo(ActivityProductDetail.savedPosition);
				}
				productDetail.startRequested = false;
			}

			if (productDetail.mediaPlayer == null) return;
			
			long position = productDetail.mediaPlayer.getCurrentPosition();
			int progress = (int) productDetail.mediaPlayer.getCurrentPosition();
			
			if (position - productDetail.elapsedTime > 350 && position - productDetail.elapsedTime < 650)
			{
				productDetail.loadingIndicator.setVisibility(View.GONE);
			}
			else
			{
				if (productDetail.startRequested)
				{
				}
				productDetail.loadingIndicator.setVisibility(!productDetail.mediaPlayer.isPlaying() ? View.GONE : View.VISIBLE);
			}
			
			if (productDetail.mediaPlayer.isPlaying())
			{
				productDetail.elapsedTime = position;
			}

			TimeZone timeZone = TimeZone.getTimeZone ("GMT");
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone (timeZone);

			String current = sdf.format(new Date(position));
			productDetail.currentTimeView.setText(current);
			productDetail.seekBar.setProgress(progress);

			int duration = productDetail.mediaPlayer.getDuration();
			if (productDetail.duration < productDetail.mediaPlayer.getDuration())
			{
				productDetail.duration = productDetail.mediaPlayer.getDuration();
			}
			String total = sdf.format(new Date(duration));
			productDetail.durationView.setText(total);

			productDetail.seekBar.setMax(duration);

			if (productDetail.touchCount == 1)
			{
				productDetail.counter += 1;
				if (productDetail.counter == 5)
				{
					hideControls();
					productDetail.touchCount = 0;
					productDetail.counter = 0;
				}
			}
			
		}
		catch (Exception error)
		{
			Log.d("mua", "Exception in Timer_Tick : " + error.toString());
		}
	}

}
