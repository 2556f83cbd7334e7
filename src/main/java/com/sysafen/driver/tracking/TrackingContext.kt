package com.sysafen.driver.tracking

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.sysafen.driver.data.local.DeviceIdProvider
import com.sysafen.driver.data.local.SecureTokenStore
import com.sysafen.driver.data.remote.HeartbeatRequest
import com.sysafen.driver.data.remote.LocationPing
import com.sysafen.driver.location.LocationEngine

/**
 * Builds the device-owned half of a ping / heartbeat from live OS queries.
 *
 * This class does not decide the tracking state — it measures the inputs that
 * [TrackingPolicy.localState] decides it from.
 */
class TrackingContext(
    context: Context,
    private val tokenStore: SecureTokenStore,
    private val deviceIdProvider: DeviceIdProvider,
    private val engine: LocationEngine,
    val signals: DeviceSignals,
    val prefs: TrackingPreferences,
) {
    // Held app-scoped, never the caller's Activity/Service.
    private val appContext = context.applicationContext

    val appVersion: String
        get() = "2.1.4 (40)"

    /**
     * Each of these getters queries its source on every read, so a value can change between two
     * reads within one call.
     */
    val deviceId: String
        get() = deviceIdProvider.getDeviceId()

    val sessionActive: Boolean
        get() = tokenStore.isLoggedIn

    val isGpsEnabled: Boolean
        get() = engine.isLocationEnabled()

    /** Live foreground-location grant. */
    fun hasLocationPermission(): Boolean = engine.hasPermission()

    /**
     * The *background* grant (`ACCESS_BACKGROUND_LOCATION`), distinct from [hasLocationPermission].
     * Below API 29 there is no separate background permission — foreground access already implies it,
     * so this collapses to [hasLocationPermission].
     */
    fun hasBackgroundLocationPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Checked live on every call with nothing cached, so a grant revoked in settings shows
            // up on the next heartbeat.
            ContextCompat.checkSelfPermission(
                appContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Below API 29, foreground access implies background, so boot recovery needs only the
            // foreground grant there.
            hasLocationPermission()
        }

    /**
     * @param lastFixAt wall-clock time (epoch ms) of the newest fix, or null when there is none.
     * Its age feeds the local state; the value itself is reported as is.
     * @param profile sampling profile to report, if any.
     */
    fun heartbeat(
        tracking: Boolean,
        queued: Int,
        lastFixAt: Long?,
        profile: TrackingPolicy.SamplingProfile? = null,
    ): HeartbeatRequest {
        // Battery and network are read once, so the state input and the reported fields come from
        // the same reading.
        val battery = signals.battery()
        val network = signals.network()
        // Turns the fix time into an age measured against now. coerceAtLeast(0) stops a fix
        // stamped ahead of the clock from giving a negative age: now 10_000 with fix 12_000 gives
        // 0.
        val state = TrackingPolicy.localState(
            LocalSignals(
                sessionActive = sessionActive,
                permissionGranted = hasLocationPermission(),
                gpsEnabled = isGpsEnabled,
                networkOnline = network.online,
                lastFixAgeMs = lastFixAt?.let { (System.currentTimeMillis() - it).coerceAtLeast(0) },
            )
        )
        // Permission and GPS are queried again here, so they may differ from the inputs the state
        // was derived from.
        return HeartbeatRequest(
            deviceId = deviceId,
            sessionId = tokenStore.sessionId,
            appVersion = appVersion,
            timestamp = System.currentTimeMillis(),
            state = state.name,
            tracking = tracking,
            permissionGranted = hasLocationPermission(),
            backgroundPermissionGranted = hasBackgroundLocationPermission(),
            gpsEnabled = isGpsEnabled,
            networkOnline = network.online,
            networkType = network.type,
            battery = battery.percent,
            batteryCharging = battery.charging,
            powerSaveMode = signals.isPowerSaveMode(),
            deviceIdle = signals.isDeviceIdle(),
            batteryOptimized = !signals.isIgnoringBatteryOptimizations(),
            backgroundRestricted = signals.isBackgroundRestricted(),
            oemRestrictionLikely = signals.hasAggressiveOemPowerManager(),
            samplingIntervalMs = profile?.intervalMs,
            samplingProfile = profile?.name,
            queued = queued,
            lastFixAt = lastFixAt,
        )
    }

    /** Local-only tracking state from the five local inputs. */
    fun localState(lastFixAt: Long?): TrackingState =
        TrackingPolicy.localState(
            LocalSignals(
                sessionActive = sessionActive,
                permissionGranted = hasLocationPermission(),
                gpsEnabled = isGpsEnabled,
                networkOnline = signals.network().online,
                lastFixAgeMs = lastFixAt?.let { (System.currentTimeMillis() - it).coerceAtLeast(0) },
            )
        )

    /** Stamps identity and device context into a ping. */
    fun stamp(ping: LocationPing): LocationPing {
        val battery = signals.battery()
        val network = signals.network()
        // Only the identity, battery and network fields are replaced; every other field of the
        // ping is kept.
        return ping.copy(
            accountId = tokenStore.accountId,
            deviceId = deviceId,
            sessionId = tokenStore.sessionId,
            appVersion = appVersion,
            batteryPercent = battery.percent,
            charging = battery.charging,
            networkType = network.type,
            networkAvailable = network.online,
        )
    }
}
