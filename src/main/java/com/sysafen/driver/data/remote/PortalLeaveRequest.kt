package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Body of a new leave request; the days are yyyy-MM-dd. */
data class PortalLeaveRequest(
    @SerializedName("type") val type: String,
    @SerializedName("from") val fromDay: String,
    @SerializedName("to") val toDay: String,
    @SerializedName("reason") val reason: String? = null,
)
