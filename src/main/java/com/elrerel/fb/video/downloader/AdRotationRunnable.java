package com.elrerel.fb.video.downloader;

import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.c_2;

class AdRotationRunnable implements Runnable {

    final AdRotationTask rotationTask;

    AdRotationRunnable(AdRotationTask rotationTask) {
        this.rotationTask = rotationTask;
    }

    public void run() {
        if (rotationTask.running) {
            rotationTask.textSwitcher.setText(rotationTask.appName);
            if (rotationTask.adType != 100) {
                c_2.b(rotationTask.context).a(AdManager.bannerUrl + "1/"+rotationTask.bannerImages[0]).a((ImageView) rotationTask.imageSwitcher.getCurrentView());
            }
        } else {
            ((TextView) rotationTask.textSwitcher.getNextView()).setTextSize(13);
            ((TextView) rotationTask.textSwitcher.getNextView()).setMaxLines(3);
            if(rotationTask.description != null) {
                rotationTask.textSwitcher.setText(rotationTask.description);
            }
            if (rotationTask.adType != 100) {
                c_2.b(rotationTask.context).a(AdManager.bannerUrl + "2/"+rotationTask.bannerImages[1]).a((ImageView) rotationTask.imageSwitcher.getCurrentView());
            }
        }
        rotationTask.running = !rotationTask.running;
    }
}
