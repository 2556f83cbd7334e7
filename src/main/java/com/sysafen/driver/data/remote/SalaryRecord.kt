/*
 * Gson reads a single salary entry into this: key, timestamp, month, pay parts, order count and a
 * note.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and is null when its key is absent, so callers must handle any missing
 * value.
 */
data class SalaryRecord(
    @SerializedName("__key") val key: String? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("month") val month: String? = null,
    @SerializedName("total") val total: Double? = null,
    @SerializedName("base") val base: Double? = null,
    @SerializedName("bonus") val bonus: Double? = null,
    @SerializedName("deductions") val deductions: Double? = null,
    @SerializedName("orders") val orders: Int? = null,
    @SerializedName("note") val note: String? = null,
)
