package com.sysafen.driver.data.update

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Opt-out automatic app-updates toggle. Default ON — the app
 * updates itself in the background.
 *
 * Persisted in SharedPreferences so it survives process kill, but
 * mirrored in a MutableState so any screen that cares can recompose
 * on toggle.
 */
object AutoUpdatePreference {

    private const val PREFS_NAME = "sysafen_prefs"
    private const val KEY_AUTO_UPDATE = "auto_update"

    /** The default — opt-OUT. */
    const val DEFAULT = true

    private var loaded = false
    /**
     * This is process-wide; after a restart it holds DEFAULT until enabled() reads prefs.
     */
    private val current: MutableState<Boolean> = mutableStateOf(DEFAULT)

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The in-memory toggle state, without loading from prefs. */
    fun current(): Boolean = current.value

    /**
     * Current toggle state, lazy-loaded from prefs on first read. Safe to
     * call from any composable or non-composable code; recompose-aware.
     */
    fun enabled(context: Context): Boolean {
        if (!loaded) {
            // A missing key yields DEFAULT, so auto-update stays on until switched off.
            current.value = prefs(context).getBoolean(KEY_AUTO_UPDATE, DEFAULT)
            loaded = true
        }
        return current.value
    }

    /** Persist a new value and update the in-memory mirror. */
    fun set(context: Context, value: Boolean) {
        prefs(context).edit().putBoolean(KEY_AUTO_UPDATE, value).apply()
        current.value = value
        // Marks loaded so enabled() keeps this value instead of rereading prefs.
        loaded = true
        // Re-enabling drops the throttle so the next check runs at once.
        if (value) lastAutoCheckAt = 0L
    }

    /** Time of the last auto check that was allowed to run (per process). */
    private var lastAutoCheckAt = 0L

    /**
     * At most one auto check per 6 hours. Below this interval,
     * `false`. Above, `true` — caller proceeds.
     *
     * Side effect: stamps `lastAutoCheckAt = now` when it returns true.
     */
    fun dueForAutoCheck(now: Long = System.currentTimeMillis()): Boolean {
        val last = lastAutoCheckAt
        // 0 means no check yet in this process, so the first call always passes. With last at
        // 1,000, a now of 21,600,999 gives false and 21,601,000 gives true.
        if (last != 0L && now - last < MIN_INTERVAL_MS) return false
        lastAutoCheckAt = now
        return true
    }

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    private const val MIN_INTERVAL_MS = 6 * 60 * 60 * 1000L
}
