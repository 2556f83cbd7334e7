/*
 * Gson maps attendance figures plus AttendanceDay entries keyed by string; absent keys leave
 * shiftStart and history null, others zero or false.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class AttendanceData(
    @SerializedName("shiftActive")  val shiftActive: Boolean = false,
    @SerializedName("shiftStart")   val shiftStart: Long? = null,
    @SerializedName("hours")        val hours: Double = 0.0,
    @SerializedName("dailyOrders")  val dailyOrders: Int = 0,
    @SerializedName("totalOrders")  val totalOrders: Int = 0,
    @SerializedName("history")      val history: Map<String, AttendanceDay>? = null
)
