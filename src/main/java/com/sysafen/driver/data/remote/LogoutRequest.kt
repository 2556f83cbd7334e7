/*
 * Gson logout body, where refreshToken defaults to null when not given.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class LogoutRequest(
    @SerializedName("refreshToken") val refreshToken: String? = null
)
