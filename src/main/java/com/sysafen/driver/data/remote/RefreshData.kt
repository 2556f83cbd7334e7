/*
 * Gson reads a token refresh reply into this: a required access token, an optional new refresh
 * token, and an expiry kept as text.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class RefreshData(
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("expiresIn") val expiresIn: String? = null,
)
