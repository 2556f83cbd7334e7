/*
 * Gson model of a remote command, with its parameters nested as a CommandParamsDto; every field is
 * nullable, so a partial payload still parses.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, a no-arg constructor exists and absent keys stay null.
 */
data class CommandDto constructor(
    @SerializedName("id") val id: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("driverId") val driverId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("params") val params: CommandParamsDto? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("issuedAt") val issuedAt: Long? = null,
    @SerializedName("expiresAt") val expiresAt: Long? = null,
    @SerializedName("idempotencyKey") val idempotencyKey: String? = null,
)
