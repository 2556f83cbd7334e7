package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Weekly aggregate. */
data class OrdersWeekDto(
    @SerializedName("weekStart") val weekStart: String? = null,
    @SerializedName("orders") val orders: Int = 0,
    @SerializedName("recordedDays") val recordedDays: Int = 0
)
