/*
 * Gathers a snapshot of device, permission, battery, network, upload-queue and config state and
 * posts it as a health beat, turning the reply into a DeviceHealthOutcome. build() reads each
 * value from the tracking context, token store and suppliers, with each probe guarded so one
 * failing source does not drop the rest. report() calls build() and then the API on the IO
 * dispatcher. The config, queue-size, last-sync and clock suppliers are called on every beat, so
 * each payload reflects current values without re-creating the reporter.
 */
package com.sysafen.driver.device

import android.os.Build
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.data.local.SecureTokenStore
import com.sysafen.driver.data.remote.DeviceHealthRequest
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.incident.ApiFailureLog
import com.sysafen.driver.tracking.TrackingContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Periodic device-health reporter — `POST /device/health`.
 *
 * Never throws except on cancellation: every failure is recorded in [ApiFailureLog] and the
 * beat yields null.
 */
class DeviceHealthReporter(
    private val api: SysaFenApi,
    private val tracking: TrackingContext,
    private val tokenStore: SecureTokenStore,
    private val config: () -> ResolvedConfig?,
    private val queuedPings: () -> Int,
    private val lastSyncAt: () -> Long?,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {
    private companion object {
        /**
         * Endpoint label used as the key for both kinds of failure record that report() writes.
         */
        const val ENDPOINT = "POST /device/health"

        const val PLATFORM = "android"
    }

    /**
     * Build the health payload. Each probe that throws is sent as null
     * (queued pings as 0).
     */
    internal fun build(): DeviceHealthRequest {
        // Battery and network are each read once and reused for two fields, so percent and
        // charging (and type and online) come from the same reading.
        val b = runCatching { tracking.signals.battery() }.getOrNull()
        val net = runCatching { tracking.signals.network() }.getOrNull()
        // A null config, or a config supplier that throws, leaves both configVersion and
        // configEtag null.
        val cfg = runCatching { config() }.getOrNull()
        return DeviceHealthRequest(
            deviceId = tracking.deviceId,
            driverId = tokenStore.accountId,
            driverName = tokenStore.driverName,
            platform = PLATFORM,
            appVersion = "2.1.4",
            versionCode = 40,
            buildType = "release",
            model = Build.MODEL,
            manufacturer = Build.MANUFACTURER,
            androidRelease = Build.VERSION.RELEASE,
            sdkInt = Build.VERSION.SDK_INT,
            networkType = net?.type,
            networkOnline = net?.online,
            batteryLevel = b?.percent,
            batteryCharging = b?.charging,
            gpsEnabled = runCatching { tracking.isGpsEnabled }.getOrNull(),
            permissionGranted = runCatching { tracking.hasLocationPermission() }.getOrNull(),
            backgroundPermissionGranted = runCatching { tracking.hasBackgroundLocationPermission() }.getOrNull(),
            powerSaveMode = runCatching { tracking.signals.isPowerSaveMode() }.getOrNull(),
            // Sent inverted: true when the app is not exempt from battery optimizations.
            batteryOptimized = runCatching { !tracking.signals.isIgnoringBatteryOptimizations() }
                .getOrNull(),
            backgroundRestricted = runCatching { tracking.signals.isBackgroundRestricted() }
                .getOrNull(),
            queuedPings = runCatching { queuedPings() }.getOrDefault(0),
            lastSyncAt = runCatching { lastSyncAt() }.getOrNull(),
            sessionId = tokenStore.sessionId,
            configVersion = cfg?.configVersion,
            configEtag = cfg?.etag?.takeIf { it.isNotBlank() }
        )
    }

    /** Fire one health beat. Runs on [Dispatchers.IO]. */
    suspend fun report(): DeviceHealthOutcome? = withContext(Dispatchers.IO) {
        // If building the payload throws, the beat ends with null before any request is sent and
        // without a failure record.
        val payload = runCatching { build() }.getOrNull() ?: return@withContext null
        runCatching {
            val result = api.deviceHealth(payload)
            val env = result.body()
            // A 2xx reply whose body is missing or carries success false is logged with its real
            // HTTP code, just like a non-2xx reply.
            if (!result.isSuccessful || env == null || !env.success) {
                ApiFailureLog.record(ENDPOINT, result.code(), clock())
                return@runCatching null
            }
            // Example: data with null commands yields an empty command list; missing data yields
            // enabled true and no commands.
            val data = env.data
            // No envelope data, or absent `enabled` ⇒ enabled.
            DeviceHealthOutcome(
                enabled = data?.isEnabled() ?: true,
                commands = data?.commands.orEmpty().toList()
            )
        }.getOrElse {
            // Rethrowing keeps coroutine cancellation intact; without it a cancelled beat would be
            // logged as a failure and return null instead of stopping.
            if (it is CancellationException) throw it
            // Transient network/socket failure → log + fail-open.
            ApiFailureLog.record(ENDPOINT, statusCode = 0, nowMs = clock())
            // Status 0 marks failures that produced no HTTP code, such as exceptions thrown by the
            // call or while reading the reply.
            null
        }
    }
}
