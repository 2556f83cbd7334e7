package com.sysafen.driver.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Location model — the consumer-location ladder:
 *   request fresh (GPS/Network) -> fall back to a recent cached fix (last-known) -> fail/timeout.
 *
 * Uses the platform [LocationManager]; location is read directly from the
 * platform providers.
 *
 * The contract:
 *   - [currentFix] returns a timestamped [LocationFix] (or Unavailable / Denied /
 *     ProviderDisabled / Timeout), never a bare nullable.
 *   - [updates] emits the cached fix (if any) then keeps emitting on movement.
 */
class LocationProvider(context: Context) {

    private val appContext = context.applicationContext
    private val manager: LocationManager? =
        appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    /** True when at least one location permission is granted. */
    fun hasPermission(): Boolean = hasFinePermission() || hasCoarsePermission()

    fun hasFinePermission(): Boolean = granted(Manifest.permission.ACCESS_FINE_LOCATION)
    fun hasCoarsePermission(): Boolean = granted(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun isLocationEnabled(): Boolean {
        val lm = manager ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lm.isLocationEnabled
        } else {
            // Before P, this depends on permissions: with coarse-only permission and only GPS on,
            // it reports disabled.
            enabledProviders(lm).isNotEmpty()
        }
    }

    /**
     * Best current fix. Requests one fresh update within [timeoutMs]; if none
     * arrives, falls back to the last-known fix when it is no older than
     * [staleFallbackMs].
     */
    suspend fun currentFix(
        timeoutMs: Long = DEFAULT_FIX_TIMEOUT_MS,
        staleFallbackMs: Long = DEFAULT_STALE_FALLBACK_MS,
    ): LocationOutcome {
        val lm = manager ?: return LocationOutcome.Unavailable("لا تتوفر خدمة الموقع على هذا الجهاز")
        if (!hasPermission()) return LocationOutcome.PermissionDenied
        if (!isLocationEnabled()) return LocationOutcome.ProviderDisabled

        val providers = enabledProviders(lm)
        // On P and later, location can be switched on while neither provider is usable, for
        // example coarse-only permission with only GPS enabled.
        if (providers.isEmpty()) return LocationOutcome.ProviderDisabled

        val fresh = withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine<LocationFix?> { cont ->
                val listener = object : CompatLocationListener() {
                    override fun onLocationChanged(location: Location) {
                        // GPS and network share this listener, so a second fix can arrive after
                        // the first has resumed; the isActive check prevents a second resume,
                        // which would throw.
                        if (cont.isActive) {
                            // Unregisters from every provider at once, so the slower provider
                            // stops delivering after the first fix wins.
                            try { lm.removeUpdates(this) } catch (e: Throwable) { }
                            cont.resume(location.toFix())
                        }
                    }
                }
                // Registered before any request, so when withTimeoutOrNull cancels, the listener
                // is removed from every provider it was attached to.
                cont.invokeOnCancellation { try { lm.removeUpdates(listener) } catch (e: Throwable) { } }
                var requested = 0
                for (provider in providers) {
                    try {
                        lm.requestLocationUpdates(
                            provider,
                            0L,
                            0f,
                            listener,
                            Looper.getMainLooper(),
                        )
                        requested += 1
                    } catch (e: Throwable) {
                        // ignore a single provider failure; others may still deliver
                    }
                }
                // If no provider accepted the request, resume with null at once so the cached-fix
                // fallback runs now instead of after the full timeout.
                if (requested == 0 && cont.isActive) {
                    try { lm.removeUpdates(listener) } catch (e: Throwable) { }
                    cont.resume(null)
                }
            }
        }

        if (fresh != null) return LocationOutcome.Success(fresh)

        // Timed out / no provider delivered — fall back to the cached fix if it is
        // recent enough.
        val cached = lastKnownFix()
        // With the defaults, a 90 s old cached fix is returned as Success, while a 150 s old one
        // yields Timeout.
        if (cached != null && cached.ageMs <= staleFallbackMs) {
            return LocationOutcome.Success(cached)
        }
        return LocationOutcome.Timeout
    }

    /** Best cached fix, or null if none available. */
    fun lastKnownFix(): LocationFix? {
        val lm = manager ?: return null
        if (!hasPermission()) return null
        val best = enabledProviders(lm)
            .mapNotNull { provider ->
                try {
                    lm.getLastKnownLocation(provider)
                } catch (e: Throwable) {
                    null
                }
            }
            .maxByOrNull { it.time }
        return best?.toFix()
    }

    /**
     * Continuous fix stream. Emits the cached fix first if there is one (or a
     * failure outcome and closes), then Success updates on movement / time elapsed.
     * Closing the flow collector stops listening.
     */
    fun updates(
        minIntervalMs: Long = DEFAULT_UPDATE_INTERVAL_MS,
        minDistanceMeters: Float = DEFAULT_UPDATE_DISTANCE_M,
    ): Flow<LocationOutcome> = callbackFlow {
        val lm = manager
        if (lm == null) {
            trySend(LocationOutcome.Unavailable("لا تتوفر خدمة الموقع على هذا الجهاز"))
            close(); return@callbackFlow
        }
        if (!hasPermission()) {
            trySend(LocationOutcome.PermissionDenied); close(); return@callbackFlow
        }
        val providers = enabledProviders(lm)
        if (providers.isEmpty()) {
            trySend(LocationOutcome.ProviderDisabled); close(); return@callbackFlow
        }

        val listener = object : CompatLocationListener() {
            override fun onLocationChanged(location: Location) {
                // The trySend result is ignored, so a fix is dropped when the channel is full or
                // closed.
                trySend(LocationOutcome.Success(location.toFix()))
            }
            override fun onProviderDisabled(provider: String) {
                // Losing one of two providers is silent; ProviderDisabled is sent only when none
                // remain, and the flow stays open.
                if (enabledProviders(lm).isEmpty()) {
                    trySend(LocationOutcome.ProviderDisabled)
                }
            }
        }

        // Best-effort immediate cached fix.
        lastKnownFix()?.let { trySend(LocationOutcome.Success(it)) }

        for (provider in providers) {
            try {
                lm.requestLocationUpdates(provider, minIntervalMs, minDistanceMeters, listener, Looper.getMainLooper())
            } catch (e: Throwable) { /* ignore a failing provider */ }
        }

        // Keeps the flow open until the collector cancels, then unregisters the listener from all
        // providers.
        awaitClose {
            try { lm.removeUpdates(listener) } catch (e: Throwable) { /* ignore */ }
        }
    }

    private fun enabledProviders(lm: LocationManager): List<String> = buildList {
        // GPS is offered only with fine permission, so a coarse-only grant gets at most the
        // network provider.
        if (hasFinePermission() && runCatching {
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }.getOrDefault(false)
        ) add(LocationManager.GPS_PROVIDER)
        if (runCatching {
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }.getOrDefault(false)
        ) add(LocationManager.NETWORK_PROVIDER)
    }

    private fun granted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        const val DEFAULT_FIX_TIMEOUT_MS = 20_000L
        const val DEFAULT_STALE_FALLBACK_MS = 120_000L   // accept a <=2 min-old cached fix
        const val DEFAULT_UPDATE_INTERVAL_MS = 60_000L   // tracking ≤ every 60s
        const val DEFAULT_UPDATE_DISTANCE_M = 25f
    }
}

/**
 * Converts a platform [Location] into a [LocationFix]; times at or below
 * [MIN_PLAUSIBLE_EPOCH_MS] take the current clock.
 */
internal fun Location.toFix(): LocationFix = LocationFix(
    lat = latitude,
    lng = longitude,
    accuracy = if (hasAccuracy()) accuracy else null,
    timestamp = time.takeIf { it > MIN_PLAUSIBLE_EPOCH_MS } ?: System.currentTimeMillis(),
    // isMock exists only from API 31.
    isMock = isFromMockProvider || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isMock),
)
