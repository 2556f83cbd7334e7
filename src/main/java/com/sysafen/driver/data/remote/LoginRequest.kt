/*
 * Gson request body that carries the iqama, phone and device id for login.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("iqama") val iqama: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("deviceId") val deviceId: String
)
