package com.sysafen.driver.i18n

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * The app's language: "system" follows the device, "ar" or "en" pins one. The choice is stored on
 * the device and applied to every context through [wrapContext].
 */
object AppLocale {
    const val SYSTEM = "system"

    /** The language choices, in the order the settings list them. */
    val OPTIONS: List<String> = listOf(SYSTEM, "ar", "en")

    private const val PREFS = "sp_locale"
    private const val KEY = "language"

    /** The device locale, captured before the app replaces the default. */
    private val systemLocale: Locale = Locale.getDefault()

    /** The stored choice; null until first read from storage. */
    @Volatile
    private var tag: String? = null

    /** The stored choice, one of [OPTIONS]. */
    fun currentTag(): String = tag ?: SYSTEM

    /** The stored choice, read from storage on first use. */
    fun language(context: Context): String {
        load(context)
        return currentTag()
    }

    /** The language actually shown, e.g. "ar" or "en". */
    fun currentLanguage(): String = locale().language

    /** True when the shown language is written right to left. */
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(locale()) == View.LAYOUT_DIRECTION_RTL

    fun isRtl(context: Context): Boolean {
        load(context)
        return isRtl()
    }

    /** [base] with the chosen language applied; unchanged while the choice follows the system. */
    fun wrapContext(base: Context): Context {
        load(base)
        val locale = locale()
        Locale.setDefault(locale)
        if (currentTag() == SYSTEM) return base
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        return base.createConfigurationContext(config)
    }

    /** Stores [tag] and recreates the activity behind [context] so the new language shows. */
    fun set(context: Context, tag: String) {
        val chosen = tag.takeIf { it in OPTIONS } ?: SYSTEM
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, chosen).apply()
        this.tag = chosen
        Locale.setDefault(locale())
        context.findActivity()?.recreate()
    }

    fun setLanguage(context: Context, tag: String) = set(context, tag)

    private fun locale(): Locale = when (val t = currentTag()) {
        SYSTEM -> systemLocale
        else -> Locale.forLanguageTag(t)
    }

    private fun load(context: Context) {
        if (tag != null) return
        tag = runCatching {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        }.getOrNull()?.takeIf { it in OPTIONS } ?: SYSTEM
    }

    private tailrec fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext?.findActivity()
        else -> null
    }
}
