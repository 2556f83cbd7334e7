/*
 * Gson-mapped entry for one day of a month, with the same five nullable fields and JSON keys as
 * AttendanceDay.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class AttendanceMonthDayDto(
    @SerializedName("status") val status: String? = null,
    @SerializedName("hours") val hours: Double? = null,
    @SerializedName("orders") val orders: Int? = null,
    @SerializedName("start") val start: Long? = null,
    @SerializedName("end") val end: Long? = null
)
