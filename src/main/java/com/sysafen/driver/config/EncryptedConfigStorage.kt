/*
 * Stores config strings and longs in an encrypted preferences file named "sp_app_config", where
 * key names are encrypted with AES256-SIV and values with AES256-GCM under an AES256-GCM master
 * key. Every write is committed with apply(), so it returns before the change reaches disk.
 */
package com.sysafen.driver.config

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * ConfigStorage backed by Android `EncryptedSharedPreferences` (AndroidX Security).
 */
internal class EncryptedConfigStorage(context: Context) : ConfigStorage {

    private val prefs: SharedPreferences

    init {
        // Using the application context keeps the storage from holding on to an Activity.
        val appCtx = context.applicationContext
        val masterKey = MasterKey.Builder(appCtx)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        prefs = EncryptedSharedPreferences.create(
            appCtx,
            "sp_app_config",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    override fun getString(key: String): String? = prefs.getString(key, null)

    override fun putString(key: String, value: String?) {
        // A null value removes the key, so getString then returns null.
        if (value == null) {
            prefs.edit().remove(key).apply()
        } else {
            prefs.edit().putString(key, value).apply()
        }
    }

    /**
     * An absent key reads as 0L, the same as a stored zero.
     */
    override fun getLong(key: String): Long = prefs.getLong(key, 0L)

    override fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    override fun clearAll() {
        prefs.edit().clear().apply()
    }
}
