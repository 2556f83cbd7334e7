package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Result of marking an inbox entry as read.
 *
 *  - [acknowledged] – the read was accepted; false when missing.
 *  - [deviceTracked] – whether the device was tracked; false when missing.
 */
data class InboxReadResultDto(
    @SerializedName("acknowledged") val acknowledged: Boolean = false,
    @SerializedName("deviceTracked") val deviceTracked: Boolean = false,
)
