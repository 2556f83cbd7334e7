/*
 * Wraps an optional handover and an optional car record read from JSON.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class CarData(
    @SerializedName("handover") val handover: CarHandover? = null,
    @SerializedName("car") val car: CarRecord? = null
) {
    /**
     * True if either part is non-null.
     */
    val hasVehicle: Boolean get() = handover != null || car != null
}
