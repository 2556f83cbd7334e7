package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** The workplace geofence: centre and radius in metres. */
data class PortalGeofenceDto(
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("radiusM") val radiusM: Double? = null,
)
