/*
 * Gson reads a salary summary into this: a list of month entries plus net pay.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * When its key is absent, netPayAvailable is false.
 */
data class SalarySummaryDto(
    @SerializedName("months") val months: List<SalaryMonthDto>? = null,
    @SerializedName("netPay") val netPay: Double? = null,
    @SerializedName("netPayAvailable") val netPayAvailable: Boolean = false,
    @SerializedName("netPayReason") val netPayReason: String? = null,
)
