package com.sysafen.driver.tracking

import android.content.Context
import android.util.Log

import com.sysafen.driver.data.repository.LocationRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The single owner of the tracking *lifecycle*: when tracking starts and stops, and the one-shot
 * state reports that accompany it.
 */
class TrackingController(
    context: Context,
    private val prefs: TrackingPreferences,
    private val trackingContext: TrackingContext,
    private val repository: LocationRepository,
) {
    // App-scoped, never the caller's Activity.
    private val appContext = context.applicationContext
    /**
     * SupervisorJob keeps one failed report from cancelling later ones; IO suits the network
     * calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Whether the user asked for tracking. */
    val isTrackingDesired: Boolean get() = prefs.trackingDesired

    // ---- session transitions ------------------------------------------------------------------

    /**
     * The app is authenticated and in the foreground with a valid session: (re)arm tracking if it
     * is desired.
     */
    fun onAuthenticatedResume() {
        // Neither path reports anything when tracking is not desired or there is no session.
        if (!prefs.trackingDesired || !trackingContext.sessionActive) return
        if (!trackingContext.hasLocationPermission()) {
            // Without permission, report the state instead of starting the service.
            reportStateOnce(tracking = false)
            return
        }
        // A running service is refreshed rather than started again.
        val action = if (LocationTrackingService.isRunning.value) {
            "com.sysafen.driver.tracking.REFRESH"
        } else {
            "com.sysafen.driver.tracking.START"
        }
        LocationTrackingService.start(appContext, action)
    }

    /** Best-effort stopped report (bounded by [LOGOUT_REPORT_TIMEOUT_MS]) + full teardown. */
    suspend fun onLoggedOut() {
        // No report is sent without a session. The report is sent before prefs are cleared and the
        // service is stopped.
        if (trackingContext.sessionActive) {
            // Bounded so logout never hangs on the report.
            withTimeoutOrNull(LOGOUT_REPORT_TIMEOUT_MS) {
                runCatching {
                    // The computed state name is overwritten with LOGGED_OUT.
                    repository.heartbeat(
                        trackingContext
                            .heartbeat(
                                tracking = false,
                                queued = repository.queuedCount,
                                lastFixAt = prefs.lastFixAt.takeIf { it > 0 },
                            )
                            .copy(state = "LOGGED_OUT")
                    )
                }
            }
        }
        // Teardown runs whether the report succeeded, failed or timed out.
        prefs.clearSessionState()
        LocationTrackingService.stop(appContext)
    }

    /** A brand-new credential was issued: tracking is desired and (if permitted) starts on request. */
    fun onLoginSucceeded() {
        prefs.trackingDesired = true
        // A new login clears an earlier server-side stop.
        prefs.trackingStoppedByServer = false
        if (trackingContext.hasLocationPermission()) {
            // Foreground permission is enough here, unlike boot recovery.
            LocationTrackingService.start(appContext)
        } else {
            // Report the state without the service; it starts once permission is granted.
            Log.i(TAG, "login without location permission — reporting state, service deferred")
            reportStateOnce(tracking = false)
        }
    }

    /** Permission was just granted. */
    fun onPermissionGranted() = onAuthenticatedResume()

    /** A **live** session was found: mark tracking as desired again. */
    fun onSessionRecovered() {
        // Only sets the flag; the service is not started here.
        prefs.trackingDesired = true
        Log.i(TAG, "live session was not tracking — re-arming (login never completed its handoff)")
    }

    // ---- recovery paths -----------------------------------------------------------------------

    /**
     * Restores tracking after device boot. Requires the *background* location grant, not just
     * foreground.
     */
    fun restoreAfterBoot(): Boolean {
        if (!prefs.trackingDesired) return false
        if (!trackingContext.sessionActive) return false
        // Without the background grant the state is reported and false is returned, so the caller
        // knows nothing started.
        if (!trackingContext.hasBackgroundLocationPermission()) {
            Log.i(TAG, "boot: no background location grant — recovery not permitted")
            reportStateOnce(tracking = false)
            return false
        }
        LocationTrackingService.start(appContext)
        return true
    }

    /** Clears the session state and stops the service without sending a report. */
    fun stopWithoutReport() {
        // Same teardown as logout, with no network call.
        prefs.clearSessionState()
        LocationTrackingService.stop(appContext)
    }

    // ---- state reporting ----------------------------------------------------------------------

    /** Sends the current state once in the background; a failure is only logged. */
    fun reportStateOnce(tracking: Boolean) {
        // The session is checked on the calling thread before launching.
        if (!trackingContext.sessionActive) return
        scope.launch {
            // Failures are logged and never reach the caller. A lastFixAt of 0 or less is sent as
            // no fix.
            runCatching {
                repository.heartbeat(
                    trackingContext.heartbeat(
                        tracking = tracking,
                        queued = repository.queuedCount,
                        lastFixAt = prefs.lastFixAt.takeIf { it > 0 },
                    )
                )
            }.onFailure { Log.w(TAG, "state report failed: ${it.message}") }
        }
    }

    private companion object {
        const val TAG = "TrackingController"
        const val LOGOUT_REPORT_TIMEOUT_MS = 3_000L
    }
}
