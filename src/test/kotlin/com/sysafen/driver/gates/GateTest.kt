/*
 * Checks the blocking screens in front of the app. Each test sets its condition in the stub's
 * state or in Robolectric shadows, signs in where needed, and waits for the gate's text. Only the
 * rooted test acts before launch, and the cleanup after each test puts the stub's maintenance flag
 * and the device's enabled flag back. A recheck test counts app-config requests to know that a new
 * answer came before it looks at the screen.
 */
package com.sysafen.driver.gates

import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.AppTest
import com.sysafen.driver.PIN_SETUP_TITLE
import com.sysafen.driver.security.DeviceIntegrity
import com.sysafen.stub.Command
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The blocking screens in front of the app: root, mock location, maintenance, kill switch, update. */
class GateTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    // The verdict is cached for the process: drop it around the rooted device.
    private fun forgetVerdict() = ReflectionHelpers.setStaticField(DeviceIntegrity::class.java, "cached", null)

    /**
     * This runs before the activity starts, so the package is installed before the startup check
     * reads the installed packages.
     */
    override fun beforeLaunch() {
        if (testName != "aRootedDeviceIsBlocked") return
        // The cached verdict is dropped, so the check runs again and sees this package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        forgetVerdict()
    }

    @After fun restore() {
        // Drops the rooted verdict, so later tests in the process run the check again.
        if (testName == "aRootedDeviceIsBlocked") forgetVerdict()
        stub.state.maintenanceMode = false
        stub.state.drivers.getValue("d1").deviceEnabled = true
    }

    /**
     * Fills the login form and taps Sign in with no PIN step, so the gate that follows login is
     * what shows.
     */
    private fun signInWithoutPin() {
        type("Iqama number", "2400000001")
        type("Phone number", "0550000001")
        tap("Sign in")
    }

    /**
     * Waits until no node carries the text.
     */
    private fun waitGone(text: String) = waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test fun aRootedDeviceIsBlocked() {
        waitForText("Device not supported")
        // The login field is absent, so the gate covers the login form itself.
        assertTrue(compose.onAllNodesWithText("Iqama number").fetchSemanticsNodes().isEmpty())
    }

    @Test fun aMockLocationBlocksTheSignedInDriver() {
        signInDriver()
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The last known GPS location has the current time and is flagged as mock.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 24.71; longitude = 46.67; time = System.currentTimeMillis(); isMock = true
        })
        waitForText("Fake location detected")
    }

    @Test fun maintenanceBlocksUntilTheRecheckFindsItOver() {
        stub.state.maintenanceMode = true
        signInWithoutPin()
        waitForText("The system is under maintenance")
        // The unchanged config comes back as notModified: still the live answer.
        val before = stub.received("GET", "api/v1/driver/app-config").size
        // The app-config count taken before this tap shows when the recheck's request has reached
        // the stub.
        tap("Check again")
        waitFor { stub.received("GET", "api/v1/driver/app-config").size > before }
        // With maintenance still on, the PIN setup title must not show within 3 seconds.
        assertTrue(runCatching { waitForText(PIN_SETUP_TITLE, timeoutMs = 3_000) }.isFailure)
        waitForText("The system is under maintenance")
        stub.state.maintenanceMode = false
        tap("Check again")
        // Once the flag is off, the next recheck clears the screen.
        waitGone("Under maintenance")
    }

    @Test fun aDisabledDeviceIsBlockedUntilTheRecheckFindsItEnabled() {
        stub.state.drivers.getValue("d1").deviceEnabled = false
        signInWithoutPin()
        waitForText("Device disabled")
        stub.state.drivers.getValue("d1").deviceEnabled = true
        tap("Check again")
        waitGone("Device disabled")
    }

    @Test fun aRequiredUpdateBlocksTheApp() {
        // The command is seeded before login, so the gate shows and the command is acknowledged.
        stub.state.commands += Command("cmd-update", null, "d1", "REQUIRE_UPDATE", mapOf("minVersionCode" to 41), stub.state.now(), null)
        signInWithoutPin()
        waitForText("Update required")
        assertTrue(stub.received("POST", "api/v1/driver/device/commands/cmd-update/ack").isNotEmpty())
    }
}
