/*
 * Gson model of an incident position whose coordinates, accuracy and timestamp all default to
 * null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class IncidentLocationDto(
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("accuracy") val accuracy: Float? = null,
    @SerializedName("at") val at: Long? = null,
)
