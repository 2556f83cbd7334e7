/*
 * Signs a driver in and stores a salted hash of PIN 1234 before launch, so the app opens on the
 * PIN unlock. The tests then enter PINs and check the token store and the stub.
 */
package com.sysafen.driver.session

import androidx.compose.ui.test.onAllNodesWithText
import com.sysafen.driver.AppTest
import com.sysafen.driver.PIN_UNLOCK_TITLE
import com.sysafen.driver.ui.screens.pin.hashPin
import com.sysafen.driver.ui.screens.pin.newSalt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** A returning driver (signed in, PIN 1234) starts on the PIN unlock. */
class PinTest : AppTest() {
    override fun beforeLaunch() {
        runBlocking { container.authRepository.login("2400000001", "0550000001").getOrThrow() }
        newSalt().let { salt -> container.tokenStore.savePin(hashPin("1234", salt), salt) }
    }

    @Test fun unlocksWithThePin() {
        waitForText(PIN_UNLOCK_TITLE)
        enterPin("1234")
        waitFor { compose.onAllNodesWithText(PIN_UNLOCK_TITLE).fetchSemanticsNodes().isEmpty() }
        // A correct PIN leaves the failure counter at 0.
        assertEquals(0, container.tokenStore.pinFailedAttempts)
    }

    @Test fun fiveWrongPinsWipeTheSession() {
        waitForText(PIN_UNLOCK_TITLE)
        repeat(4) { enterPin("0000") }
        waitForText("رمز غير صحيح — تبقّى 1 محاولة")
        enterPin("0000")
        // The fifth wrong PIN ends the session: the login screen returns, the token store is
        // signed out and exactly one logout is sent.
        waitForText("Iqama number")
        assertFalse(container.tokenStore.isLoggedIn)
        assertEquals(1, stub.received("POST", "api/v1/auth/logout").size)
    }
}
