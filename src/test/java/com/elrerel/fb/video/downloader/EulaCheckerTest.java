/*
 * Tests of the dialog that MainActivity shows at start through EulaChecker. The ad server runs for
 * every test because MainActivity also loads an ad. Acceptance is read from the eula_1 boolean and
 * the last seen version from the version_code int. Preferences persist across activities within
 * one test, which lets each test's second launch see the choice made in the first.
 */
package com.elrerel.fb.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class EulaCheckerTest {

    private AdServerStub adServer;

    @Before
    public void startAdServer() throws Exception {
        adServer = AppHarness.startAdServer("ads.json");
    }

    @After
    public void stopAdServer() {
        adServer.stop();
    }

    private static void press(int button) {
        // This fetches the latest dialog on every call, so it presses a button on whichever dialog
        // was shown last; the idle afterwards runs anything the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean accepted(MainActivity main) {
        // The default is false, so a key that was never written counts as not accepted.
        return PreferenceManager.getDefaultSharedPreferences(main).getBoolean("eula_1", false);
    }

    @Test
    public void showsOncePerVersionAndCloseAccepts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(accepted(main));

        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(accepted(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        // With eula_1 now true, a second launch must build no dialog, so the latest dialog stays
        // the same instance.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void watchTutorialStartsTheTourOnlyForANewerVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(accepted(main));
        Intent tour = shadowOf(main).getNextStartedActivity();
        assertEquals(T_ProductTourActivity.class.getName(), tour.getComponent().getClassName());
        // The tutorial button stores the running versionCode, which is 1 under Robolectric here;
        // the tour starts only when the stored number is lower than that.
        assertEquals(1, AppPrefs.getInt(main, "version_code"));

        // Removing only eula_1 brings the dialog back while version_code stays 1, so the same
        // button now starts no activity.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("eula_1").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(accepted(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
