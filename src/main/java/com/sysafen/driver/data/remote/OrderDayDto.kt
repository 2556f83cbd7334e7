package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** One calendar day: recorded + orders. */
data class OrderDayDto(
    @SerializedName("date") val date: String? = null,
    @SerializedName("recorded") val recorded: Boolean = false,
    @SerializedName("orders") val orders: Int? = null,
    @SerializedName("hours") val hours: Double? = null,
    @SerializedName("recordedAt") val recordedAt: Long? = null
)
