/*
 * Drives the app's screens against the stub to check the device-health beat and two server
 * commands. Before launch, notifications are granted and the per-process beat clock is cleared.
 * Commands are added to the stub's state before sign-in, so the first exchanges after login bring
 * them. Results are read from the stub's received requests by their full api/v1 path and from the
 * shadow notification manager.
 */
package com.sysafen.driver.control

import android.Manifest
import android.app.NotificationManager
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.AppTest
import com.sysafen.driver.device.HealthReportClock
import com.sysafen.stub.Command
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The remote-control side of a driver session: health beat and the server's commands. */
class ControlTest : AppTest() {
    /**
     * The application is fetched on each use through ApplicationProvider.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    override fun beforeLaunch() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The last beat's time is kept per process.
        HealthReportClock.reset()
    }

    private fun command(id: String, type: String, params: Map<String, Any?> = emptyMap()) {
        // Here the id is chosen by the caller, so the test knows the ack path in advance. The time
        // is plain now.
        stub.state.commands += Command(id, null, "d1", type, params, stub.state.now(), null)
    }

    @Test fun theDeviceHealthBeatIsSent() {
        signInDriver()
        // The beat runs from the next resume while the app is on screen.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        waitFor { stub.received("POST", "api/v1/driver/device/health").isNotEmpty() }
    }

    @Test fun aForcedLogoutReturnsToLogin() {
        command("cmd-logout", "FORCE_LOGOUT")
        // The form is filled by hand and no PIN step follows, so the test waits only on the ack
        // and the logout.
        type("Iqama number", "2400000001")
        type("Phone number", "0550000001")
        tap("Sign in")
        waitFor { stub.received("POST", "api/v1/driver/device/commands/cmd-logout/ack").isNotEmpty() }
        waitFor { !container.tokenStore.isLoggedIn }
        // The session is gone from the token store, and only then does the login heading show.
        waitForText("Sign in with your Iqama and phone number")
    }

    @Test fun aNotificationCommandIsPosted() {
        command("cmd-notify", "SEND_NOTIFICATION", mapOf("titleEn" to "Depot closed", "bodyEn" to "Use the north gate today"))
        signInDriver()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Waiting for any notification first keeps the title check from running before the post.
        waitFor { notifications.allNotifications.isNotEmpty() }
        assertTrue(notifications.allNotifications.any { shadowOf(it).contentTitle == "Depot closed" })
    }
}
