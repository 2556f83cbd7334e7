/*
 * Signs in from the login screen as drivers and employees, then checks the token store and the
 * stub. Refusals come from seeded stub accounts: each refused identifier shows its own panel and
 * leaves no session.
 */
package com.sysafen.driver.session

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sysafen.driver.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign-in from the login screen: drivers with their PIN, employees, refusals and the input check. */
class SignInTest : AppTest() {
    @Test fun driverSignsInAndCreatesAPin() {
        signInDriver(pin = "2580")
        assertTrue(container.tokenStore.isLoggedIn)
        assertTrue(container.tokenStore.isPinSet)
        // A driver sign-in records the subject kind driver.
        assertEquals("driver", container.tokenStore.subjectKind)
    }

    @Test fun employeeSignsInToTheHotelPortal() {
        signInEmployee("E1001", "Staff#2024")
        waitForText("Good day, Sara Al-Ghamdi")
        assertTrue(container.tokenStore.isEmployeeSession)
    }

    @Test fun aDriverSignInWithTheServerDownSaysTheDeviceIsOffline() {
        val port = stub.port
        // With the stub stopped the request cannot connect, which the app reports with its offline
        // message. finally restarts the stub on the same port.
        stub.stop()
        try {
            type("Iqama number", "2400000001")
            type("Phone number", "0550000001")
            tap("Sign in")
            waitForText("لا يوجد اتصال بالإنترنت")
        } finally {
            stub.start(port)
        }
    }

    @Test fun wrongPasswordShowsTheServersMessage() {
        signInEmployee("E1001", "wrong")
        waitForText("The identifier or the password is wrong")
    }

    @Test fun anEmptyPasswordIsNotSent() {
        val sent = stub.received("POST", "api/v1/auth/employee/login").size
        tap("Employee")
        type("Employee ID", "E1001")
        // Clicking the disabled button must not send anything, so the login POST count stays
        // unchanged.
        compose.onNodeWithText("Sign in").assertIsNotEnabled().performClick()
        assertEquals(sent, stub.received("POST", "api/v1/auth/employee/login").size)
    }

    @Test fun refusedSignInsShowTheBlockedPanel() {
        // E2001, E1009 and driver 2400000003 are refused in different ways, each shown by its
        // panel's title.
        signInEmployee("E2001", "Staff#2024")
        waitForText("Access locked")
        waitForText("Sign-in is locked for your hotel")
        type("Employee ID", "E1009")
        tap("Sign in")
        waitForText("Portal disabled")
        tap("Driver")
        type("Iqama number", "2400000003")
        type("Phone number", "0550000003")
        tap("Sign in")
        waitForText("Device pending approval")
        assertTrue(!container.tokenStore.isLoggedIn)
    }
}
