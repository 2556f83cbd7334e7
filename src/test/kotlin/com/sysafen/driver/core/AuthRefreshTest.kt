/*
 * Checks how the HTTP client handles an expired or refused access token, through calls to
 * `driverRepository.dashboard`. It shifts the stub's clock to expire tokens and counts the refresh
 * and dashboard requests the stub received.
 */
package com.sysafen.driver.core

import com.sysafen.driver.data.remote.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The 401 → refresh → replay path of the app's HTTP client, and its refusal path. */
class AuthRefreshTest : CoreTest() {

    /** Moves the stub's clock past the access token's lifetime. */
    private fun expireAccess(times: Int) {
        // The clock is replaced, not added to. Tokens from the first refresh were issued under a
        // one-step shift, so the second step has to shift twice to pass them. With a 900-second
        // lifetime, `times` = 2 gives 2 × 960 × 1000 = 1_920_000 ms.
        val shift = times * (stub.state.accessTtlSec + 60) * 1000
        stub.state.clock = { System.currentTimeMillis() + shift }
    }

    @Test
    fun expiredAccessRefreshesOnceForConcurrentCallsAndKeepsTheRotatedToken() = runBlocking {
        signIn()
        val first = container.tokenStore.accessToken
        expireAccess(1)
        // Three concurrent calls on IO threads, all on the expired token, must share a single
        // refresh.
        val results = (1..3).map { async(Dispatchers.IO) { container.driverRepository.dashboard() } }.awaitAll()
        assertTrue(results.all { it.isSuccess })
        assertEquals(1, hits("POST", "auth/refresh").size)
        assertNotEquals(first, container.tokenStore.accessToken)

        // The refresh token rotates on each refresh: the stored one must be the new one.
        expireAccess(2)
        assertTrue(container.driverRepository.dashboard().isSuccess)
        assertEquals(2, hits("POST", "auth/refresh").size)
        assertTrue(container.tokenStore.isLoggedIn)
    }

    @Test
    fun refusedRefreshForgetsTheSessionAndHandsTheCallerA401() = runBlocking {
        signIn()
        stub.state.sessions.forEach { it.revoked = true }
        // With every session revoked, the call returns a failed Result and does not throw.
        val error = container.driverRepository.dashboard().exceptionOrNull()
        assertTrue((error as ApiException).isAuthFailure)
        assertEquals(1, hits("POST", "auth/refresh").size)
        // One dashboard request means the call was not replayed after the refused refresh.
        assertEquals(1, hits("GET", "driver/dashboard").size)
        assertFalse(container.tokenStore.isLoggedIn)
        // Both the login flag and the stored refresh token are cleared.
        assertEquals(null, container.tokenStore.refreshToken)
    }
}
