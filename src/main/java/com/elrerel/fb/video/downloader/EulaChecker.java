/*
 * Shows a help dialog once per app version code and, when the user picks the tutorial button,
 * opens the product tour if the version changed since the tour was last shown. Acceptance is
 * stored in default shared preferences under the prefix plus the version code, so a new version
 * shows the dialog again.
 */
package com.elrerel.fb.video.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class EulaChecker {
    private String eulaPrefix = "eula_";
    private Activity activity;

    public EulaChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up this app's own package info; if the lookup fails, the exception is printed and null
     * is returned.
     */
    private PackageInfo loadPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return packageInfo;
    }

    /**
     * Starts the tour only when the running version code exceeds the one saved under version_code,
     * then saves the current code, so the tour appears at most once per version.
     */
    private void showTourIfUpdated() {
        int versionCodeStore = AppPrefs.getInt(activity, "version_code");
        int currentVersionCode = VersionUtils.getVersionCode(activity);
        if (currentVersionCode > versionCodeStore) {
            Intent i = new Intent(activity, T_ProductTourActivity.class);
            activity.startActivity(i);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            AppPrefs.putInt(activity, "version_code", currentVersionCode);
        }
    }
    public void showEulaDialog() {


        final PackageInfo packageInfo = loadPackageInfo();
        // For version code 7 the key is eula_7; a stored true for it suppresses the dialog.
        final String key = eulaPrefix + packageInfo.versionCode;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isAccepted = prefs.getBoolean(key, false);
        if (!isAccepted) {
            String title = activity.getString(R.string.help);
            String message = activity.getString(R.string.Message);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons record acceptance with a synchronous commit before
                            // dismissing; closing the dialog with back writes nothing, so it shows
                            // again on the next call.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(key, true);
                            editor.commit();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.watch_tutorial, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(key, true);
                            editor.commit();
                            dialog.dismiss();

                            showTourIfUpdated();

                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
