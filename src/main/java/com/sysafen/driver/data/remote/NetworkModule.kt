package com.sysafen.driver.data.remote

import com.sysafen.driver.BuildConfig
import com.sysafen.driver.data.local.DeviceIdProvider
import com.sysafen.driver.data.local.SecureTokenStore
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the HTTP clients and Retrofit instances used by the data layer.
 */
object NetworkModule {

    // The build's API_BASE_URL; falls back to the production URL when blank.
    val BASE_URL: String = BuildConfig.API_BASE_URL.ifBlank { PRODUCTION_BASE_URL }

    /** OkHttp for authenticated traffic: interceptor + (re)issue authenticator. */
    fun okHttp(
        store: SecureTokenStore,
        device: DeviceIdProvider
    ): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(AuthInterceptor(store, device))
        .authenticator(TokenAuthenticator(store, device))
        .build()

    /**
     * Each call builds a new client and interceptor chain; nothing here is cached.
     */
    fun retrofit(store: SecureTokenStore, device: DeviceIdProvider): Retrofit =
        retrofit(okHttp(store, device))

    /**
     * API wired to a bare client (no auth interceptor/authenticator) for token
     * refresh.
     */
    fun refreshApi(device: DeviceIdProvider): SysaFenApi {
        // No auth interceptor or authenticator here, so a 401 from refresh comes back as a
        // response instead of starting another refresh.
        val bare = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.request().newBuilder()
                    .header("Accept", "application/json")
                    .header("X-Device-Id", device.deviceId)
                    .build()
                    .let(chain::proceed)
            }
            .build()
        return retrofit(bare).create(SysaFenApi::class.java)
    }

    /**
     * All instances share the base URL and Gson converter, so refresh and authenticated calls
     * parse responses alike.
     */
    fun retrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(LenientNumbers.gson()))
            .build()
    }

    /**
     * Retrofit rejects a base URL that does not end in '/'.
     */
    const val PRODUCTION_BASE_URL = "https://api.service.example/"
}
