/*
 * One location reading: nullable coordinates and accuracy, a LocationHint, and a mock-location
 * flag.
 */
package com.sysafen.driver.ui.screens.hotel

data class PunchFix(
    val lat: Double? = null,
    val lng: Double? = null,
    val accuracy: Float? = null,
    val hint: LocationHint = LocationHint.NONE,
    val mockDetected: Boolean = false,
)
