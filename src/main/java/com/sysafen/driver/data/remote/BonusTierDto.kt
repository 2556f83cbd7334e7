/*
 * Describes one bonus tier as Gson reads it from JSON.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * The JSON key achieved maps to the property reached, while every other property shares its key's
 * name.
 */
data class BonusTierDto(
    @SerializedName("key") val key: String? = null,
    @SerializedName("nameAr") val nameAr: String? = null,
    @SerializedName("nameEn") val nameEn: String? = null,
    @SerializedName("threshold") val threshold: Int = 0,
    @SerializedName("achieved") val reached: Boolean = false,
    @SerializedName("remaining") val remaining: Int? = null
)
