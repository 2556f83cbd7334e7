package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Body of an employee's own attendance correction; the times are epoch millis. */
data class PortalCorrectionRequest(
    @SerializedName("date") val date: String,
    @SerializedName("requestedCheckIn") val requestedCheckIn: Long? = null,
    @SerializedName("requestedCheckOut") val requestedCheckOut: Long? = null,
    @SerializedName("reason") val reason: String,
)
