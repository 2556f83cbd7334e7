/*
 * Turns device location into a Flow of LocationOutcome values. It prefers the fused provider from
 * Google Play services and falls back to the platform LocationProvider when the fused provider is
 * missing. updates checks permission and whether location is enabled, emits the last known fix,
 * and then streams fixes until the collector cancels. On cancel it removes the fused callback or
 * cancels the fallback job. buildRequest maps a sampling profile to a fused request, and
 * toEngineFix converts platform Location objects into LocationFix values.
 */
package com.sysafen.driver.location

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority.PRIORITY_BALANCED_POWER_ACCURACY
import com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY
import com.sysafen.driver.tracking.TrackingPolicy
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

class LocationEngine(context: Context) {
    private val appContext = context.applicationContext
    private val platform = LocationProvider(appContext)
    /**
     * Created on first use. It is null if the client cannot be obtained, and updates treats that
     * the same as Play services being unavailable.
     */
    private val fusedClient: FusedLocationProviderClient? by lazy {
        runCatching { LocationServices.getFusedLocationProviderClient(appContext) }.getOrNull()
    }

    fun hasPermission(): Boolean = platform.hasPermission()

    fun hasFinePermission(): Boolean = platform.hasFinePermission()

    fun isLocationEnabled(): Boolean = platform.isLocationEnabled()

    /**
     * Any exception from the availability check counts as unavailable.
     */
    fun isFusedAvailable(): Boolean =
        runCatching {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS
        }.getOrDefault(false)

    fun lastKnownFix(): LocationFix? = platform.lastKnownFix()

    /**
     * Cold flow: each collector runs its own checks and registers its own callback.
     */
    fun updates(profile: TrackingPolicy.SamplingProfile): Flow<LocationOutcome> = callbackFlow {
        // Each early exit sends one outcome and closes the channel, so the collector sees a single
        // value and then completes.
        if (!hasPermission()) {
            trySend(LocationOutcome.PermissionDenied)
            close()
            return@callbackFlow
        }
        if (!isLocationEnabled()) {
            trySend(LocationOutcome.ProviderDisabled)
            close()
            return@callbackFlow
        }

        // The cached fix is sent before live updates, so the first value may be old.
        lastKnownFix()?.let { trySend(LocationOutcome.Success(it)) }

        val client =
            fusedClient.takeIf { isFusedAvailable() }
        if (client == null) {
            Log.i(TAG, "Play Services unavailable — falling back to LocationManager")
            val job =
                launch {
                    platform
                        .updates(profile.intervalMs, profile.minDistanceMeters)
                        .collect { trySend(it) }
                }
            // Keeps the flow open until the collector cancels, then stops the platform collection.
            awaitClose { job.cancel() }
            return@callbackFlow
        }

        val request = buildRequest(profile)
        val callback =
            object : LocationCallback() {
                override fun onLocationAvailability(availability: LocationAvailability) {
                    // Reports ProviderDisabled only when location is switched off. A temporary
                    // loss while location is on emits nothing.
                    if (!availability.isLocationAvailable) {
                        if (!isLocationEnabled()) {
                            trySend(LocationOutcome.ProviderDisabled)
                        }
                        return
                    }
                    // Availability returned. No-op; specific results arrive in onLocationResult.
                }

                override fun onLocationResult(result: LocationResult) {
                    // A batched result can carry several locations, and each becomes its own
                    // Success in order.
                    for (location in result.locations) {
                        trySend(LocationOutcome.Success(location.toEngineFix()))
                    }
                }
            }
        val started =
            runCatching {
                // Callbacks run on the main looper. trySend drops a value rather than suspending
                // when the channel buffer is full.
                client.requestLocationUpdates(request, callback, Looper.getMainLooper())
            }
        if (started.isFailure) {
            // A registration failure emits Unavailable with a user-facing message and ends the
            // flow.
            trySend(LocationOutcome.Unavailable("تعذّر بدء تتبع الموقع"))
            close()
            return@callbackFlow
        }
        // Removal is wrapped so that an exception during teardown does not escape the close
        // handler.
        awaitClose { runCatching { client.removeLocationUpdates(callback) } }
    }

    private fun buildRequest(profile: TrackingPolicy.SamplingProfile): LocationRequest {
        // High accuracy is requested only with fine permission; coarse-only callers get balanced
        // priority.
        val priority = if (profile.highAccuracy) {
            if (hasFinePermission()) PRIORITY_HIGH_ACCURACY else PRIORITY_BALANCED_POWER_ACCURACY
        } else {
            PRIORITY_BALANCED_POWER_ACCURACY
        }
        @Suppress("DEPRECATION")
        return LocationRequest.Builder(priority, profile.intervalMs).run {
            setMinUpdateIntervalMillis(profile.minIntervalMs)
            setMinUpdateDistanceMeters(profile.minDistanceMeters)
            // Allows batching: with a 30000 ms interval, delivery may be delayed up to 150000 ms.
            setMaxUpdateDelayMillis(profile.intervalMs + 120_000L)
            // A cached location older than one interval is not delivered as the initial update.
            setMaxUpdateAgeMillis(profile.intervalMs)
            build()
        }
    }

    private companion object {
        const val TAG = "LocationEngine"
    }
}

/**
 * toEngineFix replaces fix times at or below this value with the current clock.
 */
internal const val MIN_PLAUSIBLE_EPOCH_MS = 1_262_304_000_000L // 2010-01-01

/**
 * Converte uma [Location] bruta do sistema no modelo interno da engine.
 */
fun Location.toEngineFix(): LocationFix = LocationFix(
    lat = latitude,
    lng = longitude,
    accuracy = if (hasAccuracy()) accuracy else null,
    timestamp = time.takeIf { it > MIN_PLAUSIBLE_EPOCH_MS } ?: System.currentTimeMillis(),
    speed = if (hasSpeed() && speed >= 0f) speed else null,
    provider = provider ?: "fused",
    isMock = isFromMockProvider || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isMock),
)
