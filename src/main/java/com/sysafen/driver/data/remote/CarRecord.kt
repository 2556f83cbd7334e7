/*
 * Holds one car's details as parsed from JSON. Every field, including year and both expiry dates,
 * is a nullable string that stays null when its key is absent.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class CarRecord(
    @SerializedName("id") val id: String? = null,
    @SerializedName("plate") val plate: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("year") val year: String? = null,
    @SerializedName("expiry") val expiry: String? = null,
    @SerializedName("insuranceExpiry") val insuranceExpiry: String? = null,
    @SerializedName("status") val status: String? = null
)
