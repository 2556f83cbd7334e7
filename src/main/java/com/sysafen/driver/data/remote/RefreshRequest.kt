package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * kind is sent as "driver" unless a caller passes another value.
 */
data class RefreshRequest(
    @SerializedName("subjectId") val subjectId: String,
    @SerializedName("refreshToken") val refreshToken: String,
    @SerializedName("kind") val kind: String = "driver",
    @SerializedName("sub") val sub: String,
    @SerializedName("deviceId") val deviceId: String,
)
