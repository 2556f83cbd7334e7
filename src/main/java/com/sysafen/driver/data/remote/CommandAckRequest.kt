/*
 * Gson-mapped acknowledgement body giving the device and a status, with optional result and error
 * text left null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class CommandAckRequest constructor(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("status") val status: String,
    @SerializedName("result") val result: String? = null,
    @SerializedName("error") val error: String? = null,
)
