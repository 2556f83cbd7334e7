/*
 * Checks that remote commands seeded in the stub reach the app through the device-health answer on
 * a reopen, and what each command leaves on screen and in the session. A reset runs around every
 * test, clearing the beat clock, the command notice, the device's enabled flag and the stub's
 * command list. The helper `command` appends a pending command, and `acks` reads back the
 * acknowledgement posts for one command id. Each test then waits on screen text and stub state,
 * and only after that counts acknowledgements.
 */
package com.sysafen.driver.background

import com.sysafen.driver.device.CommandNotice
import com.sysafen.driver.device.HealthReportClock
import com.sysafen.stub.Command
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The remote commands the device-health beat and the config bring: each command runs once and is
 * acknowledged once; the update pin and the device's disabling reach the screen.
 */
class RemoteControlTest : BackgroundTest() {
    /**
     * This runs both before and after each test, so no command or disabled flag carries over into
     * another test.
     */
    @Before
    @After
    fun resetState() {
        HealthReportClock.reset()
        CommandNotice.clear()
        stub.state.drivers.getValue("d1").deviceEnabled = true
        synchronized(stub.state) { stub.state.commands.clear() }
    }

    private fun command(type: String, params: Map<String, Any?> = emptyMap()) = synchronized(stub.state) {
        // The time is now plus the list's length, so commands seeded in the same millisecond still
        // get distinct, rising times: the first test's four get now+0 to now+3. The id and the
        // offset are taken under the same lock as the append.
        Command(stub.state.nextId("cmd-"), null, "d1", type, params, stub.state.now() + stub.state.commands.size, null)
            .also { stub.state.commands += it }
    }

    private fun acks(c: Command) = hits("POST", "driver/device/commands/${c.id}/ack")

    @Test
    fun commandsRunOnceEachAndAreAcknowledgedOnce() {
        signInDriver()
        val commands = listOf(
            command("ENABLE_DEVICE"),
            command("INVALIDATE_SESSION", mapOf("sessionId" to "another-device-session")),
            command("REQUIRE_UPDATE", mapOf("minVersionCode" to 41)),
            command("REFRESH_CONFIG"),
        )
        val configs = hits("GET", "driver/app-config").size
        // Clears the time of any beat sent during sign-in, so the reopen sends one, and its answer
        // brings the four commands.
        HealthReportClock.reset()
        reopen() // the health answer carries the pending commands
        waitForText("Update required")
        waitFor { synchronized(stub.state) { commands.all { it.status == "acked" } } }
        waitFor { hits("GET", "driver/app-config").size > configs } // REFRESH_CONFIG
        // The command type is the failure message, so a command acknowledged twice or never is
        // named.
        commands.forEach { assertEquals(it.type, 1, acks(it).size) }
        // INVALIDATE_SESSION named another session id, so this device stays signed in.
        assertTrue(container.tokenStore.isLoggedIn)
    }

    @Test
    fun disableDeviceIsAcknowledgedThenEndsTheSession() {
        signInDriver()
        val disable = command("DISABLE_DEVICE")
        HealthReportClock.reset()
        reopen() // the health answer brings it
        waitForText("Device disabled")
        assertFalse(container.tokenStore.isLoggedIn)
        // `single()` fails on a second acknowledgement. The body reports "executing", because the
        // acknowledgement goes out before the session ends.
        assertTrue(acks(disable).single().body.contains("\"result\":\"executing\""))
    }
}
