package com.sysafen.driver.location

import com.sysafen.driver.data.remote.LocationPing

/**
 * Fix interno da engine de localizacao. A conversao para [LocationPing]
 * acontece em [toPing].
 */
data class LocationFix(
    val lat: Double,
    val lng: Double,
    val accuracy: Float?,
    val timestamp: Long,
    val speed: Float? = null,
    val provider: String? = null,
    val isMock: Boolean = false,
) {
    /** Idade real do fix em relacao ao relogio local, 0 se o relogio do aparelho andou pra tras. */
    val ageMs: Long
        get() = (System.currentTimeMillis() - timestamp).coerceAtLeast(0L)

    /**
     * Copies every stored field one to one. ageMs is computed from the local clock and is not
     * sent, so the ping keeps the fix's own capture time.
     */
    fun toPing(): LocationPing = LocationPing(
        lat = lat,
        lng = lng,
        accuracy = accuracy,
        timestamp = timestamp,
        speed = speed,
        provider = provider,
        isMock = isMock,
    )
}
