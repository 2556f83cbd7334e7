package com.sysafen.driver.data.remote

import android.util.Log
import com.sysafen.driver.data.local.DeviceIdProvider
import com.sysafen.driver.data.local.SecureTokenStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Runs only when a request comes back 401. Refreshes the access token and replays.
 * Circuit-breaks after one retry so a bad refresh token ends the session cleanly instead of
 * looping.
 */
internal class TokenAuthenticator(
    private val store: SecureTokenStore,
    private val device: DeviceIdProvider,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // Counts this response plus its prior chain: the first 401 gives 1 and refreshes; a 401 on
        // the replay gives 2 and ends the session.
        if (responseCount(response) >= 2) {
            store.clear() // already retried once — refresh isn't the fix; force re-login
            return null
        }
        // Without a stored refresh token or account id there is nothing to refresh; the 401
        // reaches the caller and nothing is cleared.
        val refreshToken = store.refreshToken ?: return null
        val accountId = store.accountId ?: return null

        // Single-flight the refresh. Under the lock, each caller re-reads the stored access token:
        // if another caller already rotated it, we just reuse it (no second refresh). Only a 401
        // on the current token actually refreshes.
        synchronized(this) {
            val currentAccess = store.accessToken
            val requestAccess =
                response.request.header("Authorization")?.removePrefix("Bearer ")
            // A request with no Authorization header yields null here, so any stored non-blank
            // token is replayed without refreshing.
            if (!currentAccess.isNullOrBlank() && currentAccess != requestAccess) {
                return response.request.newBuilder()
                    .header("Authorization", "Bearer $currentAccess")
                    .build()
            }

            val request =
                if (store.isEmployeeSession) {
                    RefreshRequest(
                        subjectId = "$SUBJECT_PREFIX_EMPLOYEE$accountId",
                        refreshToken = refreshToken,
                        accountType = "employee",
                        subjectIdNumeric = accountId,
                        deviceId = device.getDeviceId(),
                    )
                } else {
                    RefreshRequest(
                        subjectId = "driver:$accountId",
                        refreshToken = refreshToken,
                        accountType = "driver",
                        subjectIdNumeric = accountId,
                        deviceId = device.getDeviceId(),
                    )
                }
            // The refresh call returns the full Response so the HTTP code can be checked below.
            val result = runCatching {
                val refreshApi = NetworkModule.refreshApi(device)
                // authenticate is synchronous, so this blocks the OkHttp thread while holding the
                // lock; other 401s wait until it finishes.
                runBlocking(Dispatchers.IO) { refreshApi.refresh(request) }
            }.getOrNull()

            val data = result?.body()?.data
            // HTTP success, success == true and non-null data are all required; anything less
            // falls through to the rejection check.
            if (result != null && result.raw().isSuccessful && result.body()?.success == true && data != null) {
                // If expiresIn can't be parsed, 300 seconds is stored in its place.
                val newExpiresIn = parseExpiresInSeconds(data.expiresIn) ?: 300L
                store.updateAccess(
                    access = data.accessToken,
                    sessionRefresh = data.refreshToken,
                    expiresInSeconds = newExpiresIn,
                )
                return response.request.newBuilder()
                    .header("Authorization", "Bearer ${data.accessToken}")
                    .build()
            }

            // Only a REAL rejection — server said 401/403 or returned success:false — ends the
            // session. In every other case (transport failure, other HTTP codes, parse errors),
            // fail THIS replay but KEEP the stored refresh token so the next 401 retries.
            val serverRejected =
                result != null && (result.raw().code == 401 || result.raw().code == 403 ||
                    result.body()?.success == false)
            if (serverRejected) {
                store.clear()
                return null
            }
            Log.w(
                "SysaFenAuth",
                "refresh did not get a verdict (code=${result?.raw()?.code ?: "none"}) — session kept",
            )
            // Returning null hands the original 401 to the caller while the refresh token stays
            // stored.
            return null
        }
    }

    private fun responseCount(response: Response): Int {
        var count = 1
        var prior = response.priorResponse
        while (prior != null) {
            count++
            prior = prior.priorResponse
        }
        return count
    }

    private companion object {
        const val SUBJECT_PREFIX_EMPLOYEE = "emp_"
    }
}
