/*
 * Gson-mapped geofence verdict; a key missing from the JSON leaves its field null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalGeofenceVerdictDto(
    @SerializedName("inside")
    val inside: Boolean? = null,
    @SerializedName("distanceM")
    val distanceM: Double? = null,
)
