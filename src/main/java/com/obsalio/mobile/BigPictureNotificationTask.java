/*
 * Shows an expanded big-picture notification whose images come from URLs in the intent extras.
 * doInBackground calls loadImages off the main thread to download the picture and an optional
 * large icon into fields. AsyncTask then runs onPostExecute, which calls showNotification on the
 * main thread to read those fields. The base builder, summary text, default icon and final touches
 * come from static members of ObsalioIntentService, so that state must be set before the task
 * runs.
 */
package com.obsalio.mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obsalio.mobile.util.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

class BigPictureNotificationTask extends AsyncTask<Void, Void, Void> {
  private Bitmap bigPictureBitmap;
  private Bitmap largeIconBitmap;
  private String bigPictureUrl;
  private String largeIconUrl;
  private PendingIntent pendingIntent;
  private Context context;
  private Intent intent;

  public BigPictureNotificationTask(Context context, Intent intent, PendingIntent pendingIntent) {
    this.context = context;
    this.intent = intent;
    // The URLs are copied out of the intent when the task is constructed, so the download uses the
    // values present at that moment.
    this.bigPictureUrl = intent.getStringExtra("_bpp");
    this.largeIconUrl = intent.getStringExtra("_bpli");
    this.pendingIntent = pendingIntent;
  }

  protected Void loadImages(Void... params) {
    try {
      bigPictureBitmap =
          BitmapFactory.decodeStream(new URL(this.bigPictureUrl).openStream());
      // The icon is optional: a URL rejected by isNotBlank skips its download, and
      // showNotification then uses the default icon resource.
      if (StringUtils.isNotBlank(largeIconUrl)) {
        largeIconBitmap =
            BitmapFactory.decodeStream(new URL(this.largeIconUrl).openStream());
      }
    } catch (MalformedURLException e) {
      // Any failure here leaves the failed bitmap null; a null picture makes showNotification log
      // an error and post nothing.
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  protected void showNotification(Void result) {
    super.onPostExecute(result);
    if (bigPictureBitmap != null) {
      final Notification.Builder builder =
          ObsalioIntentService.buildBaseBuilder(pendingIntent, context, intent);

      final Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);

      style.setSummaryText(ObsalioIntentService.pushData);

      if (intent.hasExtra("_btct")) {
        style.setBigContentTitle(intent.getStringExtra("_btct"));
      }

      if (largeIconBitmap != null) {
        style.bigLargeIcon(largeIconBitmap);
      } else {
        style.bigLargeIcon(BitmapFactory.decodeResource(context.getResources(),
            ObsalioIntentService.defaultIcon));
      }

      style.bigPicture(bigPictureBitmap);

      final Notification notification = style.build();
      ObsalioIntentService.finishNotification(context, ObsalioIntentService.pushData, intent,
          notification);

      final NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // The requestCode extra must hold a decimal integer string. It becomes the notification id,
      // so posting again with the same code replaces this notification.
      notificationManager.notify(
          Integer.valueOf(intent.getStringExtra("requestCode")),
          notification);

    } else {
      Logger.error(
          "ObsalioIntentService", "Image can not be loaded! URL may be wrong. Please check your image URL. "
              + "Notification will not be shown.");
    }
  }

  @Override
  protected Void doInBackground(Void... params) {
    return loadImages(params);
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    showNotification(aVoid);
  }
}
