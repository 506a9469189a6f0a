/*
 * Performs one rotation step on the main thread: it alternates between the app name with the first
 * banner and the description with the second banner. It then flips the task's showName flag for
 * the next tick.
 */
package com.elrerel.fb.video.downloader;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

class AdRotationRunnable implements Runnable {

    final AdRotationTask rotationTask;

    AdRotationRunnable(AdRotationTask rotationTask) {
        this.rotationTask = rotationTask;
    }

    public void run() {
        // TextSwitcher.setText writes into the next child before switching, so the description
        // branch shrinks that child to 13 sp and three lines first.
        if (rotationTask.showName) {
            rotationTask.textSwitcher.setText(rotationTask.appName);
            if (rotationTask.adType != 100) {
                Glide.with(rotationTask.context).load(AdManager.bannerUrl + "1/"+rotationTask.bannerImages[0]).into((ImageView) rotationTask.imageSwitcher.getCurrentView());
            }
        } else {
            ((TextView) rotationTask.textSwitcher.getNextView()).setTextSize(13);
            ((TextView) rotationTask.textSwitcher.getNextView()).setMaxLines(3);
            if(rotationTask.description != null) {
                rotationTask.textSwitcher.setText(rotationTask.description);
            }
            if (rotationTask.adType != 100) {
                Glide.with(rotationTask.context).load(AdManager.bannerUrl + "2/"+rotationTask.bannerImages[1]).into((ImageView) rotationTask.imageSwitcher.getCurrentView());
            }
        }
        rotationTask.showName = !rotationTask.showName;
    }
}
