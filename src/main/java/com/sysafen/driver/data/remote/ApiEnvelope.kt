package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Generic response envelope: success flag, optional message, payload and error code.
 */
data class ApiEnvelope<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null,
    @SerializedName("code") val code: String? = null
)
