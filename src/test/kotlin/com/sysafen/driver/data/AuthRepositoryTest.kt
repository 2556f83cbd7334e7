/*
 * Signs in through the container's AuthRepository against the stub and checks the session the
 * token store keeps. It also checks the error message handed back on a failed login.
 */
package com.sysafen.driver.data

import com.sysafen.driver.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign-in through AuthRepository as AppContainer builds it, against the stub server. */
class AuthRepositoryTest : AppTest() {
    @Test fun driverAndEmployeeSignIn() = runBlocking {
        val auth = container.authRepository
        assertTrue(auth.login("2400000001", "0550000001").isSuccess)
        assertEquals("driver", container.tokenStore.subjectKind)
        // The employee login on the same store replaces the driver session with an employee one.
        assertTrue(auth.employeeLogin("E1001", "Staff#2024").isSuccess)
        assertTrue(container.tokenStore.isEmployeeSession)
        assertTrue(container.tokenStore.isLoggedIn)
    }

    @Test fun wrongPasswordReturnsTheServersMessage() = runBlocking {
        val result = container.authRepository.employeeLogin("E1001", "wrong")
        // The failure message is the text of the stub's reply, passed through unchanged.
        assertEquals("The identifier or the password is wrong", result.exceptionOrNull()?.message)
    }
}
