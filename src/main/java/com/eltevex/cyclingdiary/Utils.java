/*
 * Holds the preference key for whether location updates are requested, and a setter that stores
 * that flag in the default SharedPreferences; apply() updates the in-memory value at once and
 * writes to disk asynchronously.
 */
package com.eltevex.cyclingdiary;

import android.content.Context;

import androidx.preference.PreferenceManager;

public class Utils {

    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    /**
     * Stores whether location updates are requested, in the app's default SharedPreferences.
     */
    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }
}
