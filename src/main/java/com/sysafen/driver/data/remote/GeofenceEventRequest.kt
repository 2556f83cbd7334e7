/*
 * Request body for a geofence event: only type is required, locationAccuracyM is sent under the
 * JSON key accuracy, and Gson leaves out null fields by default.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class GeofenceEventRequest(
    @SerializedName("type") val type: String,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("accuracy") val locationAccuracyM: Float? = null,
    @SerializedName("distanceM") val distanceM: Double? = null,
    @SerializedName("deviceId") val deviceId: String? = null
)
