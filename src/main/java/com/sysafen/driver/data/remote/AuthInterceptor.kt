package com.sysafen.driver.data.remote

import N0.I
import N0.u_2
import N0.v_2
import S0.g
import com.sysafen.driver.data.local.DeviceIdProvider
import com.sysafen.driver.data.local.SecureTokenStore

// Adds the JSON accept header, the device id and, when present, the bearer token to each request.
internal class AuthInterceptor(
    private val store: SecureTokenStore,
    private val device: DeviceIdProvider
) : v_2 {

    override fun intercept(chain: u_2): I {
        // Assumes the chain is a g. Any other chain type throws ClassCastException.
        val original = (chain as g).e
        val builder = original.a().apply {
            b("Accept", "application/json")
            b("X-Device-Id", device.getDeviceId())
            // The token is read on every request, so a new token applies from the next call. A
            // null or blank token adds no Authorization header.
            store.getAccessToken()?.takeIf { it.isNotBlank() }?.let {
                b("Authorization", "Bearer $it")
            }
        }
        return chain.b(builder.a())
    }
}
