/*
 * Geofence event reply read from JSON; ok, eventType and recordedAt stay null when their keys are
 * missing.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class GeofenceEventResponseDto(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("eventType") val eventType: String? = null,
    @SerializedName("recordedAt") val recordedAt: Long? = null
)
