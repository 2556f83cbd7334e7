package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Login request body.
 */
data class EmployeeLoginRequest(
    @SerializedName(value = "identifier") val identifier: String,
    @SerializedName(value = "password") val password: String,
    @SerializedName(value = "deviceId") val deviceId: String,
)
