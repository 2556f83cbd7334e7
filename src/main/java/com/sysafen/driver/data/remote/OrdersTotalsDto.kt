package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Aggregate totals for the requested range. */
data class OrdersTotalsDto(
    @SerializedName("recordedDays") val recordedDays: Int = 0,
    @SerializedName("orders") val orders: Int = 0,
    @SerializedName("hours") val hours: Double? = null,
    @SerializedName("avgOrdersPerRecordedDay") val avgOrdersPerRecordedDay: Double? = null
)
