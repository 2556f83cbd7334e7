package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Body of an SOS: the position when known and an optional message. */
data class SosRequest(
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("message") val message: String? = null,
)
