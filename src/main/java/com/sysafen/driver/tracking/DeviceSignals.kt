package com.sysafen.driver.tracking

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

/**
 * One place that answers "what does this phone look like to the OS right now".
 *
 * The battery probe is a *sticky-broadcast read* (`registerReceiver(null, BATTERY_CHANGED)` never registers
 * a receiver — it just returns the last battery intent, which is exactly what you want for a point-in-time
 * reading and costs nothing).
 */
class DeviceSignals(context: Context) {

    private val appContext = context.applicationContext
    private val power = appContext.getSystemService(Context.POWER_SERVICE) as? PowerManager
    private val connectivity = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    private val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

    // ---- battery --------------------------------------------------------------------------------------------

    fun battery(): BatteryReading {
        val intent = runCatching {
            // A null receiver returns the last sticky battery intent without registering, so there
            // is nothing to unregister. The result can be null.
            appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }.getOrNull() ?: return BatteryReading(percent = null, charging = false)

        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // The level is normalised by the scale with integer division. Level 45 at scale 50 gives
        // 90, and 2 of 3 gives 66. The -1 defaults give null.
        val percent = if (level >= 0 && scale > 0) (level * 100) / scale else null

        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        // Being plugged in counts as charging even when the status says not charging.
        val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL ||
            plugged != 0
        return BatteryReading(percent, charging)
    }

    // ---- the power-save status ------------------------------------------------------------------------------

    fun isIgnoringBatteryOptimizations(): Boolean = runCatching {
        // Below API 23 there is no battery optimisation, so the app counts as exempt. An exception
        // here yields false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return@runCatching true
        power?.isIgnoringBatteryOptimizations(appContext.packageName) == true
    }.getOrDefault(false)

    /** The system's battery-optimisation settings screen; null below API 23. */
    fun batteryOptimizationSettingsIntent(): Intent? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null
        return Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun isPowerSaveMode(): Boolean =
        runCatching { power?.isPowerSaveMode == true }.getOrDefault(false)

    fun isDeviceIdle(): Boolean =
        runCatching {
            // The SDK check short-circuits first because isDeviceIdleMode exists only from API 23.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && power?.isDeviceIdleMode == true
        }.getOrDefault(false)

    fun isBackgroundRestricted(): Boolean =
        runCatching {
            // isBackgroundRestricted exists only from API 28. Lower levels report false.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                activityManager?.isBackgroundRestricted == true
        }.getOrDefault(false)

    // ---- network --------------------------------------------------------------------------------------------

    /** Whether the OS currently believes the device is connected, and over what. */
    fun network(): NetworkReading {
        // If the connectivity service is unavailable, the device is reported as disconnected.
        val cm = connectivity ?: return NetworkReading(false, null)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            @Suppress("MissingPermission") // ACCESS_NETWORK_STATE is a normal install-time permission anyway.
            val active = runCatching { cm.activeNetwork }.getOrNull() ?: return NetworkReading(false, null)
            val caps = runCatching { cm.getNetworkCapabilities(active) }.getOrNull()
                ?: return NetworkReading(false, null)

            // The first matching transport wins, so a network reporting several transports gets
            // the earliest name in this order.
            val transport = when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
                else -> "other"
            }
            // Inside this branch the SDK_INT < M test is always false, so VALIDATED is always
            // required as well as INTERNET.
            val internet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
            return NetworkReading(internet, transport)
        }

        @Suppress("DEPRECATION") // Only reached below API 23; getActiveNetworkInfo is still correct there.
        val info = runCatching { cm.activeNetworkInfo }.getOrNull()
        // The legacy type names are lowercased, for example "WIFI" to "wifi" and "MOBILE" to
        // "mobile", so this vocabulary differs from the branch above.
        return NetworkReading(online = info?.isConnected == true, type = info?.typeName?.lowercase())
    }

    /** True when the brand or manufacturer matches one of [AGGRESSIVE_OEMS]. */
    fun hasAggressiveOemPowerManager(): Boolean {
        val brand = Build.BRAND.orEmpty().lowercase()
        val maker = Build.MANUFACTURER.orEmpty().lowercase()
        // This is a substring match, so any brand or maker name containing an entry counts.
        return AGGRESSIVE_OEMS.any { brand.contains(it) || maker.contains(it) }
    }

    private companion object {
        val AGGRESSIVE_OEMS = listOf(
            "xiaomi", "redmi", "poco",          // MIUI / HyperOS
            "oppo", "realme", "oneplus",        // ColorOS
            "vivo", "iqoo",                     // OriginOS
            "huawei", "honor",                  // EMUI / MagicOS
            "meizu", "letv", "zte", "asus",
            "infinix", "tecno", "itel",         // HiOS / Transsion
            "samsung",                          // One UI
        )
    }
}
