/*
 * Holds a parsed device health reply with an enabled flag and commands.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class DeviceHealthResult(
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("commands") val commands: List<CommandDto>? = null
) {
    /**
     * Null counts as enabled; only an explicit false disables.
     */
    fun isEnabled(): Boolean = enabled != false
}
