package com.sysafen.driver.tracking

/**
 * The pure tracking rules: which sampling profile fits the battery, how long a failed flush waits,
 * and which [TrackingState] the local inputs add up to.
 */
object TrackingPolicy {

    /** How often and how precisely fixes are requested. */
    enum class SamplingProfile(
        val intervalMs: Long,
        val minIntervalMs: Long,
        val minDistanceMeters: Float,
        val highAccuracy: Boolean,
    ) {
        ACTIVE(15_000L, 10_000L, 10f, true),
        BALANCED(30_000L, 20_000L, 25f, false),
        SAVER(60_000L, 45_000L, 50f, false),
    }

    /** The profile used while nothing argues for saving battery. */
    val ACTIVE: SamplingProfile = SamplingProfile.ACTIVE

    /** A fix older than this is delayed. */
    const val DELAYED_AFTER_MS = 5L * 60_000L

    /** A fix older than this (or none at all) means location is offline. */
    const val OFFLINE_AFTER_MS = 15L * 60_000L

    private const val BASE_BACKOFF_MS = 30_000L
    private const val MAX_BACKOFF_MS = 10L * 60_000L

    /**
     * Charging always samples [ACTIVE]. Power-save mode or a battery at 15 % or less samples
     * [SamplingProfile.SAVER]; 30 % or less samples [SamplingProfile.BALANCED]. An unknown level
     * counts as full.
     */
    fun profileFor(batteryPercent: Int?, charging: Boolean, powerSaveMode: Boolean): SamplingProfile = when {
        charging -> SamplingProfile.ACTIVE
        powerSaveMode || (batteryPercent != null && batteryPercent <= 15) -> SamplingProfile.SAVER
        batteryPercent != null && batteryPercent <= 30 -> SamplingProfile.BALANCED
        else -> SamplingProfile.ACTIVE
    }

    /**
     * Wait before the next flush after [failures] failed flushes: 30 s doubling per failure, capped
     * at 10 min, with ±25 % from [jitter] in [0, 1).
     */
    fun backoffMs(failures: Int, jitter: Double): Long {
        val shift = (failures - 1).coerceIn(0, 16)
        val capped = (BASE_BACKOFF_MS shl shift).coerceAtMost(MAX_BACKOFF_MS)
        val delta = (capped * 0.25 * (jitter * 2 - 1)).toLong()
        return (capped + delta).coerceAtLeast(1_000L)
    }

    /** The local tracking state, first failing input wins: session, permission, GPS, network, fix age. */
    fun localState(signals: LocalSignals): TrackingState {
        val age = signals.lastFixAgeMs
        return when {
            !signals.sessionActive -> TrackingState.LOGGED_OUT
            !signals.permissionGranted -> TrackingState.PERMISSION_REVOKED
            !signals.gpsEnabled -> TrackingState.GPS_DISABLED
            !signals.networkOnline -> TrackingState.NETWORK_OFFLINE
            age == null || age > OFFLINE_AFTER_MS -> TrackingState.LOCATION_OFFLINE
            age > DELAYED_AFTER_MS -> TrackingState.LOCATION_DELAYED
            else -> TrackingState.ONLINE
        }
    }
}
