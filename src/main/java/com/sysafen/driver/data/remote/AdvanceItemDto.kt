package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** One advance: amounts in SAR, [date] as yyyy-MM-dd. */
data class AdvanceItemDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("repaid") val repaid: Double? = null,
    @SerializedName("outstanding") val outstanding: Double = 0.0,
    @SerializedName("reason") val reason: String? = null,
)
