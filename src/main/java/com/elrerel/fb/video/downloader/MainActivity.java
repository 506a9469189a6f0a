/*
 * Main screen: creating it shows EulaChecker's dialog and loads an ad into ad_holder, and
 * destroying it stops that ad before the activity is torn down.
 */
package com.elrerel.fb.video.downloader;

import android.os.Bundle;
import android.widget.LinearLayout;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new EulaChecker(this).showEulaDialog();
        // The last argument 0 selects the 50dp banner layout; AdManagerTest passes 100 to get the
        // native one.
        AdManager.getInstance().loadAd(this, this, (LinearLayout) findViewById(R.id.ad_holder), 0);
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().stopAd();
        super.onDestroy();
    }
}
