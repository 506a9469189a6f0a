/*
 * One start-up check: launching MainActivity against an AdServerStub shows the start dialog and
 * puts exactly one ad view into ad_holder once its text arrives. The finally block stops the
 * server even when an assertion fails, so its port is released for the next test.
 */
package com.elrerel.fb.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheHelpDialogAndTheAd() throws Exception {
        AdServerStub adServer = AppHarness.startAdServer("ads.json");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

            LinearLayout holder = (LinearLayout) main.findViewById(R.id.ad_holder);
            AppHarness.waitForText(holder, "Notes");
            assertEquals(1, holder.getChildCount());
        } finally {
            adServer.stop();
        }
    }
}
