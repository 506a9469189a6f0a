/*
 * Reads and writes ints in the default shared preferences; a key never written reads as 0, and
 * putInt commits synchronously before it returns.
 */
package com.elrerel.fb.video.downloader;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppPrefs {

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
}
