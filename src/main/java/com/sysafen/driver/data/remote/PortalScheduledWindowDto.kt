package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** The scheduled shift window, HH:mm. */
data class PortalScheduledWindowDto(
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
)
