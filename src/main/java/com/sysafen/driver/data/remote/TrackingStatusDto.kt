/*
 * Gson maps a tracking status from the JSON keys named in each annotation.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key leaves it null.
 */
data class TrackingStatusDto(
    @SerializedName("state") val state: String? = null,
    @SerializedName("online") val online: Boolean? = null,
    @SerializedName("lastLocationAt") val lastLocationAt: Long? = null,
    @SerializedName("lastHeartbeatAt") val lastHeartbeatAt: Long? = null,
    @SerializedName("serverTime") val serverTime: Long? = null,
    @SerializedName("message") val message: String? = null,
)
