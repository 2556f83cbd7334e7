/*
 * Checks background location tracking: starting it after consent, restoring it on boot, stopping
 * it on a server refusal, and locking on a mock fix. The tests set GPS, network and permissions
 * through BackgroundTest helpers and read the service starts the app requested. They hand the
 * start intent to `runTrackingService` so the service itself runs. Fixes are injected with `fix`
 * and then looked for in the stub's stored locations, heartbeat bodies and screen text.
 */
package com.sysafen.driver.background

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import com.sysafen.driver.tracking.LocationTrackingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Background GPS tracking, restored after boot, and stopped by the server. */
class TrackingTest : BackgroundTest() {
    /**
     * `last` takes the most recent start with ACTION_START and throws if there is none.
     */
    private fun trackingStart() = startedServices().last { it.action == LocationTrackingService.ACTION_START }

    @Test
    fun consentChainStartsTrackingAndItsFixesReachTheServer() {
        gpsOn()
        online()
        signInDriver()
        // No location permission yet: the sign-in reports the state and starts nothing.
        assertTrue(startedServices().isEmpty())
        reopen()
        tap("I agree") // the prominent disclosure
        allowPermissionDialogs() // location, notifications, background location
        // The recorded start intent is run as a service, so the fix below goes through the
        // tracking code.
        runTrackingService(trackingStart())
        fix(24.7136, 46.6753)
        val driver = stub.state.drivers.getValue("d1")
        // The stub's server thread writes the locations, so they are read under its lock. The
        // match is exact on the stored latitude.
        waitFor { synchronized(stub.state) { driver.locations.any { it.get("_lat").asDouble == 24.7136 } } }
        assertTrue(hits("POST", "driver/heartbeat").any { it.body.contains("\"tracking\":true") })
    }

    @Test
    fun bootRestoresTrackingOnlyWithTheBackgroundGrant() {
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        signInDriver()
        // Called only to take the start that sign-in recorded, so the checks below see only what
        // each boot starts.
        startedServices()
        // Waiting for idle after the broadcast lets the boot handling finish before the starts are
        // read.
        val boot = { app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED)); compose.waitForIdle() }
        boot()
        assertTrue(startedServices().isEmpty())
        grant(ACCESS_BACKGROUND_LOCATION)
        boot()
        // With the background grant, one boot gives exactly one start.
        assertEquals(LocationTrackingService.ACTION_START, startedServices().single().action)
    }

    @Test
    fun heartbeatAnsweredLoggedOutStopsTracking() {
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        signInDriver()
        // Waiting for the driver's name lets the dashboard's own calls finish first. After that,
        // revoking every session makes the heartbeat the first request to be refused.
        waitForText("Faisal Al-Harbi") // the dashboard's calls are done: the heartbeat is the first to hear
        synchronized(stub.state) { stub.state.sessions.forEach { it.revoked = true } } // signed out elsewhere
        val service = runTrackingService(trackingStart())
        waitFor { shadowOf(service).isStoppedBySelf }
        // The service's shared state keeps the server's answer, and the preferences record that
        // the server stopped tracking.
        assertEquals("LOGGED_OUT", LocationTrackingService.state.value.serverState)
        assertTrue(container.trackingPreferences.trackingStoppedByServer)
    }

    @Test
    fun mockLocationFixLocksTheApp() {
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        gpsOn()
        signInDriver()
        runTrackingService(trackingStart())
        // The fix is flagged as mock, and the app answers with its lock screen.
        fix(24.7, 46.6, mock = true)
        waitForText("Fake location detected")
    }
}
