/*
 * Shared test helpers. startAdServer starts an AdServerStub and points AdManager's static URLs at
 * its port. The wait helpers poll a condition while idling the main looper, because Volley and
 * Glide replies are produced off the main thread and their callbacks run only when the looper is
 * idled.
 */
package com.elrerel.fb.video.downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.concurrent.Callable;

import adserver.AdServerStub;

/** Starts the ad server stand-in for the app, and waits for what Volley and Glide deliver. */
final class AppHarness {

    static AdServerStub startAdServer(String dataFile) throws Exception {
        AdServerStub server = new AdServerStub(dataFile);
        // These statics outlive a test, so every test must call this before it builds an activity.
        // bannerUrl has no trailing slash because the served paths look like /image/banner1/a.png.
        AdManager.baseUrl = server.url();
        AdManager.imageUrl = AdManager.baseUrl + "/image";
        AdManager.nativeImageUrl = AdManager.imageUrl + "/native/";
        AdManager.bannerUrl = AdManager.imageUrl + "/banner";
        AdManager.iconUrl = AdManager.imageUrl + "/icon/";
        return server;
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The deadline is checked only after the condition has returned false, so a condition
            // that already holds returns at once. A timeout fails through assertTrue and does not
            // throw a timeout exception.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the text switcher to hold the text (Robolectric's shadow keeps its own current child). */
    static void waitForText(final View holder, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return holdsText(holder, text);
            }
        });
    }

    static boolean holdsText(View holder, String text) {
        TextSwitcher name = (TextSwitcher) holder.findViewById(R.id.txt_switcher);
        // Putting name != null in the loop condition makes a holder without a txt_switcher give
        // false instead of throwing. Both children are checked, not only the current one.
        for (int i = 0; name != null && i < name.getChildCount(); i++) {
            if (text.equals(((TextView) name.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
