package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Orders summary for a date range: days, totals, streak and weeks. */
data class OrdersRangeDto(
    @SerializedName("from") val from: String? = null,
    @SerializedName("to") val to: String? = null,
    @SerializedName("days") val days: List<OrderDayDto>? = null,
    @SerializedName("totals") val totals: OrdersTotalsDto? = null,
    @SerializedName("streak") val streak: OrdersStreakDto? = null,
    @SerializedName("weeks") val weeks: List<OrdersWeekDto>? = null
)
