package com.sysafen.driver.data.local

import android.content.Context
import java.util.UUID

/**
 * The installation's device id, sent as `X-Device-Id` and in device reports. Created once as a
 * random UUID and kept in its own preferences file, so signing out (which clears
 * [SecureTokenStore]) keeps the same id.
 */
class DeviceIdProvider(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Read or created on first use, then kept in memory. */
    val deviceId: String by lazy { loadOrCreateDeviceId() }

    /** Same value as [deviceId], for the callers that ask for it as a function. */
    @JvmName("deviceIdValue")
    fun getDeviceId(): String = deviceId

    @Synchronized
    private fun loadOrCreateDeviceId(): String =
        prefs.getString(K_DEVICE_ID, null)?.takeIf { it.isNotBlank() }
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(K_DEVICE_ID, it).apply() }

    private companion object {
        // The stored file and key names: renaming either gives the device a new id.
        const val PREFS = "sp_device"
        const val K_DEVICE_ID = "device_id"
    }
}
