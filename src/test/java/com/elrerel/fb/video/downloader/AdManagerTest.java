/*
 * Robolectric tests of AdManager, driven through MainActivity against an AdServerStub on
 * localhost. Each test starts the server with a JSON data file, builds the activity, and then
 * polls the main looper through AppHarness until the ad text or images arrive. The tests cover the
 * banner and native layouts, the alternating text, the store and info buttons, malformed ads and
 * replies that arrive late. stopAdServer in @After dereferences adServer, so every test must start
 * the server before anything that can fail.
 */
package com.elrerel.fb.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private AdServerStub adServer;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private LinearLayout holder;

    @After
    public void stopAdServer() {
        adServer.stop();
    }

    /** Starts the app against the stand-in and waits for the banner ad that it loads. */
    private void startWithBannerAd() throws Exception {
        // The server must start before the activity, because startAdServer repoints AdManager's
        // static URLs, which loadAd reads during onCreate.
        adServer = AppHarness.startAdServer("ads.json");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        holder = (LinearLayout) main.findViewById(R.id.ad_holder);
        // Once the ad name is in the text switcher, the getad reply has been parsed and the ad
        // view added to holder; every later lookup in holder relies on this.
        AppHarness.waitForText(holder, "Notes");
    }

    /** Runs the main looper for about the given time; a crash there fails the test. */
    private static void idleFor(int millis) throws Exception {
        // The count uses integer division, so idleFor(4500) runs 450 rounds, each a 10 ms sleep
        // followed by running whatever the main looper has due.
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * This becomes true once the server has answered the path, whatever the status. Recorded paths
     * carry no query string.
     */
    private void waitForServed(final String path) throws Exception {
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adServer.served.contains(path);
            }
        });
    }

    /**
     * The id can name a plain ImageView or an ImageSwitcher; for a switcher, its current child is
     * checked. The view can exist before its image is set, so the test waits for a drawable and
     * not just for the view.
     */
    private void waitForImage(final int id) throws Exception {
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View view = holder.findViewById(id);
                if (view == null) {
                    return false;
                }
                if (view instanceof ImageSwitcher) {
                    view = ((ImageSwitcher) view).getCurrentView();
                }
                return ((ImageView) view).getDrawable() != null;
            }
        });
    }

    @Test
    public void bannerAdAlternatesNameAndDescriptionEveryFourSeconds() throws Exception {
        startWithBannerAd();
        waitForImage(R.id.image_icon);
        waitForImage(R.id.img_switcher);
        assertTrue(adServer.served.contains("/image/icon/a.png"));
        assertTrue(adServer.served.contains("/image/banner1/a.png"));
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, holder.findViewById(R.id.native_image).getVisibility());
        // dpToPx keeps this check independent of the screen density Robolectric runs with.
        assertEquals(AdManager.dpToPx(50), holder.findViewById(R.id.ad_container).getLayoutParams().height);

        // The description replacing the name is the first four-second turn, and the fetch of the
        // second banner image shows that the image switcher turns along with the text.
        AppHarness.waitForText(holder, "Quick notes that stay on your phone.");
        waitForServed("/image/banner2/a.png");

        // once the screen is gone its ad stops turning: a tick on the destroyed activity would crash in Glide
        controller.pause().stop().destroy();
        // 4500 ms outlasts one four-second period, so a tick that was still scheduled would run
        // during this wait.
        idleFor(4500);
    }

    @Test
    public void nativeAdShowsItsImageInA150dpBox() throws Exception {
        startWithBannerAd();
        // The first banner view is kept so the test can later check that it stops changing once it
        // has been removed.
        View bannerAd = holder.getChildAt(0);
        holder.removeAllViews();
        // This reloads into the emptied holder through the same singleton; 100 selects the native
        // layout with its 150dp box.
        AdManager.getInstance().loadAd(main, main, holder, 100);
        waitForImage(R.id.native_image);
        assertTrue(adServer.served.contains("/image/native/a.png"));
        assertEquals(View.VISIBLE, holder.findViewById(R.id.native_image).getVisibility());
        assertEquals(View.GONE, holder.findViewById(R.id.img_switcher).getVisibility());
        assertEquals(AdManager.dpToPx(150), holder.findViewById(R.id.ad_container).getLayoutParams().height);

        // the new ad's timer replaces the old one, which turns the removed banner no more
        AppHarness.waitForText(holder, "Quick notes that stay on your phone.");
        // holdsText reads both switcher children, so the description would appear in one of them
        // if the removed banner had turned even once after startWithBannerAd.
        assertFalse(AppHarness.holdsText(bannerAd, "Quick notes that stay on your phone."));
    }

    @Test
    public void callToActionOpensTheStoreAndInfoShowsTheDeveloperForFourSeconds() throws Exception {
        startWithBannerAd();
        holder.findViewById(R.id.call_to_action).performClick();
        // By default Robolectric records started activities without resolving them, so the first
        // click's market: intent is returned as it is.
        assertEquals(Uri.parse("market://details?id=com.example.notes"), shadowOf(main).getNextStartedActivity().getData());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.storePrefix + "com.example.notes"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web store intent now resolves, and checkActivities(true) makes starting an
        // unresolvable intent throw, so the second click is expected to fall back to the
        // storePrefix link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        holder.findViewById(R.id.call_to_action).performClick();
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());

        View developer = holder.findViewById(R.id.developer_layout);
        assertEquals(View.GONE, developer.getVisibility());
        holder.findViewById(R.id.info).performClick();
        assertEquals(View.VISIBLE, developer.getVisibility());
        // These waits run on Robolectric's clock: 3900 ms leaves the developer row shown, and the
        // next 100 ms hides it, which pins the delay at four seconds to within 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(View.VISIBLE, developer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, developer.getVisibility());
    }

    @Test
    public void anAdWithAFieldMissingRendersNothing() throws Exception {
        // broken_ads.json holds ads that lack a field. After the request is answered, the 500 ms
        // idle lets the reply be handled, and the holder must still have no child and the app must
        // not crash.
        adServer = AppHarness.startAdServer("broken_ads.json");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        holder = (LinearLayout) main.findViewById(R.id.ad_holder);
        waitForServed("/getad");
        idleFor(500);
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void anAdThatArrivesAfterTheScreenIsGoneIsDropped() throws Exception {
        adServer = AppHarness.startAdServer("ads.json");
        // The activity is created and destroyed without being started or resumed, so the getad
        // request is still in flight when it goes; the reply that arrives later must add no view.
        controller = Robolectric.buildActivity(MainActivity.class).create().destroy();
        waitForServed("/getad");
        idleFor(500);
        assertEquals(0, ((LinearLayout) controller.get().findViewById(R.id.ad_holder)).getChildCount());
    }
}
