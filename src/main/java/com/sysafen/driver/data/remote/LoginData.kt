package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Driver login `data` payload. [expiresIn] is a duration string ("300", "15m", "30d"), read by
 * [parseExpiresInSeconds].
 */
data class LoginData(
    @SerializedName("accessToken") val accessToken: String = "",
    @SerializedName("refreshToken") val refreshToken: String = "",
    @SerializedName("expiresIn") val expiresIn: String? = null,
    @SerializedName("driver") val driver: DriverIdentity? = null,
)
