/*
 * Gson-mapped record of one attendance day: status, hours, order count, and start and end as Long
 * values, each nullable.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class AttendanceDay(
    @SerializedName("status") val status: String? = null,
    @SerializedName("hours") val hours: Double? = null,
    @SerializedName("orders") val orders: Int? = null,
    @SerializedName("start") val start: Long? = null,
    @SerializedName("end") val end: Long? = null
)
