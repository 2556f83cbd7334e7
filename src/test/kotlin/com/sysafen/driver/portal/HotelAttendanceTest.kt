/*
 * Exercises the employee's attendance punch end to end. beforeLaunch grants camera and location,
 * installs the fake face camera and clears today's attendance, punches and challenges from the
 * shared stub. Each punch test then opens the check-in screen and taps a punch button through
 * punch, which returns the body the stub received. The offline test stops the stub, punches,
 * restarts the stub and drains the sync queue by hand. The last test feeds poses straight to the
 * liveness tracker with no UI.
 */
package com.sysafen.driver.portal

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.AppTest
import com.sysafen.driver.SysaFenApp
import com.sysafen.driver.biometric.ActiveLivenessTracker
import com.sysafen.stub.LiveFaceCamera
import com.sysafen.stub.PlainFaceDetector
import com.sysafen.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Check-in and check-out from the hotel portal: the liveness face scan (a drawn face that turns,
 * nods and blinks, through the scanner's own tracker and face engine), the geofence verdict, the
 * offline queue's replay.
 */
@Config(shadows = [PlainFaceDetector::class])
class HotelAttendanceTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<SysaFenApp>()
    /**
     * Robolectric's shadow of the location manager, used to enable location and push simulated
     * fixes.
     */
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))

    override fun beforeLaunch() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locations.setLocationEnabled(true)
        LiveFaceCamera.install()
        // Each test starts from today's shift not yet punched (the class shares the stub).
        synchronized(stub.state) {
            // Attendance is keyed by employee id paired with the date's ISO string, the same key
            // the assertions read.
            stub.state.attendance.remove("e1" to stub.state.today().toString())
            stub.state.punches.clear()
            stub.state.challenges.clear()
        }
    }

    /** The device's fix, delivered to whoever listens (the punch waits for one). */
    private fun at(lat: Double, lng: Double) = locations.simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 10f; time = System.currentTimeMillis() },
    )

    /** Taps [button], lets the face scan run, and waits for the punch sent from [lat], [lng]. */
    private fun punch(button: String, path: String, lat: Double = 24.7136, lng: Double = 46.6753): String {
        val before = stub.received("POST", path).size
        tap(button)
        // The fix is pushed again on every poll, so a listener registered after the tap still gets
        // one. Only a POST beyond the count taken before the tap ends the wait.
        waitFor(40_000) { at(lat, lng); stub.received("POST", path).size > before }
        return stub.received("POST", path).last().body
    }

    private fun openCheckIn() {
        signInEmployee()
        tap("Not now")
        tap("Check In")
    }

    @Test fun checkInAndOutWithTheFaceScan() {
        openCheckIn()
        val body = punch("Start shift", CHECK_IN)
        // single also proves that the scan asked for exactly one challenge, since beforeLaunch
        // cleared them.
        val challenge = stub.state.challenges.values.single()
        assertTrue(body, body.contains("\"livenessChallengeId\":\"${challenge.challengeId}\""))
        assertTrue(body.contains("\"facePhoto\":\"data:image/jpeg;base64,"))
        waitForText("Checked in at")
        assertTrue(challenge.used)
        assertNotNull(stub.state.attendance["e1" to stub.state.today().toString()]?.checkIn)

        tap("Check out")
        waitForText("End your shift?")
        punch("End shift", CHECK_OUT)
        waitForText("Checked out at")
    }

    @Test fun aPunchOutsideTheGeofenceShowsTheServersReason() {
        openCheckIn()
        // 24.80, 46.80 lies away from the default 24.7136, 46.6753 used by the other punches, so
        // the stub's geofence check refuses it.
        punch("Start shift", CHECK_IN, lat = 24.80, lng = 46.80)
        waitForText("Attendance not recorded")
        waitForText("You're outside the workplace area.")
        assertEquals(null, stub.state.attendance["e1" to stub.state.today().toString()]?.checkIn)
    }

    @Test fun anOfflinePunchIsQueuedAndReplayedOnce() {
        openCheckIn()
        waitForText("Start shift")
        val port = stub.port
        stub.stop()
        try {
            tap("Start shift")
            waitFor(40_000) { at(24.7136, 46.6753); screenTexts().contains("Your check-in is saved and will sync when you're online.") }
        } finally {
            // The restart sits in finally and reuses the saved port, so a failed wait still leaves
            // a server for later tests.
            stub.start(port)
        }
        // The first drain replays the one queued punch and returns 1. The second returns 0, so the
        // replay emptied the queue instead of leaving the punch to be sent again.
        assertEquals(1, runBlocking { container.syncManager.drainOnce() })
        assertEquals(0, runBlocking { container.syncManager.drainOnce() })
        val sent = stub.received("POST", CHECK_IN).single().body
        // The key is built from employee, date and direction, for example auto_e1_<today>_in.
        assertTrue(sent, sent.contains("\"idempotencyKey\":\"auto_e1_${stub.state.today()}_in\""))
        assertNotNull(stub.state.attendance["e1" to stub.state.today().toString()]?.checkIn)
    }

    @Test fun aTurnTheOtherWayDoesNotPassATurnChallenge() {
        var passed = false
        val tracker = ActiveLivenessTracker(listOf("turn_left"), { passed = true }, {})
        tracker.processFrame(LiveFaceCamera.face(0, 0, eyesOpen = true))
        tracker.processFrame(LiveFaceCamera.face(-12, 0, eyesOpen = true))
        assertFalse(passed)
        // A frame at -12 did not pass turn_left but one at +12 does, so the sign of the first
        // angle decides the direction.
        tracker.processFrame(LiveFaceCamera.face(12, 0, eyesOpen = true))
        assertTrue(passed)
    }

    private companion object {
        const val CHECK_IN = "api/v1/portal/attendance/check-in"
        const val CHECK_OUT = "api/v1/portal/attendance/check-out"
    }
}
