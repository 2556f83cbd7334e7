/*
 * Gson reads one month of salary figures into this: earnings, deductions, line counts and an
 * optional recorded balance.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps its default, and complete
 * stays true.
 */
data class SalaryMonthDto(
    @SerializedName("month") val month: String? = null,
    @SerializedName("earnings") val earnings: Double = 0.0,
    @SerializedName("deductions") val deductions: Double = 0.0,
    @SerializedName("lines") val lines: Int = 0,
    @SerializedName("unclassified") val unclassified: Int = 0,
    @SerializedName("complete") val complete: Boolean = true,
    @SerializedName("recordedBalance") val recordedBalance: Double? = null,
)
