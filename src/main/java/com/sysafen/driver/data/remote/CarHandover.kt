/*
 * Carries one car handover record read from JSON by Gson. Every field is an optional string,
 * including date and km.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class CarHandover(
    @SerializedName("carId") val carId: String? = null,
    @SerializedName("plate") val plate: String? = null,
    @SerializedName("driverId") val driverId: String? = null,
    @SerializedName("driverName") val driverName: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("km") val km: String? = null
)
