/*
 * Gson-mapped hotel record with a name pair, timezone, active flag and nested geofence.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle a key absent from the JSON.
 */
data class PortalHotelDto(
    @SerializedName("id")       val id: String? = null,
    @SerializedName("name")     val name: String? = null,
    @SerializedName("nameEn")   val nameEn: String? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("active")   val active: Boolean? = null,
    @SerializedName("geofence") val geofence: PortalGeofenceDto? = null,
)
