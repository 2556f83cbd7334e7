/*
 * Carries one evaluate outcome: the state, the transition type if one was confirmed, the streak
 * count and the reading.
 */
package com.sysafen.driver.location

data class HysteresisResult(
    val state: GeofenceTransitionState,
    val transitionConfirmed: Boolean,
    val transitionType: String?,
    val consecutiveCount: Int,
    val distanceM: Double,
    val accuracy: Float,
)
