/*
 * Ends a driver's session in two ways and checks that the app returns to login and clears its
 * tokens.
 */
package com.sysafen.driver.session

import com.sysafen.driver.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

/** Leaving a session: signing out, and a session the server no longer honours. */
class SessionTest : AppTest() {
    @Test fun signOutReturnsToLogin() {
        signInDriver()
        openAccount()
        tap("Sign out")
        waitForText("Iqama number")
        waitFor { !container.tokenStore.isLoggedIn }
        assertTrue(stub.received("POST", "api/v1/auth/logout").isNotEmpty())
    }

    @Test fun anExpiredSessionThatCannotBeRefreshedReturnsToLogin() {
        signInDriver()
        // With every stub session revoked, the app's refresh attempt fails, so it must give up and
        // sign out.
        stub.state.sessions.forEach { it.revoked = true }
        val refreshes = stub.received("POST", "api/v1/auth/refresh").size
        tap("Account")
        waitForText("Iqama number")
        waitFor { !container.tokenStore.isLoggedIn }
        // A refresh must have been attempted after the revocation.
        assertTrue(stub.received("POST", "api/v1/auth/refresh").size > refreshes)
    }
}
