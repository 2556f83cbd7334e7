/*
 * Groups one immutable reading of tracking status: local and server state, the policy profile,
 * queue size, last fix time, and device permission and restriction flags.
 */
package com.sysafen.driver.tracking

/**
 * With every default left in place, the snapshot is logged out, names the ACTIVE policy, has
 * nothing queued, has no fix time, and has all flags false.
 */
data class TrackingSnapshot(
    val localState: TrackingState = TrackingState.LOGGED_OUT,
    val serverState: String? = null,
    val profileName: String = TrackingPolicy.ACTIVE.name,
    val queued: Int = 0,
    val lastFixAt: Long? = null,
    val permissionGranted: Boolean = false,
    val backgroundPermissionGranted: Boolean = false,
    val gpsEnabled: Boolean = false,
    val batteryOptimized: Boolean = false,
    val backgroundRestricted: Boolean = false,
    val oemRestrictionLikely: Boolean = false,
    val lastFlushError: String? = null,
    val mockLocation: Boolean = false,
)
