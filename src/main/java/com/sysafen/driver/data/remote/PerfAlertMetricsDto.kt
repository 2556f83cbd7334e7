/*
 * Carries the metrics object nested inside a PerfAlertDto, as Gson reads it from JSON.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every number is a Double and every field is nullable, so an absent key reads as null.
 */
data class PerfAlertMetricsDto(
    @SerializedName("metric") val metric: String? = null,
    @SerializedName("operator") val operator: String? = null,
    @SerializedName("threshold") val threshold: Double? = null,
    @SerializedName("value") val value: Double? = null,
    @SerializedName("unit") val unit: String? = null,
    @SerializedName("orders") val orders: Double? = null,
    @SerializedName("hours") val hours: Double? = null,
)
