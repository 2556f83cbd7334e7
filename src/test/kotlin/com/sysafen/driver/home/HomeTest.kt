/*
 * Drives the dashboard and the account hub against the stub's seeded driver, checking the screen
 * text and the stub's recorded requests and shift state.
 */
package com.sysafen.driver.home

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.sysafen.driver.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The driver's dashboard: who is signed in, the shift started and ended from it, and the account hub. */
class HomeTest : AppTest() {
    /**
     * This getter reads the stub's driver on each access.
     */
    private val driver get() = stub.state.drivers.getValue("d1")

    @Test fun dashboardStartsAndEndsTheShiftWithItsSummary() {
        signInDriver()
        waitForText("Faisal Al-Harbi")
        tap("Start shift")
        waitForText("End shift")
        assertNotNull(driver.shiftStart)
        tap("End shift")
        // Tapping End shift opens a confirming dialog with the shift's start time.
        waitForText("End shift?")
        waitForText("Started at")
        // The dialog's own button ends the shift.
        compose.onAllNodesWithText("End shift").onLast().performClick()
        waitForText("Start shift")
        // Waits for the stub to clear the shift, since the request may finish after the screen
        // changes.
        waitFor { driver.shiftStart == null }
        // Exactly one end request reached the stub.
        assertEquals(1, stub.received("POST", "api/v1/driver/attendance/end").size)
    }

    @Test fun accountHubShowsTheDriverAndSignsOut() {
        signInDriver()
        openAccount()
        waitForText("Faisal Al-Harbi")
        waitForText("Report an incident")
        tap("Sign out")
        waitForText("Iqama number")
        // Signing out both posts the logout and clears the token store.
        waitFor { stub.received("POST", "api/v1/auth/logout").isNotEmpty() && !container.tokenStore.isLoggedIn }
    }
}
