/*
 * Carries everything one ad rotation needs from the Timer's background thread to the UI. Each run
 * posts an AdRotationRunnable through runOnUiThread, since views may only be changed on the main
 * thread.
 */
package com.elrerel.fb.video.downloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageSwitcher;
import android.widget.TextSwitcher;

import java.util.TimerTask;

class AdRotationTask extends TimerTask {

    final AdManager adManager;
    final Activity activity;
    final TextSwitcher textSwitcher;
    final String appName;
    final int adType;
    final Context context;
    final String[] bannerImages;
    final ImageSwitcher imageSwitcher;
    final String description;
    /**
     * Mutable state shared across ticks; it is read and flipped only inside AdRotationRunnable on
     * the main thread, and starts true so the first tick shows the name.
     */
    public boolean showName = true;

    AdRotationTask(AdManager adManager, Activity activity, TextSwitcher textSwitcher, String appName, int adType, Context context, String[] bannerImages, ImageSwitcher imageSwitcher, String description) {
        this.adManager = adManager;
        this.activity = activity;
        this.textSwitcher = textSwitcher;
        this.appName = appName;
        this.adType = adType;
        this.context = context;
        this.bannerImages = bannerImages;
        this.imageSwitcher = imageSwitcher;
        this.description = description;
    }

    public void run() {
        activity.runOnUiThread(new AdRotationRunnable(this));
    }
}
