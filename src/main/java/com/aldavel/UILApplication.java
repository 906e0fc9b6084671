package com.aldavel;

import android.app.Application;
import android.content.Context;

import com.aldavel.entity.AppState;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.motiwe.universalimageloader.downloader.ExtendedImageDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obsalio.mobile.SdkClient;
import com.obsalio.mobile.SdkConfigBuilder;

public class UILApplication extends Application {

	public static Context applicationContext;
	
    @Override
    public void onCreate() {
        super.onCreate();
        
        applicationContext = getApplicationContext();
        
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(10 * 1024 * 1024) // 10Mb
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new ExtendedImageDownloader(getApplicationContext())) // use extended image downloader
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        AppState.imageLoader = ImageLoader.getInstance();
        AppState.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The one analytics tracker, which the older screens reach as cParameters.tracker.
        AppState.tracker = cParameters.tracker;

        // The push and analytics SDK: api key, installation and device id, with its crash reporter.
        SdkClient.init(this, new SdkConfigBuilder("YOUR_OBSALIO_API_KEY").setCrashReportEnabled(true).build());
    }

    /** Tracks a page view with the app's analytics tracker, when there is one. */
    public static void trackPageView(String page) {
        GoogleAnalyticsTracker tracker = AppState.tracker;
        if (tracker != null) {
            tracker.trackPageView("/" + page);
            tracker.dispatch();
        }
    }
}
