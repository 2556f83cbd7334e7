package com.sysafen.driver.data.remote

import com.sysafen.driver.data.local.DeviceIdProvider
import com.sysafen.driver.data.local.SecureTokenStore
import okhttp3.Interceptor
import okhttp3.Response

// Adds the JSON accept header, the device id and, when present, the bearer token to each request.
internal class AuthInterceptor(
    private val store: SecureTokenStore,
    private val device: DeviceIdProvider
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder().apply {
            header("Accept", "application/json")
            header("X-Device-Id", device.getDeviceId())
            // The token is read on every request, so a new token applies from the next call. A
            // null or blank token adds no Authorization header.
            store.accessToken?.takeIf { it.isNotBlank() }?.let {
                header("Authorization", "Bearer $it")
            }
        }
        return chain.proceed(builder.build())
    }
}
