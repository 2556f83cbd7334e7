package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Request body for an overtime entry. */
data class PortalOvertimeRequest(
    @SerializedName("date")    val date: String,
    @SerializedName("minutes") val minutes: Int,
    @SerializedName("reason")  val reason: String? = null,
)
