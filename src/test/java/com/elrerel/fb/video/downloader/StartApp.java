/*
 * A demo run rather than a check. It prints the server URL, the start dialog's title, message and
 * button labels, and the first ad name that appears. Nothing is asserted except AppHarness's
 * ten-second timeout.
 */
package com.elrerel.fb.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import adserver.AdServerStub;

/**
 * Starts the app in Robolectric, its host here, against the ad server stand-in, and prints what the
 * screen shows. Surefire leaves it out of `mvn test`; `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdServerStub adServer = AppHarness.startAdServer("ads.json");
        System.out.println("ad server stand-in at " + adServer.url());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(dialog).getTitle());
        System.out.println("  " + shadowOf(dialog).getMessage());
        // In EulaCheckerTest the negative button starts the tour, and the positive one closes the
        // dialog and accepts.
        System.out.println("  [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
                + "] [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");

        final LinearLayout holder = (LinearLayout) main.findViewById(R.id.ad_holder);
        // Unlike waitForText, this accepts any non-empty text in the switcher's current view, so
        // it needs no known ad name.
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextSwitcher name = (TextSwitcher) holder.findViewById(R.id.txt_switcher);
                return name != null && ((TextView) name.getCurrentView()).getText().length() > 0;
            }
        });
        TextSwitcher name = (TextSwitcher) holder.findViewById(R.id.txt_switcher);
        System.out.println("ad: " + ((TextView) name.getCurrentView()).getText());
        adServer.stop();
    }
}
