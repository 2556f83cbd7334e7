package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * One scheduled day of one employee: [status] scheduled, off or leave; [start] and [end] are
 * HH:mm.
 */
data class PortalScheduleDayDto(
    @SerializedName("date") val date: String? = null,
    @SerializedName("employeeId") val employeeId: String? = null,
    @SerializedName("employeeName") val employeeName: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("note") val note: String? = null,
)
