package com.sysafen.driver.ui.theme

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.Locale

/**
 * Persisted theme selection — "system", "light" (default) or "dark" — and the one place the app's
 * night mode is applied, via [AppCompatDelegate.setDefaultNightMode].
 */
object AppTheme {
    private const val PREFS_NAME = "sysafen_prefs"
    private const val KEY_THEME = "app_theme"

    const val SYSTEM = "system"
    const val LIGHT = "light"
    const val DARK = "dark"
    const val DEFAULT = LIGHT
    val OPTIONS = listOf(SYSTEM, LIGHT, DARK)

    /** True once `app_theme` has been read from SharedPreferences into [currentMode]. */
    private var loaded = false

    /** Snapshot-backed selection so composables reading it update immediately. */
    private val currentMode: MutableState<String> = mutableStateOf(DEFAULT)

    /** Last theme selection restored by [mode] or persisted by [set]. */
    fun currentMode(): String = currentMode.value

    /** Persisted selected theme mode — "system", "light" or "dark". Defaults to [DEFAULT] (light). */
    fun mode(context: Context): String {
        // Prefs are read only once. Later calls return the cached value whatever context is
        // passed.
        if (!loaded) {
            currentMode.value = normalize(
                prefs(context).getString(KEY_THEME, DEFAULT)
            )
            loaded = true
        }
        return currentMode.value
    }

    /** True when the app should currently be showing its dark (night) colorway. */
    fun isDark(context: Context): Boolean = when (mode(context)) {
        // Values are always normalized, so the else branch covers only "system", which follows the
        // current configuration's night flag.
        LIGHT -> false
        DARK -> true
        else -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
    }

    /** Persists [mode] and immediately re-applies night mode. */
    fun set(context: Context, mode: String) {
        val normalized = normalize(mode)

        // apply() writes in the background. The in-memory value is updated right away, so readers
        // never wait on the disk write.
        prefs(context).edit().putString(KEY_THEME, normalized).apply()
        currentMode.value = normalized
        loaded = true
        AppCompatDelegate.setDefaultNightMode(nightModeFor(normalized))
    }

    /** Re-applies the persisted night mode to AppCompatDelegate. */
    fun applyStored(context: Context) {
        AppCompatDelegate.setDefaultNightMode(nightModeFor(mode(context)))
    }

    private fun nightModeFor(mode: String): Int = when (mode) {
        LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
        DARK -> AppCompatDelegate.MODE_NIGHT_YES
        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }

    /**
     * Case and surrounding space are ignored, so " Dark " becomes "dark". Null or any unknown
     * value such as "auto" falls back to light.
     */
    private fun normalize(mode: String?): String = when (mode?.trim()?.lowercase(Locale.US)) {
        SYSTEM -> SYSTEM
        DARK -> DARK
        else -> LIGHT
    }

    /**
     * The application context is used, so every caller gets the same app-wide prefs file.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
