package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Body of a manager's write of one roster day. */
data class PortalScheduleDayWriteRequest(
    @SerializedName("hotelId") val hotelId: String,
    @SerializedName("employeeId") val employeeId: String,
    @SerializedName("date") val day: String,
    @SerializedName("template") val template: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("note") val note: String? = null,
)
