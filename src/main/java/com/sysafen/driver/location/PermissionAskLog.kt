/*
 * Stores in a private preferences file whether the location permission was requested; reads
 * default to false until the flag is first set.
 */
package com.sysafen.driver.location

import android.content.Context
import android.content.SharedPreferences

/** Persists whether the location permission has already been requested. */
internal class PermissionAskLog(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("sp_location_perm", Context.MODE_PRIVATE)

    var hasAsked: Boolean
        get() = prefs.getBoolean(KEY, false)
        set(value) {
            // apply() updates the in-memory value at once and writes to disk in the background.
            prefs.edit().putBoolean(KEY, value).apply()
        }

    private companion object {
        const val KEY = "location_requested"
    }
}
