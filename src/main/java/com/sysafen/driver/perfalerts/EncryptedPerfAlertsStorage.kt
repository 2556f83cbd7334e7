/*
 * Implements ConfigStorage over an encrypted preferences file that is opened once, at
 * construction, so every read and write goes through the same prefs instance. Missing strings read
 * as null and missing longs as 0, so a stored 0 looks the same as an absent key. Writing a null
 * string removes the key. Edits use apply(), so they reach disk in the background.
 */
package com.sysafen.driver.perfalerts

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.sysafen.driver.config.ConfigStorage

/**
 * [ConfigStorage] backed by an [EncryptedSharedPreferences] file (AES-256-SIV keys,
 * AES-256-GCM values, AES-256-GCM master key).
 */
class EncryptedPerfAlertsStorage(context: Context) : ConfigStorage {

    private val prefs: SharedPreferences

    init {
        val app = context.applicationContext
        // Builds the master key in the Android Keystore, creating it on first use if it is absent.
        val masterKey = MasterKey.Builder(app)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        prefs = EncryptedSharedPreferences.create(
            app,
            "sp_perf_alerts",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    override fun getString(key: String): String? = prefs.getString(key, null)
    override fun putString(key: String, value: String?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, value).apply()
    }
    override fun getLong(key: String): Long = prefs.getLong(key, 0L)
    override fun putLong(key: String, value: Long) { prefs.edit().putLong(key, value).apply() }
    override fun clearAll() { prefs.edit().clear().apply() }
}
