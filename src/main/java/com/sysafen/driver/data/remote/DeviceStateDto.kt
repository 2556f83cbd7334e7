package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Body carrying the device's `enabled` flag. */
data class DeviceStateDto(
    @SerializedName("enabled") val enabled: Boolean? = null,
)
