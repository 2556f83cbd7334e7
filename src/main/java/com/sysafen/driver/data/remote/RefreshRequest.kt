package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * accountType (sent as `kind`) is "driver" unless a caller passes another value.
 */
data class RefreshRequest(
    @SerializedName("subjectId") val subjectId: String,
    @SerializedName("refreshToken") val refreshToken: String,
    @SerializedName("kind") val accountType: String = "driver",
    @SerializedName("sub") val subjectIdNumeric: String,
    @SerializedName("deviceId") val deviceId: String,
)
