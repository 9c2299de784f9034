/*
 * Holds the process-wide application instance plus static state shared across the app: the current
 * carousel activity, a single lazily built result receiver, and the Handler it posts to. onCreate
 * stores the instance first so getAppContext works for later code, turns on WebView debugging for
 * debuggable builds, resets the downloading status in the local feed, and then hands this object
 * to PublicationStorageHelper as its context.
 */
package com.quavilor.padifyreader;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import com.quavilor.padifyreader.activity.CarouselActivity;
import com.quavilor.padifyreader.net.PublicationStorageHelper;
import com.quavilor.padifyreader.service.AssetResultReceiver;

public class PadifyReaderApp extends Application {

	private static CarouselActivity activity;
    /**
     * A no-argument Handler binds to the Looper of whichever thread first loads this class, and
     * the receiver delivers through it.
     */
    private static Handler handler = new Handler();
    private static AssetResultReceiver receiver;

    private static PadifyReaderApp instance;

    @SuppressLint("NewApi")
	@Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // setWebContentsDebuggingEnabled exists only from KitKat, and the flag test limits remote
        // WebView inspection to debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) WebView.setWebContentsDebuggingEnabled(true);

        PublicationStorageHelper.resetDownloadingStatusInLocalFeed();

        PublicationStorageHelper.context = this;
    }

    public static Context getAppContext() {
        return instance;
    }
    public static CarouselActivity getCarouselActivity() {
        return activity;
    }
    public static void setCarouselContext(CarouselActivity act){
        PadifyReaderApp.activity = act;
    }

    public static AssetResultReceiver getResultReceiver() {
        // Created on the first call and reused afterwards, so every caller shares one receiver.
        if (receiver == null) {
            receiver = new AssetResultReceiver(handler);
        }
        return receiver;
    }
}
