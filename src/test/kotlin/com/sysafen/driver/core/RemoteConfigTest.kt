/*
 * Checks the app's remote config as `appConfigState` holds it and `featureGate` reads it. The
 * first test looks at the state before any fetch. The second edits the stub's feature map, then
 * refreshes and checks the gates after a live fetch, after a debounced call, with the server down
 * and after a notModified answer.
 */
package com.sysafen.driver.core

import com.sysafen.driver.config.FeatureKeys
import com.sysafen.driver.config.PolicyConfig
import com.sysafen.driver.config.SafeDefaults
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The remote config: its safe defaults, the feature gates it drives, its cache and its debounce. */
class RemoteConfigTest : CoreTest() {

    @Test
    fun beforeAnyFetchTheSafeDefaultsRuleTheGates() {
        val state = container.appConfigState
        // Before any fetch, both the config and its policy equal the built-in defaults.
        assertEquals(SafeDefaults.config, state.config.value)
        assertEquals(PolicyConfig(), state.config.value.policy)
        val gate = container.featureGate
        // Every default key is on, and an unknown key is off.
        assertTrue(SafeDefaults.features.keys.all(gate::isOn))
        assertFalse(gate.isOn("NO_SUCH_FEATURE"))
        // A null or blank key needs no gate and is allowed, while an unknown key is refused.
        assertTrue(gate.allows(null) && gate.allows(" "))
        assertFalse(gate.allows("NO_SUCH_FEATURE"))
        assertFalse(state.deviceDisabled.value || state.requireUpdate.value)
    }

    @Test
    fun liveConfigGatesFeaturesAndIsKeptThroughDebounceOfflineAndNotModified() = runBlocking {
        signIn()
        stub.state.features[FeatureKeys.SOS] = mapOf("enabled" to false, "variant" to null)
        stub.state.features.remove(FeatureKeys.CAR)
        stub.state.features["NEW_FEATURE"] = mapOf("enabled" to true, "variant" to "b")
        val state = container.appConfigState
        val gate = container.featureGate
        state.refresh()
        // The same checks run after the live fetch, from the cache and after notModified, and must
        // give the same answer each time.
        fun checkGates() {
            assertFalse(gate.isOn(FeatureKeys.SOS)) // the server's "off" wins over the default
            assertTrue(gate.isOn(FeatureKeys.CAR)) // a key the server leaves out keeps its default
            assertEquals("b", gate.variant("NEW_FEATURE"))
            assertEquals(15, state.config.value.policy.locationMinIntervalSec)
        }
        checkGates()
        assertFalse(state.config.value.fromCache)
        // The live config also sets the outbox's entry limit.
        assertEquals(500, container.outboxQueue.getMaxEntries())

        state.refresh() // inside configRefreshSec: no second fetch
        assertEquals(1, hits("GET", "driver/app-config").size)

        stub.stop()
        // `force` skips the debounce. With the stub stopped the fetch fails and the cached copy is
        // served, which does not mark the device disabled.
        state.refresh(force = true)
        assertTrue(state.config.value.fromCache)
        checkGates()
        assertFalse(state.deviceDisabled.value)

        stub.start(port)
        state.refresh(force = true) // same etag: the server answers notModified
        val conditional = hits("GET", "driver/app-config").last()
        // The conditional request sends the stored etag as a query parameter.
        assertEquals(state.config.value.etag, conditional.query["etag"])
        checkGates()
    }
}
