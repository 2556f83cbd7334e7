package com.sysafen.driver.incident

import android.os.Build
import com.sysafen.driver.data.remote.IncidentContextDto
import com.sysafen.driver.tracking.TrackingContext

/**
 * The device facts attached to an incident report: app and OS version, network, GPS, battery,
 * tracking state, the offline queue, the last config sync and the recent API failures. Each probe
 * that fails is left out.
 */
class IncidentContextCollector(
    private val tracking: TrackingContext,
    private val queuedPings: () -> Int,
    /** Epoch of the last config fetch, or null before the first. */
    private val lastSyncAt: () -> Long?,
) {
    fun collect(): IncidentContextDto {
        val network = runCatching { tracking.signals.network() }.getOrNull()
        return IncidentContextDto(
            appVersion = "2.1.4",
            versionCode = 40,
            model = Build.MODEL,
            androidRelease = Build.VERSION.RELEASE,
            networkType = network?.type,
            networkOnline = network?.online,
            gpsEnabled = runCatching { tracking.isGpsEnabled }.getOrNull(),
            batteryLevel = runCatching { tracking.signals.battery().percent }.getOrNull(),
            trackingState = runCatching { tracking.localState(tracking.prefs.lastFixAt.takeIf { it > 0 }).name }.getOrNull(),
            lastSyncAt = runCatching { lastSyncAt() }.getOrNull(),
            queuedPings = runCatching { queuedPings() }.getOrNull(),
            recentApiFailures = ApiFailureLog.recent().ifEmpty { null },
        )
    }
}
