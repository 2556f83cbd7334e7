/*
 * Gson-mapped payables response: availability and reason, monthly groups, and net pay with its own
 * reason.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so JSON fields that are absent keep these values.
 */
data class PayablesDto(
    @SerializedName("available") val available: Boolean = false,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("months") val months: List<PayableMonthDto>? = null,
    // Neto pagable del backend: solo lectura, nulable en DTO.
    @SerializedName("netPay") val netPay: Double? = null,
    @SerializedName("netPayReason") val netPayReason: String? = null
)
