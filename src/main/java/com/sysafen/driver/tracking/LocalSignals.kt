package com.sysafen.driver.tracking

/** Local device inputs fed into [TrackingPolicy.localState]. */
data class LocalSignals(
    val sessionActive: Boolean,
    val permissionGranted: Boolean,
    val gpsEnabled: Boolean,
    val networkOnline: Boolean,
    val lastFixAgeMs: Long?,   // null = no fix recorded
)
