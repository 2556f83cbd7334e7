package com.sysafen.driver.security

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * Reports whether a mock (fake/spoofed) GPS location is active RIGHT NOW, checking the last known
 * fix of every enabled provider.
 *
 * A fix counts as mocked if [Location.isMock] (API 31+) or [Location.isFromMockProvider] says so.
 */
object MockLocationDetector {
    private const val TAG = "MockLocationDetector"

    private const val POLL_INTERVAL_MS = 2_000L
    private const val FRESH_FIX_WINDOW_MS = 15_000L

    fun isActivelyMocking(context: Context): Boolean {
        try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            val now = System.currentTimeMillis()
            for (provider in lm.getProviders(true)) {
                // getLastKnownLocation can return null OR throw — a failing provider is skipped.
                val loc = runCatching { @Suppress("MissingPermission") lm.getLastKnownLocation(provider) }.getOrNull()
                    ?: continue
                // Only genuinely recent fixes are considered.
                val ageMs = (now - loc.time).coerceAtLeast(0)
                // Age is clamped at zero, so a fix stamped in the future counts as fresh. A fix 20
                // 000 ms old is skipped, since 20 000 ≥ 15 000.
                if (ageMs >= FRESH_FIX_WINDOW_MS) continue
                if (isLocationMocked(loc)) {
                    Log.w(TAG, "Active mock location detected from provider $provider (age ${ageMs}ms)")
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Error checking mock location", e)
            return false
        }
    }

    @Suppress("DEPRECATION")
    fun isLocationMocked(loc: Location): Boolean {
        val isApi31OrNewer = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
        // isMock is read only on API 31+; isFromMockProvider is checked on every version.
        return (isApi31OrNewer && loc.isMock) || loc.isFromMockProvider
    }

    /** Cold flow — emits the current state on every [POLL_INTERVAL_MS] tick. */
    fun observe(context: Context): Flow<Boolean> = flow {
        // The first value is emitted at once. The loop ends only when the collector cancels, at
        // delay or emit, and each collector polls on its own.
        while (true) {
            val mocking = withContext(Dispatchers.IO) { isActivelyMocking(context) }
            emit(mocking)
            delay(POLL_INTERVAL_MS)
        }
    }.flowOn(Dispatchers.IO)
}
